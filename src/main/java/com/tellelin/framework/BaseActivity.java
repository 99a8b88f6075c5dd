/*
 * Base class for the app's plain activities. onCreate creates an AQuery bound to the activity,
 * casts the application context to Global, and registers a broadcast receiver for
 * SHUTDOWN_ACTIVITY_ACTION. onDestroy unregisters that receiver, so subclasses must call super in
 * both methods. The goTo helpers build an explicit intent for the target class, start it and apply
 * a fade, and finish applies the same fade so screens open and close alike. The toast and keyboard
 * helpers wrap MToast and the input method service.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrizo.broadcast.ABroadCastReceiver;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.tellelin.zzdc.Global;

public abstract class BaseActivity extends Activity{

	public final static String	SHUTDOWN_ACTIVITY_ACTION = "com.fenrizo.shundownact.zzdc";
	/**
	 * Kept so that onDestroy can unregister the same instance that onCreate registered.
	 */
	private ABroadCastReceiver shutdownActReceiver;
	protected AQuery aq;
	protected Global g;
	
	
	public AQuery getAq() {
		return aq;
	}

	public Global getG() {
		return g;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		g = (Global) getApplicationContext();
		shutdownActReceiver = new ABroadCastReceiver(this);
		registerReceiver(shutdownActReceiver, new IntentFilter(SHUTDOWN_ACTIVITY_ACTION));
	}
	
	//启动activity
	public void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivity(intent);
		// Must come right after startActivity so that the fade replaces the default animation for
		// this launch.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	//回调函数
	public void goToForResult(Class<? extends Activity> des,int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public void goToForResult(Class<? extends Activity> des,Intent intent,int requestCode) {
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public void goTo(Class<? extends Activity> des, Intent intent) {
		// setClass changes the caller's own intent object, replacing any component it already had
		// while keeping its extras.
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public void goTo(Class<? extends Activity> des, int what) {
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	
	 public void showToast(final String text) {
		 
			// Posting through runOnUiThread lets worker threads, such as network callbacks, call
			// this method; on the UI thread the runnable runs at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MToast.showToast(getBaseContext(), text, 2000);
				}
			});
		 
	 }
	 
	 public void showToast(final int resId) {
		 
		 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 MToast.showToast(getBaseContext(), resId, 2000);
			 }
		 });
		 
	 }
	 
	
	@Override
	public void finish() {
		super.finish();
		// 每次跳转使用统一的效果
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void log(String str) {
	}
	
	
	   public  void toggleInput(EditText et){
		   
		    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		
		}
		public  void showInput(EditText et){
			
			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		
		}
		public  void hideInput(EditText et){
			
			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		    // Uses the field's window token, so the keyboard is only hidden when the field is
		    // attached to a window.
		    imm.hideSoftInputFromWindow(et.getWindowToken(),0);
		
		}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清理缓存
		if (isTaskRoot()) {
			long triggerSize = 3000000;
			long targetSize = 2000000;
			// AQuery trims its file cache in the background only once it exceeds 3,000,000 bytes,
			// reducing it toward 2,000,000.
			AQUtility.cleanCacheAsync(this, triggerSize, targetSize);
		}
		unregisterReceiver(shutdownActReceiver);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
