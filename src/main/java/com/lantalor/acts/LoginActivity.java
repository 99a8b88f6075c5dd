/*
 * Shows a login form prefilled with saved credentials and checks that both fields are filled
 * before handing them to Global.login. On success it parses the response's "data" field into the
 * User kept in Global.user, caches it, keeps the login info and sends an ordered refresh
 * broadcast. It then either opens the activity named by the "nextactname" extra or returns result
 * code 200 to its caller. Registration is started for a result, and a 200 from it is passed
 * straight back the same way.
 */
package com.lantalor.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenrizo.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.entities.User;
import com.rentatec.zzdc.R;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Fully qualified class name of the screen to open after login; null means the caller wants
	 * result 200 instead.
	 */
	private String nextActName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitlebar();
		aq.id(R.id.btn_login).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		aq.id(R.id.tv_forget).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(ForgetPasswordActivity.class);
			}
		});
		aq.id(R.id.btn_reg).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reg();
			}
		});
		// A missing extra leaves this null, so goNextOrNot falls back to setResult(200).
		nextActName = getIntent().getStringExtra("nextactname");
		aq.find(R.id.et_username).text(SharedPreferencesUtils.readUser(this));
		aq.find(R.id.et_password).text(SharedPreferencesUtils.readPwd(this));
	}

	private void initTitlebar() {
		// title
		aq.find(R.id.titlebar_title).text("登录");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Class.forName needs the full name including package; if the lookup fails the trace is
	 * printed and this screen stays open with no result set.
	 */
	private void goNextOrNot() {
		if (nextActName != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<Activity> c = (Class<Activity>) Class.forName(nextActName);
				goTo(c);
				finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			setResult(200);
			finish();
		}
	}

	private void login() {
		final CharSequence username = aq.find(R.id.et_username).getText();
		final CharSequence password = aq.find(R.id.et_password).getText();
		// TextUtils.isEmpty only rejects null or zero length, so whitespace passes here and is
		// trimmed before sending.
		if (TextUtils.isEmpty(username)) {
			showToast("请输入电话号.");
			return;
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入密码.");
			return;
		}
		// The server gets trimmed text, while keepLoginInfo below receives the text as typed.
		Global.login(aq, username.toString().trim(), password.toString().trim(), new OnResultReturnListener() {
			
			// Both failure callbacks do nothing, so the form simply stays as filled.
			@Override
			public void onError(MAppException e) {
			}
			
			@Override
			public void onFault(Throwable e) {
			}
			
			@Override
			public void onComplete(JSONObject jb) {
				try {
					// A missing "data" key throws JSONException, so nothing below runs and no
					// navigation happens.
					String user = jb.getString("data");
					Global.user = JsonUtils.parse2Obj(user, User.class);
					Global.writeCachedUserInfo(Global.getUserInstance().getUser(), Global.getUserInstance());
					Global.keepLoginInfo(username.toString(), password.toString());
					// Ordered broadcast reaches only receivers holding the REFRESH permission; the
					// "login"="on" extra marks it as a login event.
					sendOrderedBroadcast(new Intent("com.fenrizo.refresh.zzdc").putExtra("login", "on"), 
					        "com.rentatec.zzdc.permission.REFRESH");
					goNextOrNot();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reuses this screen's own intent, so the "nextactname" extra travels on to RegisterActivity.
	 */
	private void reg() {
		goToForResult(RegisterActivity.class, getIntent(), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only result 200 closes this screen and forwards 200 to its
		// caller.
		if (resultCode == 200) {
			setResult(200);
			finish();
		}
	}

}
