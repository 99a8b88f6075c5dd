/*
 * Gives FragmentActivity screens the same base services as the plain activity base. onCreate
 * creates an AQuery for the activity, casts the application context to Global, and registers a
 * broadcast receiver for SHUTDOWN_ACTIVITY_ACTION. onDestroy unregisters it, so overrides must
 * call super in both methods. The navigation helpers build explicit intents, optionally carrying a
 * "what" int extra or started for a result, and every launch and every finish uses a fade
 * transition. Toasts are posted to the UI thread, and the keyboard helpers drive the input method
 * service for a given EditText.
 */
package com.tellelin.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrizo.broadcast.ABroadCastReceiver;
import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.tellelin.zzdc.Global;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Same action string as BaseActivity, so one broadcast reaches the receivers registered by
	 * both kinds of screen.
	 */
	public final static String	SHUTDOWN_ACTIVITY_ACTION = "com.fenrizo.shundownact.zzdc";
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
		// Called right after startActivity so that the fade replaces the default animation for
		// this launch.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	//回调函数
	public void goToForResult(Class<? extends Activity> des,int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		// The result comes back to this activity's onActivityResult with the given requestCode.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public void goToForResult(Class<? extends Activity> des,Intent intent,int requestCode) {
		intent.setClass(this, des);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * 启动带bundle的activity
	 * @param des
	 * @param intent
	 */
	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	/**
	 * 启动带what的activity
	 * @param des
	 * @param what
	 */
	public void goTo(Class<? extends Activity> des, int what) {
		Intent intent = new Intent();
		intent.putExtra("what", what);
		intent.setClass(this, des);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	
	 public void showToast(final String text) {
			// runOnUiThread makes this method callable from worker threads; on the UI thread the
			// runnable runs immediately.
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
		    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
		    // hideInput.
		    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		}
		
		public  void hideInput(EditText et){
			
			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(et.getWindowToken(),0);
		}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清理缓存
		if (isTaskRoot()) {
			long triggerSize = 3000000;
			long targetSize = 2000000;
			// AQuery trims its file cache in the background once it exceeds 3,000,000 bytes,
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
