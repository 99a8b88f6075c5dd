/*
 * Registers a user in two steps: an SMS code, then a phone number and password. Tapping btn21
 * starts CooldownRunnable on its own thread. It checks for an 11-digit phone number, asks SMSSDK
 * for a code, then posts a countdown to the main-thread handler. Tapping btn_reg submits the
 * entered code. The SMSSDK event handler runs reg on the UI thread once the code is accepted.
 * After validating the form, reg calls Global.reg and, on success, caches the user, keeps the
 * login and broadcasts it. It then either starts the activity named in the "nextactname" extra or
 * finishes with result 200.
 */
package com.lantalor.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.WebViewActivity;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.entities.User;
import com.rentatec.zzdc.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页，验证码校验通过后提交密码和重复密码，注册成功后保存登录信息
 * 输入手机号之后，点击按钮就可以获取验证码，且按钮会有60s的冷却时间
 *
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Each message's what is the number of seconds left on the code cooldown.
	 */
	private Handler handler;

	private EventHandler eventHandler;

	/**
	 * True while a new code request may start; CooldownRunnable clears it, and the handler's 0
	 * message sets it again.
	 */
	private boolean isCD = true;

	

	/* (non-Javadoc)
	 * @see com.tellelin.framework.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_register2);
			// When null, goNextOrNot finishes with a result instead of starting another activity.
			nextActName = getIntent().getStringExtra("nextactname");
			initTitlebar();
			initSDK();
			aq.find(R.id.tv9).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goTo(WebViewActivity.class, new Intent().putExtra("title","用户协议").putExtra("url", "http://203.0.113.10/docs/yhxy.html"));
					
				}
			});
			aq.find(R.id.btn21).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every tap starts a new thread. The isCD check inside the runnable decides
					// whether it does anything.
					new Thread(new CooldownRunnable()).start();
				}
			});
			
			aq.find(R.id.btn_reg).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String code = aq.find(R.id.et21).getText().toString().trim();
					String phone = aq.find(R.id.et1).getText().toString().trim();
					
					if("".equals(phone))
						showToast("请输入电话号码.");
					else if("".equals(code))
						showToast("请输入验证码.");
					else {
						// The result arrives asynchronously in eventHandler.afterEvent, not here.
						SMSSDK.submitVerificationCode("86", phone, code);
					}
				}
			});
		}

		private void initTitlebar() {
			aq.find(R.id.titlebar_title).text("注册");

			ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
			itv1.setImageResource(R.drawable.back);
			itv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

		}

		/**
		 * Checks run in order and only the first failure is shown: a password of "abc12" passes
		 * the empty checks but fails the six-character minimum.
		 */
		private void reg() {
			final String password = aq.find(R.id.et2).getText().toString().trim();
			String repassword = aq.find(R.id.et3).getText().toString().trim();
				
			// Reads the phone field from the input box again, replacing the value the SMS callback
			// stored just before.
			phone = aq.find(R.id.et1).getText().toString().trim();
			
			if ("".equals(phone))
				showToast("请输入手机号.");
			else if ("".equals(password))
				showToast("请输入密码.");
			else if ("".equals(repassword))
				showToast("请再次输入密码.");
			else if (password.length() < 6)
				showToast("密码长度不能小于6位.");
			else if (!password.equals(repassword))
				showToast("两次密码输入不一致.");
			else if (!aq.find(R.id.cb).isChecked())
				showToast("您必须接受用户协议才可以注册使用本软件.");
			else {
				
				Global.reg(aq,phone,password, new OnResultReturnListener() {
					
					@Override
					public void onFault(Throwable e) {
						
					}
					
					@Override
					public void onError(MAppException e) {
						
					}
					
					@Override
					public void onComplete(JSONObject response) {
						showToast("注册成功");
						try {
							String str = response.getString("data");
							Global.user = JsonUtils.parse2Obj(str, User.class);
							// Caches the parsed user, then stores the phone and password. Next it
							// sends an ordered broadcast that only holders of the refresh
							// permission receive.
							Global.writeCachedUserInfo(Global.getUserInstance().getUser(), Global.getUserInstance());
							//保存登录信息
							Global.keepLoginInfo(phone, password);
							//发送广播告知登录成功
							sendOrderedBroadcast(new Intent("com.fenrizo.refresh.zzdc").putExtra("login", "on"),
									"com.rentatec.zzdc.permission.REFRESH");
							//决定是否启动后续Activity
							goNextOrNot();
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		}
		/**
		 * Shared by the SMS callback and reg, which both write it before Global.reg reads it.
		 */
		private String phone;
		
		private void initSDK() {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int time = msg.what;
					// Zero ends the countdown: it re-enables the button and allows a new request.
					if (time == 0) {
						aq.find(R.id.btn21).enabled(true).text("获取");
						isCD = true;
					} else {
						aq.find(R.id.btn21).enabled(false).text(time + "秒后重获");
					}
				}
			};
			
			eventHandler = new EventHandler() {
				
				@Override
				public void afterEvent(int event, int result, final Object data) {
					// 提交验证码
					if (data != null && event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						
						if(data instanceof Throwable) {
							
							runOnUiThread(new Runnable() { public void run() { showToast("请输入正确的验证码"); }});
							
						} else {
							runOnUiThread(new Runnable() {
								
								@SuppressWarnings("unchecked")
								@Override
								public void run() {
									// On success, SMSSDK's data is treated as a map holding the
									// phone number.
									HashMap<String, Object> phoneMap = (HashMap<String, Object>)data;
									phone = (String) phoneMap.get("phone");
									reg();
								}
							});
						}
					}
				}
			};
			
			SMSSDK.registerEventHandler(eventHandler);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Unregistering stops SMSSDK from calling back into a destroyed activity.
			SMSSDK.unregisterEventHandler(eventHandler);
		}

		class CooldownRunnable implements Runnable {
			@Override
			public void run() {
				// 先发请求再倒计时; one countdown at a time: a tap while one runs sends nothing and
				// counts nothing.
				synchronized (RegisterActivity.this) {
					// The lock makes the check and the set of isCD a single step, because taps can
					// start several threads at once.
					if (!isCD)
						return;
					isCD = false;
				}
				AQuery tel = aq.find(R.id.et1);
				// Empty input also fails the 11-character length test.
				if ("".equals(tel.getText().toString().trim())
						|| tel.getText().toString().trim().length() != 11) {
					runOnUiThread(new Runnable() { public void run() { showToast("请输入正确的手机号."); }});
					// Resetting lets a later tap try again, since this attempt sent nothing.
					isCD = true;
					return;
				}
				SMSSDK.getVerificationCode("86", tel.getText().toString().trim());

				// Sends 61 messages, from 60 down to 0, one second apart, while the screen lives;
				// the final 0 restores the button.
				int ticktime = 60;
				// The loop also ends early once the activity is destroyed, so no messages follow.
				while (ticktime >= 0 && !isDestroyed()) {
					try {
						handler.sendEmptyMessage(ticktime--);
						Thread.sleep(1000l);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private String nextActName=null;
		private void goNextOrNot() {
			if(nextActName != null)
			{
				try {
					// The class is found by its full name. If it is not found, the error is
					// printed and the screen stays open.
					Class<Activity> c = (Class<Activity>) Class.forName(nextActName);
					goTo(c);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
			}else {
				// The caller gets result code 200 when no next activity was requested.
				setResult(200);
				finish();
			}
				
		
		}
	}
