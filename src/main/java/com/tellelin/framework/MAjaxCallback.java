/*
 * Adapts an AQuery JSON response to an OnResultReturnListener by reading the integer "result" and
 * string "msg" fields. A null response or a result of 0 becomes onError, and a result of 0 also
 * shows msg as a toast. A result of -2 is dropped silently, any other value goes to onComplete,
 * and missing or mistyped fields become onFault.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MAjaxCallback<T extends JSONObject>  extends AjaxCallback<T> 
{
	private OnResultReturnListener listener;
	private Context context;

	/**
	 * 网络请求回调
	 * 
	 * @param context
	 * @param listener
	 */

	public MAjaxCallback(Context context , OnResultReturnListener listener)
	{
		this.listener=listener;
		this.context = context;
	}

	@Override
	public void callback(String url, JSONObject object , AjaxStatus status)
	{
		if(object==null){//服务器未响应
			
			listener.onError(new MAppException("服务器响应错误,请重试."));
			
			
		}else{
			try{
				int result = object.getInt("result");
				// Both fields are read before branching, so even {"result":1} without "msg" goes
				// to onFault instead of onComplete.
				String msg = object.getString("msg");
	
				if (result == 0){//服务器状态为0
					MToast.showToast(((Activity) context).getBaseContext(), msg, 2000);
					listener.onError(new MAppException(msg));
	
				} else if (result == -2) {//状态为-2时不回调
	
				} else {//其他状态
	
					listener.onComplete(object);
	
				}
			}catch(JSONException e){
				e.printStackTrace();
				listener.onFault(e);
			}

		}
		
	}
}
