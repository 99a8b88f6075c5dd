package com.tellelin.zzdc;

import android.app.Application;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.lantalor.entities.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tellelin.framework.MAjaxCallback;
import com.tellelin.framework.MAjaxCallback2;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.SharedPreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The application: the signed-in user and one method per server call.
 * <p>
 * Every call POSTs a form to {@code <base>/api/<method name>}, where base is the system property
 * {@code zzdc.server} (read at call time). A null parameter is left out of the form. The reply is
 * {@code {"result": 1|0|-2, "msg": "...", "data": ...}}: 1 success, 0 failure (msg says why), -2
 * nothing to report. Calls marked "signed in" send the user's {@code token} (left out when nobody
 * is signed in); the server answers 0 "请先登录" to a missing or unknown token.
 * <p>
 * lat/lon are decimal degrees; lmt is "" for the first page, else the id of the last item already
 * loaded (the page holds the items after it).
 */
public class Global extends Application {

	public static User user;

	private static Global instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static User getUserInstance() {
		return user;
	}

	public static void restoreUserInstance(User u) {
		if (u != null) {
			user = u;
		}
	}

	/**
	 * 退出登录: forgets the user, the token and the saved password (the user name stays for the
	 * login form).
	 */
	public static void logout() {
		user = null;
		SharedPreferencesUtils.keepToken(instance, "");
		SharedPreferencesUtils.keepPwd(instance, "");
	}

	/**
	 * Keeps the signed-in user's token.
	 */
	public static void writeCachedUserInfo(String username, User u) {
		SharedPreferencesUtils.keepToken(instance, u.getToken());
	}

	/**
	 * Keeps the name and password typed at login/registration, to fill the login form again.
	 */
	public static void keepLoginInfo(String username, String password) {
		SharedPreferencesUtils.keepUser(instance, username);
		SharedPreferencesUtils.keepPwd(instance, password);
	}

	// ---------------------------------------------------------------- 网络请求

	private static String url(String name) {
		return System.getProperty("zzdc.server", "http://203.0.113.16/dianchan") + "/api/" + name;
	}

	private static String token() {
		return user == null ? null : user.getToken();
	}

