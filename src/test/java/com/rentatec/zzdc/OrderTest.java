package com.rentatec.zzdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrizo.ui.ChildViewPager;
import com.fenrizo.ui.WebViewActivity;
import com.lantalor.acts.AfterOrderActivity;
import com.lantalor.acts.DishDetailActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.acts.NewbieActivity;
import com.lantalor.acts.PreOrderActivity;
import com.lantalor.entities.OrderController;
import com.lantalor.frags.Fragment2;
import com.lantalor.frags.Fragment3x;
import com.tellelin.zzdc.Global;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The restaurant screen and its three tabs, the dish, the pre-order, my menu and the
 * order detail, from the home list's first row (夜色烧烤, nearest to the phone) as a diner taps.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** The map link's place: 夜色烧烤 at its address, each value encoded. */
	private static final String AT = "location=34.7298,113.6084&title=" + Uri.encode("夜色烧烤") + "&content="
			+ Uri.encode("中原区建设路233号");

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@After
	public void tearDown() {
		Phone.tearDown();
	}

	/** Title, tabs, the empty bar, navigation (web map, Baidu map), the order kept on pause. */
	@Test
	public void restaurantScreen() throws Exception {
		MainActivity main = home();
		ActivityController<?> c = restaurant(main, 1);
		Activity r = c.get();
		assertEquals("夜色烧烤", text(r, R.id.titlebar_title));
		assertEquals(Arrays.asList("菜单", "照片", "餐厅"), texts(r.findViewById(R.id.ll_titlecontainer)));
		assertEquals("0 ￥0", bar(r));
		r.findViewById(R.id.rl_bottom).performClick();
		Phone.idle(0);
		assertEquals("还没有点菜呢", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(r).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		r.findViewById(R.id.itv_2).performClick();
		Intent web = shadowOf(r).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("夜色烧烤", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith("http://api.map.baidu.com/marker?" + AT));
		installBaiduMap();
		r.findViewById(R.id.itv_2).performClick();
		Intent map = shadowOf(r).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		assertTrue(map.getDataString().startsWith("bdapp://map/marker?" + AT));

		add(row((AdapterView<?>) r.findViewById(R.id.lv1), 0));
		assertEquals("1 ￥3.5", bar(r));
		c.recreate();// turned: the system rebuilds the tabs, each with its restaurant
		Activity turned = c.get();
		ListView dishes = (ListView) turned.findViewById(R.id.lv1);
		until(() -> dishes.getChildCount() > 0 && text(turned, R.id.cb).length() > 0);
		assertEquals("1 ￥3.5", bar(turned));
		c.pause().stop().destroy();
		freshOrders();
		r = restaurant(main, 1).get();
		assertEquals("1 ￥3.5", bar(r));
		r.findViewById(R.id.rl_bottom).performClick();
		assertEquals(PreOrderActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	/** Dish types, the checked type's dishes (or the empty hint), add with the fly, a tap opens the dish. */
	@Test
	public void menuTab() {
		Activity r = restaurant(home(), 1).get();
		ListView types = (ListView) r.findViewById(R.id.lv0);
		final ListView dishes = (ListView) r.findViewById(R.id.lv1);
		assertEquals(Arrays.asList("招牌菜", "热菜", "凉菜", "主食", "汤饮"), texts(types));
		assertEquals(Arrays.asList("羊肉串", "月售520份", "￥3.5", "+"), texts(dishes));

		tapItem(types, 2);
		until(() -> r.findViewById(R.id.tv_empty).isShown());
		assertEquals(View.GONE, dishes.getVisibility());
		tapItem(types, 1);
		until(() -> dishes.isShown() && dishes.getChildCount() == 2);
		assertEquals(Arrays.asList("烤鸡翅", "月售210份", "￥8.0", "+", "烤茄子", "月售150份", "￥10.0", "+"), texts(dishes));
		add(row(dishes, 1));
		add(row(dishes, 0));
		assertEquals("2 ￥18", bar(r));

		View eggplant = row(dishes, 1);
		eggplant.findViewById(R.id.rl_add).performClick();
		dishes.performItemClick(eggplant, 1, 1);
		assertEquals("the dish is still flying", "2 ￥18", bar(r));
		assertNull("a tap right after an add opens nothing", shadowOf(r).getNextStartedActivity());
		Phone.idle(1000);
		assertEquals("3 ￥28", bar(r));
		tapItem(dishes, 1);
		Intent dish = shadowOf(r).getNextStartedActivity();
		assertEquals(DishDetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("烤茄子", dish.getStringExtra("title"));
		assertEquals("503", dish.getStringExtra("dishid"));
	}

	/** All the restaurant's dishes in a grid; add and open as in the menu. */
	@Test
	public void photosTab() {
		Activity r = restaurant(home(), 1).get();
		tab(r, 1);
		AdapterView<?> grid = (AdapterView<?>) r.findViewById(R.id.gv2);
		until(() -> grid.getChildCount() == 4);
		assertEquals(Arrays.asList("羊肉串", "烤鸡翅", "烤茄子", "冰镇啤酒"), names(grid));
		add(row(grid, 3));
		add(row(grid, 0));
		assertEquals("2 ￥9.5", bar(r));
		tapItem(grid, 3);
		Intent dish = shadowOf(r).getNextStartedActivity();
		assertEquals(DishDetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("冰镇啤酒", dish.getStringExtra("title"));
	}

	/** Details from the server, favourite (count + 1, toast; the server keeps it), map link. */
	@Test
	public void restaurantTab() {
		MainActivity main = home();
		Activity r = restaurant(main, 1).get();
		tab(r, 2);
		until(() -> text(r, R.id.cb).length() > 0);
		assertEquals(Arrays.asList("夜色烧烤", "月售970份", "21", "每晚18:00开炉，营业至凌晨2点。订餐电话：0371-66005233",
				"中原区建设路233号"), Arrays.asList(text(r, R.id.tv1), text(r, R.id.tv2), text(r, R.id.cb),
						text(r, R.id.tv3), text(r, R.id.tv4)));
		touch(r.findViewById(R.id.cb));
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("22", text(r, R.id.cb));
		touch(r.findViewById(R.id.cb));
		until(() -> "您已收藏过该商户".equals(ShadowToast.getTextOfLatestToast()));
		Activity again = restaurant(main, 1).get();
		until(() -> text(again, R.id.cb).length() > 0);
		assertEquals("22", text(again, R.id.cb));

		r.findViewById(R.id.rl_loc).performClick();
		Intent map = shadowOf(r).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		assertTrue(map.getDataString().contains(AT));
	}

	/** The dish from the server, like (+1 on the server), add to the order the restaurant shows. */
	@Test
	public void dishDetail() {
		ActivityController<?> rc = restaurant(home(), 1);
		Activity r = rc.get();
		ListView dishes = (ListView) r.findViewById(R.id.lv1);
		tapItem(dishes, 0);
		rc.pause();
		Intent intent = shadowOf(r).peekNextStartedActivity();
		Activity d = open(r, DishDetailActivity.class).get();
		until(() -> text(d, R.id.cb).length() > 0);
		assertEquals(Arrays.asList("羊肉串", "羊肉串", "3.5", "月售520份", "每串约30克，孜然香。", "88", "0 ￥0"),
				Arrays.asList(text(d, R.id.titlebar_title), text(d, R.id.tv_name), text(d, R.id.tv_price),
						text(d, R.id.tv_sales), text(d, R.id.tv3), text(d, R.id.cb), bar(d)));
		touch(d.findViewById(R.id.cb));
		until(() -> "89".equals(text(d, R.id.cb)));
		Activity d2 = Robolectric.buildActivity(DishDetailActivity.class, intent).setup().get();
		until(() -> "89".equals(text(d2, R.id.cb)));

		add(d.findViewById(R.id.iv_add));
		assertEquals("1 ￥3.5", bar(d));
		rc.resume();
		assertEquals("1 ￥3.5", bar(r));
	}

	/** Plus and minus, total, remarks, submit (server order, local one dropped, toast, screens closed). */
	@Test
	public void preOrder() {
		MainActivity main = home();
		ActivityController<?> rc = order(main, 1, 0, 1);
		Activity p = preOrder(rc).get();
		ListView lv = (ListView) p.findViewById(R.id.lv);
		assertEquals("确认菜单", text(p, R.id.titlebar_title));
		assertEquals(Arrays.asList("羊肉串", "￥3.5", "－", "1", "＋", "烤鸡翅", "￥8.0", "－", "1", "＋"), texts(lv));
		assertEquals("2 ￥11.5", bar(p));
		row(lv, 0).findViewById(R.id.btn2).performClick();
		row(lv, 1).findViewById(R.id.btn1).performClick();
		Phone.idle(100);
		assertEquals(Arrays.asList("羊肉串", "￥3.5", "－", "2", "＋"), texts(lv));
		assertEquals("2 ￥7", bar(p));

		submit(p, "少放辣");
		assertTrue(p.isFinishing());
		assertTrue(rc.get().isFinishing());
		Fragment2 f = myMenu(main);
		until(() -> f.getView().findViewById(R.id.ll2).isShown());
		assertEquals(View.GONE, f.getView().findViewById(R.id.ll1).getVisibility());
		assertEquals(Arrays.asList("夜色烧烤", "中原区建设路233号", "合计：￥7.0"), texts(f.getView().findViewById(R.id.lv2)));
	}

	/**
	 * My menu lists the local order (opens the restaurant, comes back updated, context-menu
	 * delete) and the submitted one (opens the order, context-menu delete on the server); empty label.
	 */
	@Test
	public void myMenu() {
		new Fragment2().setUserVisibleHint(true);// a pager may show the page before its views exist
		MainActivity main = home();
		View empty = myMenu(main).getView().findViewById(R.id.tv_empty21);
		until(empty::isShown);
		main.findViewById(R.id.btn_container_1).performClick();
		submit(preOrder(order(main, 1, 0)).get(), "");
		ListView submitted = (ListView) myMenu(main).getView().findViewById(R.id.lv2);
		until(() -> submitted.isShown() && submitted.getChildCount() == 1);
		assertFalse(empty.isShown());// the label goes once the submitted order is in
		main.findViewById(R.id.btn_container_1).performClick();
		ActivityController<?> rc = order(main, 2, 0);
		rc.get().onBackPressed();
		rc.pause().stop().destroy();
		Fragment2 f = myMenu(main);
		ListView local = (ListView) f.getView().findViewById(R.id.lv1);
		ListView sent = (ListView) f.getView().findViewById(R.id.lv2);
		until(() -> sent.isShown() && sent.getChildCount() == 1);
		assertEquals(Arrays.asList("合计：￥3.5"), texts(row(sent, 0).findViewById(R.id.tv_price)));
		assertEquals(Arrays.asList("合记烩面馆", "共1份", "￥18"), texts(local));

		tapItem(local, 0);
		Intent request = shadowOf(main).peekNextStartedActivity();
		ActivityController<?> rc2 = open(main, MerchantDetailActivity2.class);
		assertEquals("1 ￥18", bar(rc2.get()));
		AdapterView<?> dishes = (AdapterView<?>) rc2.get().findViewById(R.id.lv1);
		until(() -> dishes.getChildCount() > 0);
		add(row(dishes, 0));
		rc2.get().onBackPressed();
		rc2.pause().stop().destroy();
		shadowOf(main).receiveResult(request, shadowOf(rc2.get()).getResultCode(), null);
		until(() -> texts(local).contains("共2份"));

		tapItem(sent, 0);
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(AfterOrderActivity.class.getName(), order.getComponent().getClassName());

		contextMenu(row(local, 0));
		assertEquals(View.GONE, f.getView().findViewById(R.id.ll1).getVisibility());
		assertEquals(View.GONE, f.getView().findViewById(R.id.tv_empty21).getVisibility());
		contextMenu(row(sent, 0));
		until(() -> f.getView().findViewById(R.id.tv_empty21).isShown());
		assertEquals("还没有菜单哦，快去点菜吧", text(f.getView(), R.id.tv_empty21));
		Phone.open(order);
		until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A submitted order's lines, total and remarks from the server; navigation. */
	@Test
	public void orderDetail() {
		MainActivity main = home();
		ActivityController<?> rc = order(main, 1, 0, 0, 1);
		submit(preOrder(rc).get(), "少放辣");
		Fragment2 f = myMenu(main);
		ListView sent = (ListView) f.getView().findViewById(R.id.lv2);
		until(() -> sent.isShown() && sent.getChildCount() == 1);
		tapItem(sent, 0);
		Activity a = open(main, AfterOrderActivity.class).get();
		until(() -> a.findViewById(R.id.et1).isShown());
		assertEquals("夜色烧烤", text(a, R.id.titlebar_title));
		assertEquals(Arrays.asList("羊肉串", "×2", "￥3.5", "烤鸡翅", "×1", "￥8.0"), texts(a.findViewById(R.id.lv)));
		assertEquals("合计：￥15", text(a, R.id.tvp));
		assertEquals("少放辣", text(a, R.id.et1));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.itv_2).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains(AT));
	}

	/**
	 * Error paths, the diner signed out in the personal centre: the favourite and the submit get the
	 * server's "请先登录" and the order stays; an order emptied with minus is not sent.
	 */
	@Test
	public void orderErrors() {
		MainActivity main = home();
		main.findViewById(R.id.btn_container_3).performClick();
		fragment(main, Fragment3x.class).getView().findViewById(R.id.tv1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.items)).performItemClick(null, 0, 0);
		main.findViewById(R.id.btn_container_1).performClick();
		ActivityController<?> rc = order(main, 1, 0);
		Activity r = rc.get();
		tab(r, 2);
		until(() -> text(r, R.id.cb).length() > 0);
		touch(r.findViewById(R.id.cb));
		until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("21", text(r, R.id.cb));

		ActivityController<?> pc = preOrder(rc);
		ShadowToast.reset();
		pc.get().findViewById(R.id.btn_ok).performClick();
		until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pc.get().isFinishing());
		pc.get().onBackPressed();
		pc.pause().stop().destroy();
		rc.restart().resume();
		assertEquals("1 ￥3.5", bar(r));

		Activity p = preOrder(rc).get();
		row((ListView) p.findViewById(R.id.lv), 0).findViewById(R.id.btn1).performClick();
		assertEquals("0 ￥0", bar(p));
		p.findViewById(R.id.btn_ok).performClick();
		Phone.idle(100);
		assertEquals("没菜恕不能下单", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- the diner's way

	/** From the launcher through the splash and the newbie pages to the home list, signed in. */
	private static MainActivity home() {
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
		final MainActivity main = (MainActivity) a;
		until(() -> Global.user != null && ((ListView) main.findViewById(R.id.lv1)).getCount() > 3);
		return main;
	}

	/** Taps the home list's row (1 = the nearest restaurant) and opens the restaurant. */
	private static ActivityController<?> restaurant(MainActivity main, int row) {
		tapItem((ListView) main.findViewById(R.id.lv1), row);
		ActivityController<?> c = open(main, MerchantDetailActivity2.class);
		final ListView dishes = (ListView) c.get().findViewById(R.id.lv1);
		until(() -> dishes.getChildCount() > 0);
		return c;
	}

	/** The restaurant with the photos tab's dishes at the given grid positions added. */
	private static ActivityController<?> order(MainActivity main, int row, int... dishes) {
		ActivityController<?> c = restaurant(main, row);
		tab(c.get(), 1);
		AdapterView<?> grid = (AdapterView<?>) c.get().findViewById(R.id.gv2);
		until(() -> grid.getChildCount() > 0);
		for (int d : dishes) {
			add(row(grid, d));
		}
		return c;
	}

	/** The bar opens the pre-order; the restaurant stops beneath it. */
	private static ActivityController<?> preOrder(ActivityController<?> restaurant) {
		restaurant.get().findViewById(R.id.rl_bottom).performClick();
		restaurant.pause().stop();
		return open(restaurant.get(), PreOrderActivity.class);
	}

	private static void submit(Activity preOrder, String remarks) {
		((EditText) preOrder.findViewById(R.id.et1)).setText(remarks);
		preOrder.findViewById(R.id.btn_ok).performClick();
		until(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The bottom tab "我的菜单". */
	private static Fragment2 myMenu(MainActivity main) {
		main.findViewById(R.id.btn_container_2).performClick();
		Phone.idle(100);
		return fragment(main, Fragment2.class);
	}

	private static <T extends Fragment> T fragment(MainActivity main, Class<T> c) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError(c);
	}

	/** Taps the restaurant's tab title i (菜单, 照片, 餐厅). */
	private static void tab(Activity r, int i) {
		((ViewGroup) r.findViewById(R.id.ll_titlecontainer)).getChildAt(i).performClick();
	}

	/** Starts, with its controller, the screen from started last (it must be of class c). */
	private static ActivityController<?> open(Activity from, Class<? extends Activity> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<?> ctl = Robolectric.buildActivity(c, i).setup();
		Phone.idle(100);
		return ctl;
	}

	/** Taps the add button and lets the dish fly to the bar. */
	private static void add(View row) {
		View add = row.findViewById(R.id.rl_add);
		(add == null ? row : add).performClick();
		Phone.idle(1000);
	}

	/** Long-presses the row and picks the context menu's only entry. */
	private static void contextMenu(View row) {
		assertTrue(row.performLongClick());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, 0, 0);
		Phone.idle(100);
	}

	private static View row(AdapterView<?> lv, int position) {
		Phone.idle(100);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void tapItem(AdapterView<?> lv, int position) {
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
		Phone.idle(0);
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Count and price of the screen's order bar. */
	private static String bar(Activity a) {
		return text(a, R.id.tvn) + " " + text(a, R.id.tvp);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The name of each row (the first text). */
	private static List<String> names(AdapterView<?> lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			out.add(texts(lv.getChildAt(i)).get(0));
		}
		return out;
	}

	/** The texts shown under v, in order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Runs the phone's clock on until the condition holds (a reply, a layout, an animation). */
	private static void until(BooleanSupplier condition) {
		Phone.waitFor(() -> {
			Phone.idle(50);
			return condition.getAsBoolean();
		});
	}

	/** A phone with Baidu Map installed. */
	private static void installBaiduMap() throws Exception {
		ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.MapActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(baidu);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataScheme("bdapp");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(baidu, f);
	}

	/** The app's process starts over: the orders come back from the phone's storage. */
	private static void freshOrders() throws Exception {
		Constructor<OrderController> c = OrderController.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = OrderController.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, c.newInstance());
	}
}
