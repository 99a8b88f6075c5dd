package com.rentatec.zzdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenrizo.ui.ChildViewPager;
import com.fenrizo.ui.WebViewActivity;
import com.lantalor.acts.ChangePasswordActivity;
import com.lantalor.acts.FeedbackActivity;
import com.lantalor.acts.ForgetPasswordActivity;
import com.lantalor.acts.LoginActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MyFavActivity;
import com.lantalor.acts.NewbieActivity;
import com.lantalor.acts.RegisterActivity;
import com.lantalor.frags.Fragment2;
import com.lantalor.frags.Fragment3x;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.zzdc.Global;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts: auto sign-in, login, register, forgotten and changed password, personal centre, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String PHONE = "13800138000";

	/** The phone's ANDROID_ID (Phone.setUp): its device id, as Robolectric's telephony gives none. */
	private static final String DEVICE = "3f9a2c41d07e85b6";

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@After
	public void tearDown() {
		Phone.tearDown();
	}

	// ------------------------------------------------------------------ from the start

	/** The first start registers the device, a later start logs it in and the refresh reaches the fragments. */
	@Test
	public void autoSignInByImei() {
		MainActivity main = start();
		assertEquals(DEVICE, Global.user.getUser());
		order();
		main.onBackPressed();
		main.onBackPressed();
		assertNull(Global.user);
		Activity splash = Phone.launch();
		Phone.idle(2000);
		main = (MainActivity) Phone.next(splash);
		Phone.waitFor(() -> Global.user != null);
		assertEquals(DEVICE, Global.user.getUser());
		// the refresh makes my menu (not on screen yet) load the orders
		View orders = orders(main);
		Phone.waitFor(() -> orders.getVisibility() == View.VISIBLE);
		assertEquals(1, ((ListView) orders.findViewById(R.id.lv2)).getAdapter().getCount());
	}

	/** Login from the personal centre; the refresh reaches MainActivity's fragments. */
	@Test
	public void login() {
		MainActivity main = start();
		order();
		main.findViewById(R.id.btn_container_2).performClick();
		View orders = orders(main);
		Phone.waitFor(() -> orders.getVisibility() == View.VISIBLE);
		call(a -> Global.reg(a, PHONE, "secret1", a.listener));
		LoginActivity login = loginScreen(main);
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "secret1");
		tap(login, R.id.btn_login);
		Phone.waitFor(login::isFinishing);
		assertEquals(200, shadowOf(login).getResultCode());
		assertEquals(PHONE, Global.user.getUser());
		// the refresh makes my menu load the new user's orders: none
		Phone.waitFor(() -> orders.getVisibility() == View.GONE);
		Activity again = Phone.open(new Intent(main, LoginActivity.class));
		assertEquals(PHONE, text(again, R.id.et_username));
		assertEquals("secret1", text(again, R.id.et_password));
	}

	/** Register from the login screen with an SMS code; the new user is signed in. */
	@Test
	public void register() {
		MainActivity main = start();
		LoginActivity login = loginScreen(main);
		tap(login, R.id.btn_reg);
		Intent regIntent = shadowOf(login).peekNextStartedActivity();
		Activity reg = Phone.next(login);
		tap(reg, R.id.tv9);
		Intent web = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("用户协议", web.getStringExtra("title"));
		type(reg, R.id.et1, PHONE);
		smsCode(reg);
		Button btn = (Button) reg.findViewById(R.id.btn21);
		assertFalse(btn.isEnabled());
		assertTrue(btn.getText().toString().endsWith("秒后重获"));
		type(reg, R.id.et21, Phone.lastSmsCode());
		type(reg, R.id.et2, "secret1");
		type(reg, R.id.et3, "secret1");
		((CheckBox) reg.findViewById(R.id.cb)).setChecked(true);
		tapFor(reg, R.id.btn_reg, "注册成功");
		Phone.waitFor(reg::isFinishing);
		assertEquals(PHONE, Global.user.getUser());
		shadowOf(login).receiveResult(regIntent, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals(200, shadowOf(login).getResultCode());
		Activity again = Phone.open(new Intent(main, LoginActivity.class));
		assertEquals(PHONE, text(again, R.id.et_username));
		assertEquals("secret1", text(again, R.id.et_password));
		Global.user = null;
		tap(again, R.id.btn_login);
		Phone.waitFor(again::isFinishing);
		assertEquals(PHONE, Global.user.getUser());
	}

	/** Forgotten password reset with an SMS code; the new password logs in. */
	@Test
	public void forgotPassword() {
		MainActivity main = start();
		call(a -> Global.reg(a, PHONE, "oldpass", a.listener));
		LoginActivity login = loginScreen(main);
		tap(login, R.id.tv_forget);
		Activity forget = Phone.next(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.tv1, PHONE);
		smsCode(forget);
		type(forget, R.id.et, Phone.lastSmsCode());
		type(forget, R.id.tv2, "newpass");
		type(forget, R.id.tv3, "newpass");
		tapFor(forget, R.id.itv_2, "密码重置成功请重新登录.");
		assertTrue(forget.isFinishing());
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "newpass");
		tap(login, R.id.btn_login);
		Phone.waitFor(login::isFinishing);
		assertEquals(PHONE, Global.user.getUser());
	}

	/** Change the password of the signed-in user, then log in again with the new one. */
	@Test
	public void changePassword() {
		MainActivity main = start();
		TextView account = (TextView) fragment(main, Fragment3x.class).getView().findViewById(R.id.tv1);
		call(a -> Global.reg(a, PHONE, "oldpass", a.listener));
		assertLogin(PHONE, "oldpass");
		Activity change = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
		type(change, R.id.tv1, "oldpass");
		type(change, R.id.tv2, "newpass");
		type(change, R.id.tv3, "newpass");
		tapFor(change, R.id.itv_2, "密码修改成功,请重新登录.");
		assertNull(Global.user);
		Phone.waitFor(() -> account.getText().length() == 0);// the logout reaches the personal centre
		assertTrue(change.isFinishing());
		Activity login = Phone.next(change);
		assertEquals(PHONE, text(login, R.id.et_username));
		assertEquals("", text(login, R.id.et_password));
		type(login, R.id.et_password, "newpass");
		tap(login, R.id.btn_login);
		Phone.waitFor(login::isFinishing);
		assertEquals(PHONE, Global.user.getUser());
	}

	/** The personal centre's entries and the logout from the account popup. */
	@Test
	public void personalCentre() {
		MainActivity main = start();
		View centre = centre(main);
		ListView lv = (ListView) centre.findViewById(R.id.lv);
		assertEquals(MyFavActivity.class.getName(), item(main, lv, 0).getComponent().getClassName());
		Intent chooser = item(main, lv, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("正正点菜"));
		Intent about = item(main, lv, 2);
		assertTrue(Phone.texts(Phone.open(about)).contains("关于我们"));
		assertTrue(Phone.texts(main).contains("我的账户"));
		logout(centre);
		assertNull(Global.user);
		assertFalse(Phone.texts(main).contains("我的账户"));
		assertEquals(LoginActivity.class.getName(), item(main, lv, 0).getComponent().getClassName());
	}

	/** Feedback is refused when empty, else sent to the server. */
	@Test
	public void feedback() throws Exception {
		Activity fb = Phone.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		assertEquals("请留下您的宝贵意见,谢谢.", ((EditText) fb.findViewById(R.id.et)).getHint().toString());
		tapFor(fb, R.id.itv_2, "请留下您的宝贵意见,谢谢.");
		assertFalse(fb.isFinishing());
		type(fb, R.id.et, "菜很好吃");
		tapFor(fb, R.id.itv_2, "反馈成功.");
		assertTrue(fb.isFinishing());
		Field f = Phone.server.getClass().getDeclaredField("feedback");
		f.setAccessible(true);
		assertEquals("菜很好吃", ((String[]) ((List<?>) f.get(Phone.server)).get(0))[1]);
	}

	// ------------------------------------------------------------------ rules and error paths

	/** Login: empty fields, the server's error, and nextactname instead of result 200. */
	@Test
	public void loginChecks() {
		call(a -> Global.reg(a, PHONE, "secret1", a.listener));
		Activity login = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("nextactname", MyFavActivity.class.getName()));
		tapFor(login, R.id.btn_login, "请输入电话号.");
		type(login, R.id.et_username, PHONE);
		tapFor(login, R.id.btn_login, "请输入密码.");
		type(login, R.id.et_password, "secret2");
		tapFor(login, R.id.btn_login, "用户名或密码错误");
		assertNull(Global.user);
		type(login, R.id.et_password, "secret1");
		tap(login, R.id.btn_login);
		Phone.waitFor(login::isFinishing);
		assertEquals(MyFavActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Register: phone check, empty fields, wrong code, password rules and the agreement box. */
	@Test
	public void registerChecks() {
		Activity reg = Phone.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		tapFor(reg, R.id.btn_reg, "请输入电话号码.");
		type(reg, R.id.et1, "1380013800");
		tapFor(reg, R.id.btn21, "请输入正确的手机号.");
		assertTrue(Phone.sms.isEmpty());
		assertTrue(reg.findViewById(R.id.btn21).isEnabled());
		tapFor(reg, R.id.btn_reg, "请输入验证码.");
		type(reg, R.id.et1, PHONE);
		smsCode(reg);
		String code = Phone.lastSmsCode();
		type(reg, R.id.et21, code.equals("000000") ? "111111" : "000000");
		tapFor(reg, R.id.btn_reg, "请输入正确的验证码");
		type(reg, R.id.et21, code);
		type(reg, R.id.et2, "12345");
		type(reg, R.id.et3, "12345");
		tapFor(reg, R.id.btn_reg, "密码长度不能小于6位.");
		type(reg, R.id.et2, "123456");
		tapFor(reg, R.id.btn_reg, "两次密码输入不一致.");
		type(reg, R.id.et3, "123456");
		tapFor(reg, R.id.btn_reg, "您必须接受用户协议才可以注册使用本软件.");
		assertNull(Global.user);
		assertFalse(reg.isFinishing());
	}

	/** Forgotten password: phone check, field checks, and the server refusing a wrong code or an unknown phone. */
	@Test
	public void forgotPasswordChecks() {
		call(a -> Global.reg(a, PHONE, "oldpass", a.listener));
		Activity forget = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
		tapFor(forget, R.id.itv_2, "请输入手机号.");
		type(forget, R.id.tv1, "1380013800");
		tapFor(forget, R.id.btn21, "请输入正确的电话号码.");
		tapFor(forget, R.id.itv_2, "请输入验证码.");
		type(forget, R.id.tv1, PHONE);
		smsCode(forget);
		String code = Phone.lastSmsCode();
		type(forget, R.id.et, code.equals("000000") ? "111111" : "000000");
		tapFor(forget, R.id.itv_2, "请输入密码.");
		type(forget, R.id.tv2, "newpa");
		tapFor(forget, R.id.itv_2, "请再次输入密码.");
		type(forget, R.id.tv3, "newpa");
		tapFor(forget, R.id.itv_2, "密码长度不能小于6位.");
		type(forget, R.id.tv2, "newpass");
		tapFor(forget, R.id.itv_2, "两次密码输入不一致.");
		type(forget, R.id.tv3, "newpass");
		tapFor(forget, R.id.itv_2, "验证码错误");
		type(forget, R.id.tv1, "13900139000");
		type(forget, R.id.et, code);
		tapFor(forget, R.id.itv_2, "该手机号未注册");
		assertFalse(forget.isFinishing());
		assertLogin(PHONE, "oldpass");
	}

	/** Change password: the old password must be the saved one, then the new-password rules; the server needs a signed-in user. */
	@Test
	public void changePasswordChecks() {
		call(a -> Global.reg(a, PHONE, "oldpass", a.listener));
		assertLogin(PHONE, "oldpass");
		Activity change = Phone.open(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
		tapFor(change, R.id.itv_2, "请输入原密码");
		type(change, R.id.tv1, "oldpas");
		tapFor(change, R.id.itv_2, "原密码输入不正确.");
		type(change, R.id.tv1, "oldpass");
		tapFor(change, R.id.itv_2, "请输入新密码.");
		type(change, R.id.tv2, "newpa");
		tapFor(change, R.id.itv_2, "密码长度不能小于6位.");
		type(change, R.id.tv2, "newpass");
		tapFor(change, R.id.itv_2, "请确认新密码.");
		type(change, R.id.tv3, "newpas");
		tapFor(change, R.id.itv_2, "两次密码输入不一致.");
		type(change, R.id.tv3, "newpass");
		Global.user = null;
		tapFor(change, R.id.itv_2, "请先登录");
		assertFalse(change.isFinishing());
		assertLogin(PHONE, "oldpass");
	}

	// ------------------------------------------------------------------ the diner's way

	/** Launcher, splash, the newbie pages, MainActivity; returns once the device is signed in. */
	private static MainActivity start() {
		Activity a = Phone.launch();
		Phone.idle(2000);
		a = Phone.next(a);
		if (a instanceof NewbieActivity) {
			ChildViewPager pager = (ChildViewPager) a.findViewById(R.id.viewPager);
			pager.setCurrentItem(3, false);
			Phone.idle(0);
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					pager.getChildAt(i).performClick();
				}
			}
			a = Phone.next(a);
		}
		Phone.waitFor(() -> Global.user != null);
		return (MainActivity) a;
	}

	/** The personal centre tab's view. */
	private static View centre(MainActivity main) {
		main.findViewById(R.id.btn_container_3).performClick();
		return fragment(main, Fragment3x.class).getView();
	}

	private static Fragment fragment(MainActivity main, Class<?> c) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(c);
	}

	/** A tap on the account header and on the popup's 退出登录. */
	private static void logout(View centre) {
		centre.findViewById(R.id.tv1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView items = (ListView) popup.getContentView().findViewById(R.id.items);
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("退出登录", ((TextView) row.findViewById(R.id.title)).getText().toString());
		items.performItemClick(row, 0, 0);
		Phone.idle(0);
	}

	/** Signed out through the personal centre, then its favourites entry opens the login screen. */
	private static LoginActivity loginScreen(MainActivity main) {
		View centre = centre(main);
		logout(centre);
		ListView lv = (ListView) centre.findViewById(R.id.lv);
		lv.performItemClick(null, 0, 0);
		return (LoginActivity) Phone.next(main);
	}

	/** The screen a tap on entry pos of the list starts. */
	private static Intent item(Activity a, ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/** My menu's submitted-orders section. */
	private static View orders(MainActivity main) {
		return fragment(main, Fragment2.class).getView().findViewById(R.id.ll2);
	}

	/** The login screen, filled in as given, signs that user in. */
	private static void assertLogin(String user, String pwd) {
		Activity login = Phone.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.et_username, user);
		type(login, R.id.et_password, pwd);
		tap(login, R.id.btn_login);
		Phone.waitFor(login::isFinishing);
		assertEquals(user, Global.user.getUser());
	}

	/** Asks for an SMS code and waits for it to arrive. */
	private static void smsCode(Activity a) {
		int n = Phone.sms.size();
		tap(a, R.id.btn21);
		Phone.waitFor(() -> Phone.sms.size() > n && !a.findViewById(R.id.btn21).isEnabled());
	}

	/** The signed-in user orders one dish at the first restaurant. */
	private static void order() {
		call(aq -> Global.commitOrder(aq, "1", "101", "1", "38", "", aq.listener));
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps and waits for the toast that follows. */
	private static void tapFor(Activity a, int id, String toast) {
		int n = ShadowToast.shownToastCount();
		tap(a, id);
		Phone.waitFor(() -> ShadowToast.shownToastCount() > n);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** One of the app's own server calls, waited for; it must succeed. */
	private static void call(java.util.function.Consumer<Call> c) {
		Call call = new Call(RuntimeEnvironment.getApplication());
		c.accept(call);
		Phone.waitFor(() -> call.done);
		assertTrue(call.ok);
	}

	private static final class Call extends AQuery {
		boolean done, ok;
		final OnResultReturnListener listener = new OnResultReturnListener() {
			public void onComplete(JSONObject result) {
				done = ok = true;
			}

			public void onFault(Throwable t) {
				done = true;
			}

			public void onError(MAppException e) {
				done = true;
			}
		};

		Call(Context context) {
			super(context);
		}
	}
}