	/** Builds the form from name/value pairs, leaving out null values. */
	private static HashMap<String, Object> params(Object... kv) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				params.put((String) kv[i], kv[i + 1]);
			}
		}
		return params;
	}

	/** Posts with MAjaxCallback: a result 0 shows msg as a toast. */
	private static void post(AQuery aq, String name, HashMap<String, Object> params, OnResultReturnListener listener) {
		ajax(aq, name, params, new MAjaxCallback<JSONObject>(aq.getContext(), listener));
	}

	/** Posts with MAjaxCallback2: no toast. */
	private static void postQuiet(AQuery aq, String name, HashMap<String, Object> params, OnResultReturnListener listener) {
		ajax(aq, name, params, new MAjaxCallback2<JSONObject>(aq.getContext(), listener));
	}

	private static void ajax(AQuery aq, String name, HashMap<String, Object> params, AjaxCallback<JSONObject> cb) {
		aq.ajax(url(name), params, JSONObject.class, cb);
	}

	/**
	 * 登录. /api/login: username, password. data: {"user": name, "token": ...}.
	 */
	public static void login(AQuery aq, String username, String password, OnResultReturnListener listener) {
		post(aq, "login", params("username", username, "password", password), listener);
	}

	/**
	 * 注册 (and signs in). /api/reg: phone, password. data: {"user": phone, "token": ...}; result
	 * 0 when the phone is already registered. No toast (the home page calls it silently).
	 */
	public static void reg(AQuery aq, String phone, String password, OnResultReturnListener listener) {
		postQuiet(aq, "reg", params("phone", phone, "password", password), listener);
	}

	/**
	 * 修改密码, signed in. /api/changepwd: token, newpwd. data: null.
	 */
	public static void changepwd(AQuery aq, String newpwd, OnResultReturnListener listener) {
		post(aq, "changepwd", params("token", token(), "newpwd", newpwd), listener);
	}

	/**
	 * 找回密码 with an SMS code. /api/passedit: user (phone), code, pwd. data: null; result 0 for
	 * a wrong code or an unknown phone.
	 */
	public static void passedit(AQuery aq, String user, String code, String pwd, OnResultReturnListener listener) {
		post(aq, "passedit", params("user", user, "code", code, "pwd", pwd), listener);
	}

	/**
	 * 意见反馈, token when signed in. /api/feedback: token, feedback. data: null.
	 */
	public static void feedback(AQuery aq, String feedback, OnResultReturnListener listener) {
		post(aq, "feedback", params("token", token(), "feedback", feedback), listener);
	}

	/**
	 * 启动页广告. /api/getSplashPics: no params. data: [{"image", "title", "link", "times"
	 * (seconds)}]. No toast.
	 */
	public void getSplashPics(AQuery aq, OnResultReturnListener listener) {
		postQuiet(aq, "getSplashPics", params(), listener);
	}

	/**
	 * 首页广告. /api/getAdPics: no params. data: [{"image", "title", "link", "times"}]. No toast.
	 */
	public void getAdPics(AQuery aq, OnResultReturnListener listener) {
		postQuiet(aq, "getAdPics", params(), listener);
	}

	/**
	 * 商户类型. /api/getMerchantType: no params. data: [{"id", "name", "image"}].
	 */
	public static void getMerchantType(AQuery aq, OnResultReturnListener listener) {
		post(aq, "getMerchantType", params(), listener);
	}

	/**
	 * 商户列表. /api/getMerchantList: lon, lat, category (a merchant type id; ""/absent = all),
	 * salesVolumn ("1" = by monthly sales, highest first), distance ("1" = nearest first), keyword
	 * (""/absent = all; else matched in the name), lmt. data: [merchant], a merchant being {"id",
	 * "name", "lat", "lon", "address", "monthly_sales", "notice", "around" (image url),
	 * "merchant_image" (image url), "collection_num"}.
	 */
	public static void getMerchantList(AQuery aq, double lon, double lat, String category, String salesVolumn,
			String distance, String keyword, String lmt, OnResultReturnListener listener) {
		post(aq, "getMerchantList", params("lon", lon, "lat", lat, "category", category, "salesVolumn", salesVolumn,
				"distance", distance, "keyword", keyword, "lmt", lmt), listener);
	}

	/**
	 * 商户详情. /api/getMerchantDetail: merchantid. data: merchant (as in getMerchantList).
	 */
	public static void getMerchantDetail(AQuery aq, String merchantid, OnResultReturnListener listener) {
		post(aq, "getMerchantDetail", params("merchantid", merchantid), listener);
	}

	/**
	 * 收藏商户, signed in. /api/doFavMerchant: token, merchantid. data: null; the merchant's
	 * collection_num grows by one.
	 */
	public static void doFavMerchant(AQuery aq, String merchantid, OnResultReturnListener listener) {
		post(aq, "doFavMerchant", params("token", token(), "merchantid", merchantid), listener);
	}

	/**
	 * 取消收藏, signed in. /api/doDelMerchant: token, merchantid. data: null.
	 */
	public static void doDelMerchant(AQuery aq, String merchantid, OnResultReturnListener listener) {
		post(aq, "doDelMerchant", params("token", token(), "merchantid", merchantid), listener);
	}

	/**
	 * 我的收藏, signed in. /api/getFavList: token, lat, lon, lmt. data: [merchant] (as in
	 * getMerchantList).
	 */
	public static void getFavList(AQuery aq, double lat, double lon, String lmt, OnResultReturnListener listener) {
		post(aq, "getFavList", params("token", token(), "lat", lat, "lon", lon, "lmt", lmt), listener);
	}

	/**
	 * 菜品分类. /api/getDishesType: no params. data: [{"id", "dishtype" (name)}].
	 */
	public static void getDishesType(AQuery aq, OnResultReturnListener listener) {
		post(aq, "getDishesType", params(), listener);
	}

	/**
	 * 菜品列表. /api/getDishesList: merchantid, dishtypeid (""/absent = all types), lmt. data:
	 * [dish], a dish being {"id", "name", "monthly_sales", "price", "picturl", "introduction",
	 * "praise"}.
	 */
	public static void getDishesList(AQuery aq, String merchantid, String dishtypeid, String lmt,
			OnResultReturnListener listener) {
		post(aq, "getDishesList", params("merchantid", merchantid, "dishtypeid", dishtypeid, "lmt", lmt), listener);
	}

	/**
	 * 菜品详情. /api/getDishDetail: dishid. data: dish (as in getDishesList).
	 */
	public static void getDishDetail(AQuery aq, String dishid, OnResultReturnListener listener) {
		post(aq, "getDishDetail", params("dishid", dishid), listener);
	}

	/**
	 * 赞, token when signed in. /api/like: token, dishid. data: null; the dish's praise grows by
	 * one.
	 */
	public static void like(AQuery aq, String dishid, OnResultReturnListener listener) {
		post(aq, "like", params("token", token(), "dishid", dishid), listener);
	}

	/**
	 * 提交订单, signed in. /api/commitOrder: token, merchantid, dishids, nums, prices (three
	 * comma-joined lists in the same order: dish ids, counts, unit prices; see
	 * Order.getCommitStrArray), remarks. data: {"id": new order id}.
	 */
	public static void commitOrder(AQuery aq, String merchantid, String dishids, String nums, String prices,
			String remarks, OnResultReturnListener listener) {
		post(aq, "commitOrder", params("token", token(), "merchantid", merchantid, "dishids", dishids, "nums", nums,
				"prices", prices, "remarks", remarks), listener);
	}

	/**
	 * 已提交订单, signed in. /api/getOrderList: token, lmt. data: [order], newest first, an order
	 * being {"id" (order id), "name" (merchant name), "image" (merchant image), "price" (total),
	 * "count" (number of dishes), "lat", "lon", "address" (the merchant's)}. No toast (the menu
	 * tab loads it on its own).
	 */
	public static void getOrderList(AQuery aq, String lmt, OnResultReturnListener listener) {
		postQuiet(aq, "getOrderList", params("token", token(), "lmt", lmt), listener);
	}

	/**
	 * 订单详情, signed in. /api/getOrderDetail: token, orderid. Reply carries, beside result and
	 * msg, "data": [{"name", "count", "price" (unit)}], "price" (the total) and "remarks".
	 */
	public static void getOrderDetail(AQuery aq, String orderid, OnResultReturnListener listener) {
		post(aq, "getOrderDetail", params("token", token(), "orderid", orderid), listener);
	}

	/**
	 * 删除订单, signed in. /api/delOrder: token, orderid. data: null.
	 */
	public static void delOrder(AQuery aq, String orderid, OnResultReturnListener listener) {
		post(aq, "delOrder", params("token", token(), "orderid", orderid), listener);
	}
}
