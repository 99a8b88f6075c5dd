/*
 * Applies the same JSON adaptation as MAjaxCallback, where the "result" field selects which
 * listener method is called. A result of 0 reaches onError without a toast, so the listener alone
 * decides how to show msg.
 */
package com.tellelin.framework;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 
 * 利用监听器,重写ajaxcallback
 *  
 * </pre>
 */
public class MAjaxCallback2<T extends JSONObject> extends AjaxCallback<T>  {

	private OnResultReturnListener listener;
	private Context context;

	/**
	 * 网络请求回调
	 * 
	 * @param context
	 * @param listener
	 */

	public MAjaxCallback2(Context context , OnResultReturnListener listener)
	{
		this.listener=listener;
		this.context = context;
	}

	@Override
	public void callback(String url, JSONObject object , AjaxStatus status)
	{
		// A null object is reported through onError with a fixed message, not through onFault.
		if(object==null){//服务器未响应
			
			listener.onError(new MAppException("服务器响应错误,请重试."));
			
			
		}else{
			try{
				int result = object.getInt("result");
				String msg = object.getString("msg");
	
				if (result == 0){//服务器状态为0
					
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
