/*
 * Resets a forgotten password by phone. The code button asks SMSSDK to text a verification code
 * and starts a 60-second countdown on a background thread. The submit button sends the phone
 * number, code and new password to the server. The countdown thread posts each remaining second to
 * handler, which updates the button on the main thread. isCD blocks a second countdown until the
 * count reaches zero or the number is rejected.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.fenrizo.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.zzdc.Global;
import com.rentatec.zzdc.R;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private Handler handler;
	/**
	 * True while no countdown runs. It is set false under the activity's lock when a countdown
	 * starts, and set back to true by the handler at zero or by the runnable after an invalid
	 * number.
	 */
	private boolean isCD = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		initTitlebar();
		initSDK();
		aq.find(R.id.btn21).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new CooldownRunnable()).start();
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("找回密码");

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("提交信息");
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Checks run in order and the first failure shows a toast. The new password needs at least six
	 * characters and a matching repeat, so "12345" with "12345" is still rejected.
	 */
	private void submit() {
		String code = aq.find(R.id.et).getText().toString().trim();
		String user = aq.find(R.id.tv1).getText().toString().trim();
		String pwd = aq.find(R.id.tv2).getText().toString().trim();
		String repwd = aq.find(R.id.tv3).getText().toString().trim();
		if ("".equals(user))
			showToast("请输入手机号.");
		else if ("".equals(code))
			showToast("请输入验证码.");
		else if ("".equals(pwd))
			showToast("请输入密码.");
		else if ("".equals(repwd))
			showToast("请再次输入密码.");
		else if (pwd.length() < 6)
			showToast("密码长度不能小于6位.");
		else if (!pwd.equals(repwd))
			showToast("两次密码输入不一致.");
		else {
			Global.passedit(aq, user, code, pwd, new OnResultReturnListener() {
				@Override
				public void onFault(Throwable error) {
				}

				@Override
				public void onError(MAppException error) {
				}

				@Override
				public void onComplete(JSONObject json) {
					showToast("密码重置成功请重新登录.");
					finish();
				}
			});
		}
	}

	private void initSDK() {
		// Created on the main thread in onCreate, so handleMessage runs there and may touch the
		// views. msg.what carries the seconds left.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int time = msg.what;
				if (0 == time) {
					aq.find(R.id.btn21).enabled(true).text("点击获取");
					isCD = true;
				} else {
					// For example, what=42 disables the button and shows 42秒后重获.
					aq.find(R.id.btn21).enabled(false).text(time + "秒后重获");
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class CooldownRunnable implements Runnable {

		@Override
		public void run() {
			// One countdown at a time: a tap while one runs sends nothing and counts nothing.
			synchronized (ForgetPasswordActivity.this) {
				if (!isCD)
					return;
				isCD = false;
			}
			String phone = aq.find(R.id.tv1).getText().toString().trim();
			// The number must be exactly 11 characters. Otherwise a toast is posted through
			// runOnUiThread, because this code runs off the main thread, and isCD is freed for the
			// next tap.
			if ("".equals(phone) || phone.length() != 11) {
				runOnUiThread(new Runnable() { public void run() { showToast("请输入正确的电话号码."); }});
				isCD = true;
				return;
			}
			SMSSDK.getVerificationCode("86", phone);
			// Stops counting once the screen is gone.
			for (int i = 60; i >= 0 && !isDestroyed(); i--) {
				try {
					handler.sendEmptyMessage(i);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
