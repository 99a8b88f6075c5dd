/*
 * Builds each custom control from code and through its (Context, AttributeSet) constructor, taking
 * attributes from a Robolectric attribute set, then checks the child views it inflates: texts,
 * sizes, colours, visibility and, in native graphics mode, drawn pixels. Views use a plain
 * Activity made fresh before each test as their context, and its shadow records the activities
 * they start. The controls share method names without a shared type, so call() finds and invokes
 * methods by name and argument types, letting one loop cover several classes. Fragment hosts are
 * tested inside MainActivity or a BaseFragmentActivity subclass, and image views load urls from
 * ScreensTest.img and Phone.server.
 */
package com.rentatec.zzdc;

import static com.rentatec.zzdc.ScreensTest.color;
import static com.rentatec.zzdc.ScreensTest.img;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavel.ui.EstateImageView;
import com.evdavel.ui.EstateImageViewPlus;
import com.evdavel.ui.EstateTextView;
import com.evdavel.ui.EstateTextViewM;
import com.evdavel.ui.EstateTextViewM0;
import com.evdavel.ui.EstateTextViewP;
import com.fenrizo.ui.AdImageView;
import com.fenrizo.ui.BottomNaviView;
import com.fenrizo.ui.CircleUserImageView;
import com.fenrizo.ui.Click4DetailImageView;
import com.fenrizo.ui.FragItem;
import com.fenrizo.ui.FragmentHost;
import com.fenrizo.ui.FragmentHost4Act;
import com.fenrizo.ui.FragmentHost4Act2;
import com.fenrizo.ui.IconImageView;
import com.fenrizo.ui.ImageDetailActivity;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.ImageTextViewLeft;
import com.fenrizo.ui.MTabHost;
import com.fenrizo.ui.MViewPager;
import com.fenrizo.ui.NetImageView;
import com.fenrizo.ui.OnTitleClickListener;
import com.fenrizo.ui.RoundImageView;
import com.fenrizo.ui.UserImageView;
import com.lantalor.acts.MainActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.BaseParentFragment;
import com.tellelin.framework.OnNetImageLoadListener;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

/** The custom controls, from code and from XML attributes, with the layouts they inflate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {

	/**
	 * Serves as the Context for every view here and as the activity whose shadow records started
	 * activities.
	 */
	private Activity a;

	@Before
	public void setUp() {
		Phone.setUp();
		// setup() runs the activity up to resumed, so the views that setContentView attaches later
		// join a live window.
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		Phone.tearDown();
	}

	@Test
	public void imageTextViews() throws Exception {
		for (Class<?> c : List.of(ImageTextView.class, ImageTextViewLeft.class)) {
			// '#ff0000' becomes opaque red, which itv prints in hex as ffff0000, and '20px'
			// becomes a 20 px text size.
			assertEquals("确定/20/ffff0000", itv(xml(c, R.attr.text, "确定", R.attr.textSize, "20px", R.attr.textColor, "#ff0000")));
			assertEquals("icon", itv(xml(c, R.attr.src, "@drawable/back", R.attr.text, "返回")));// the icon wins
			assertEquals("icon", itv((View) c.getConstructor(Context.class, int.class).newInstance(a, R.drawable.back)));
			View v = (View) c.getConstructor(Context.class, String.class, float.class, int.class).newInstance(a, "分享", 30f, Color.BLUE);
			// Color.BLUE is 0xff0000ff, so its hex form is ff0000ff.
			assertEquals("分享/30/ff0000ff", itv(v));
			call(v, "setImageResource", R.drawable.back);
			assertEquals("icon", itv(v));
			// setText after an icon brings the text back with the size and colour the constructor
			// gave.
			call(v, "setText", "完成");
			assertEquals("完成/30/ff0000ff", itv(v));
		}
	}

	@Test
	public void estateRows() throws Exception {
		// Attribute pairs shared by every estate row class: the title text, a red title colour and
		// a 20 px title size.
		Object[] set = { R.attr.titlestr, "地址：", R.attr.titlecolor, "#ff0000", R.attr.titlesize, "20px" };
		for (Class<?> c : List.of(EstateTextView.class, EstateTextViewM.class, EstateTextViewM0.class, EstateTextViewP.class)) {
			View v = xml(c, set);
			TextView t1 = v.findViewById(R.id.t1), t2 = v.findViewById(R.id.t2);
			assertEquals("地址：", t1.getText().toString());
			// Title and value both take 20 px; the value takes the title colour except in
			// EstateTextViewM0, which keeps 0xff464646.
			assertEquals(List.of(Color.RED, c == EstateTextViewM0.class ? 0xff464646 : Color.RED, 20f, 20f),
					List.of(t1.getCurrentTextColor(), t2.getCurrentTextColor(), t1.getTextSize(), t2.getTextSize()));
			call(v, "setText", "人民路18号");
			// EstateTextViewP puts five ideographic spaces before the value; the other classes
			// show it unchanged.
			assertEquals(c == EstateTextViewP.class ? "　　　　　人民路18号" : "人民路18号", t2.getText().toString());
			// The two-string setText sets the title, then the value.
			call(v, "setText", "电话：", "0371");
			assertEquals("电话：0371", t1.getText() + "" + t2.getText());
			call(v, "setText", "");// an empty text hides the row
			assertEquals(View.GONE, v.getVisibility());
			v = (View) c.getConstructor(Context.class).newInstance(a);// from code: no title, 15 sp
			assertEquals("/15", text(v, R.id.t1) + "/" + (int) ((TextView) v.findViewById(R.id.t2)).getTextSize());
		}
		EstateImageView ei = (EstateImageView) xml(EstateImageView.class, set);
		assertEquals("地址：", text(ei, R.id.t1));
		// An empty url shows the text and hides the image view i.
		ei.setTextUrl("人民路", "");
		assertEquals("人民路", text(ei, R.id.t2));
		assertEquals(View.GONE, ei.findViewById(R.id.i).getVisibility());
		ei = new EstateImageView(a);
		// Text empty and url given hides t2; both empty, on the next call, hides the whole view.
		ei.setTextUrl("环境", "", img("env"));
		assertEquals(View.GONE, ei.findViewById(R.id.t2).getVisibility());
		ei.setTextUrl("", "");
		assertEquals(View.GONE, ei.getVisibility());

		EstateImageViewPlus ep = (EstateImageViewPlus) xml(EstateImageViewPlus.class, set);
		assertEquals("地址：", text(ep, R.id.tt0));
		// Rows tt1 to tt4 receive 午市, an empty string, 晚市 and null; only even k is visible, so the
		// empty row and the null row are both hidden.
		ep.setTextUrl("营业", "午市", "", "晚市", null, "");// empty rows hide one by one
		assertEquals("营业", text(ep, R.id.tt0));
		int[] rows = { R.id.tt1, R.id.tt2, R.id.tt3, R.id.tt4 };
		for (int k = 0; k < 4; k++) {
			assertEquals(k % 2 == 0 ? View.VISIBLE : View.GONE, ep.findViewById(rows[k]).getVisibility());
		}
		// Each row holds its value in its own t2 child, so tt3's t2 shows 晚市.
		assertEquals("晚市", text(ep.findViewById(R.id.tt3), R.id.t2));
		ep = new EstateImageViewPlus(a);
		ep.setTextUrl("", "", "", "", "");
		assertEquals(View.GONE, ep.getVisibility());
	}

	@Test
	public void tabBarsAndPager() {
		// With a 320 px screen, 320 / 3 = 106 by integer division, and four titles make 424 px,
		// wider than the screen.
		MTabHost th = new MTabHost(a, attrs());// more than three titles: a third of the screen each, scrolling
		a.setContentView(th);
		for (String s : List.of("全部", "火锅", "面馆", "烧烤")) {
			th.addItem(s);
		}
		List<String> clicked = new ArrayList<String>();
		th.setOnTitleClickListener((v, s, i) -> clicked.add(s));
		th.commit(a);
		ViewGroup titles = th.findViewById(R.id.ll_titlecontainer);
		int w = a.getResources().getDisplayMetrics().widthPixels;
		assertEquals(4, titles.getChildCount());
		assertEquals(w / 3 * 4, titles.getLayoutParams().width);
		assertEquals("面馆", text(titles.getChildAt(2), R.id.tv_title));
		titles.getChildAt(2).performClick();
		// The repeated click does not reach the listener, so clicked holds a single entry.
		titles.getChildAt(2).performClick();// the selected title again: nothing
		assertEquals(List.of("面馆"), clicked);
		assertEquals("面馆", th.getCurrentSelectedItem());
		// Unselected titles are black; the selected one is 0xffff4b28.
		assertEquals(List.of(Color.BLACK, 0xffff4b28), List.of(titleColor(titles, 0), titleColor(titles, 2)));
		th = new MTabHost(a);// from code, two titles: the cursor is half the screen
		th.addItem("菜单");
		th.addItem("餐厅");
		th.commit(a);
		assertEquals(w / 2, ((BitmapDrawable) ((ImageView) th.findViewById(R.id.cursor)).getDrawable()).getBitmap().getWidth());

		int sel = a.getColor(R.color.bottom_text_color_selected), normal = a.getColor(R.color.bottom_text_color_normal);
		// Both constructors must behave alike: after container 1 and then container 2 are tapped,
		// only tv2 has the selected colour.
		for (BottomNaviView b : List.of(new BottomNaviView(a), new BottomNaviView(a, attrs()))) {
			b.findViewById(R.id.btn_container_1).performClick();
			b.findViewById(R.id.btn_container_2).performClick();
			assertEquals(List.of(normal, sel), List.of(textColor(b, R.id.tv1), textColor(b, R.id.tv2)));
			// The lambda returns false only for index 2; after container 3 is tapped, tv2 keeps
			// the selected colour and tv3 stays normal.
			b.setOnBottomItemClickListener(i -> i != 2);// the listener may refuse a tab
			b.findViewById(R.id.btn_container_3).performClick();
			assertEquals(List.of(sel, normal), List.of(textColor(b, R.id.tv2), textColor(b, R.id.tv3)));
		}

		// swipe returns 1 only when the scrollable attribute is "true"; a missing attribute and
		// the code constructor both stay on page 0.
		assertEquals(1, swipe(new MViewPager(a, attrs(R.attr.scrollable, "true"))));// swipes only when XML allows
		assertEquals(0, swipe(new MViewPager(a, attrs())));
		assertEquals(0, swipe(new MViewPager(a)));
	}

	@Test
	public void fragmentHosts() throws Exception {
		// FragmentHost in a BaseParentFragment on the main screen: a title tap turns the page and
		// the main title bar follows it
		MainActivity main = (MainActivity) Phone.open(new Intent(a, MainActivity.class));
		Parent p = new Parent();
		// commitNow attaches Parent at once over the activity's content, so its views exist when
		// read after idle(0).
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, p).commitNow();
		Phone.idle(0);
		ViewGroup titles = p.getView().findViewById(R.id.ll_titlecontainer);
		assertEquals("菜单", text(titles.getChildAt(0), R.id.tv_title));
		// setParentTitle reports the current child page's title; it moves from 菜单 to 照片 with the
		// page turn, and the main title bar shows the same text.
		assertEquals("菜单", p.setParentTitle());
		titles.getChildAt(1).performClick();
		Phone.idle(0);
		assertEquals("照片", p.setParentTitle());
		assertEquals("照片", ScreensTest.text(main, R.id.titlebar_title));
		// The selected title in a FragmentHost is 0xff00aaff.
		assertEquals(0xff00aaff, titleColor(titles, 1));
		assertTrue(onScreen(p.getChildFragmentManager().getFragments().get(1).getView()));

		// FragmentHost4Act (from code) and FragmentHost4Act2 (from XML) on a fragment activity
		for (int k = 0; k < 2; k++) {
			Host h = Robolectric.buildActivity(Host.class).setup().get();
			View f = k == 0 ? new FragmentHost4Act(h) : new FragmentHost4Act2(h, attrs());
			h.setContentView(f);
			// Only the second item passes true as its third argument, and only its title shows the
			// fl_unreadcount badge.
			FragItem[] items = { new FragItem("菜单", new Page("菜单")), new FragItem("餐厅", new Page("餐厅"), true) };
			List<Object> clicked = new ArrayList<Object>();
			OnTitleClickListener<Object> l = (v, item, i) -> clicked.add(item);
			call(f, "addItem", items[0]);
			call(f, "addItem", items[1]);
			call(f, "setOnTitleClickListener", l);
			call(f, "commit");
			Phone.idle(0);
			titles = f.findViewById(R.id.ll_titlecontainer);
			assertEquals(View.GONE, titles.getChildAt(0).findViewById(R.id.fl_unreadcount).getVisibility());
			assertEquals(View.VISIBLE, titles.getChildAt(1).findViewById(R.id.fl_unreadcount).getVisibility());
			titles.getChildAt(1).performClick();
			Phone.idle(0);
			assertEquals(List.of(items[1]), clicked);// once a click
			// The selected title colour differs by host: 0xff00aaff for the code-built host,
			// 0xffff4b28 for the XML-built one.
			assertEquals(k == 0 ? 0xff00aaff : 0xffff4b28, titleColor(titles, 1));
			assertTrue(onScreen(((Page) items[1].getFragment()).getView()));
		}
	}

	@Test
	public void imageViews() throws Exception {
		String url = img("photo");
		int c = color(url);
		// Seven views built from code with the url; the loop below appends the XML-built twin of
		// each, making fourteen.
		List<ImageView> views = new ArrayList<ImageView>(List.of(new NetImageView(a, url), new AdImageView(a, url),
				new RoundImageView(a, url), new UserImageView(a, url), new CircleUserImageView(a, url),
				new IconImageView(a, url), new Click4DetailImageView(a, url)));
		for (int k = 0; k < 7; k++) {
			ImageView v = (ImageView) xml(views.get(k).getClass());
			// Before any url is set, indexes 3 and 4 (UserImageView, CircleUserImageView) show
			// user_default and the others show photo_default.
			assertTrue(placeholder(v, k == 3 || k == 4 ? R.drawable.user_default : R.drawable.photo_default));
			call(v, "setImageUrl", url);
			views.add(v);
		}
		for (ImageView v : views) {// the image; rounded and round ones leave the corner clear
			// Each view's centre pixel must reach c; the four round kinds must also leave the
			// top-left pixel transparent (0), while the rest show c there.
			Phone.waitFor(() -> pixel(v, true) == c);
			boolean round = v instanceof RoundImageView || v instanceof UserImageView || v instanceof IconImageView
					|| v instanceof CircleUserImageView;
			assertEquals(v.getClass().getSimpleName(), round ? 0 : c, pixel(v, false));
		}
		for (int k = 0; k < 7; k++) {// an empty url: the placeholder again, the image kept, or hidden
			// Only the seven code-built views get the empty url.
			call(views.get(k), "setImageUrl", "");
		}
		// Indexes 0, 1 and 5 (Net, Ad, Icon) keep the loaded image; 2, 3 and 4 (Round, User,
		// CircleUser) return to their placeholders; 6 (Click4Detail) is hidden.
		assertEquals(List.of(c, c, c), List.of(pixel(views.get(0), true), pixel(views.get(1), true), pixel(views.get(5), true)));
		assertTrue(placeholder(views.get(2), R.drawable.photo_default));
		assertTrue(placeholder(views.get(3), R.drawable.user_default));
		assertTrue(placeholder(views.get(4), R.drawable.user_default));
		assertEquals(View.GONE, views.get(6).getVisibility());

		// built with a bitmap: each shows it, and Click4DetailImageView opens it on a tap
		Bitmap bm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		for (ImageView v : List.of(new NetImageView(a, bm), new AdImageView(a, bm), new RoundImageView(a, bm),
				new UserImageView(a, bm), new CircleUserImageView(a, bm), new IconImageView(a, bm))) {
			assertSame(v.getClass().getSimpleName(), bm, ((BitmapDrawable) v.getDrawable()).getBitmap());
		}
		Click4DetailImageView detail = new Click4DetailImageView(a, bm);
		assertSame(bm, ((BitmapDrawable) detail.getDrawable()).getBitmap());
		// The view's context is a, so the started ImageDetailActivity is read from a's shadow.
		detail.performClick();
		assertEquals(ImageDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// the load listener given with a url hears how the load went
		List<String> heard = new ArrayList<String>();
		OnNetImageLoadListener l = new OnNetImageLoadListener() {
			public void onLoadingStarted(String uri, View v) {
			}

			public void onLoadingFailed(String uri, View v, FailReason reason) {
				heard.add("failed " + v.getClass().getSimpleName());
			}

			public void onLoadingComplete(String uri, View v, Bitmap loaded) {
				heard.add("loaded " + v.getClass().getSimpleName());
			}

			public void onLoadingCancelled(String uri, View v) {
			}
		};
		NetImageView net = new NetImageView(a);
		AdImageView ad = new AdImageView(a);
		net.setImageUrl(url, l);
		// The none.png path is expected to fail while the net view loads; the two callbacks may
		// come in either order, so they are compared as sets.
		ad.setImageUrl(Phone.server.baseUrl() + "/page/none.png", l);
		Phone.waitFor(() -> heard.size() == 2);
		assertEquals(Set.of("loaded NetImageView", "failed AdImageView"), Set.copyOf(heard));
		// the image loader holds its views weakly and cancels the load of a collected one
		Reference.reachabilityFence(net);
		Reference.reachabilityFence(ad);
	}

	// ---------------------------------------------------------------- helpers

	/** A parent page whose FragmentHost holds two pages. */
	public static class Parent extends BaseParentFragment {
		@Override
		protected int getContainerView() {
			return R.layout.fragmentholder;
		}

		@Override
		protected void initViews(View view) {
			// Two pages are added and committed together; titles appear in the order they were
			// added, 菜单 first.
			getFragmentHost().addItem(new FragItem("菜单", new Page("菜单")));
			getFragmentHost().addItem(new FragItem("照片", new Page("照片")));
			getFragmentHost().commit();
		}
	}

	/** A page showing its title, which is also its title-bar text. */
	public static class Page extends BaseFragment {
		private String title;

		Page(String title) {
			this.title = title;
		}

		@Override
		protected int getContainerView() {
			// The root of list_item_array is cast to a TextView in initViews, which fills it with
			// the title.
			return R.layout.list_item_array;
		}

		@Override
		protected void initViews(View view) {
			((TextView) view).setText(title);
		}

		@Override
		public String setParentTitle() {
			// The title returned here is the text the tests expect in the main title bar.
			return title;
		}
	}

	/**
	 * A concrete subclass that Robolectric.buildActivity can build as the fragment host.
	 */
	public static class Host extends BaseFragmentActivity {
	}

	private static AttributeSet attrs(Object... kv) {
		// kv holds attribute id and string value pairs, such as (R.attr.scrollable, "true"); an
		// odd length throws ArrayIndexOutOfBoundsException, and a non-Integer id throws
		// ClassCastException.
		AttributeSetBuilder b = Robolectric.buildAttributeSet();
		for (int i = 0; i < kv.length; i += 2) {
			b.addAttribute((Integer) kv[i], (String) kv[i + 1]);
		}
		return b.build();
	}

	/** The view as a layout builds it, with these attributes. */
	private View xml(Class<?> c, Object... kv) throws Exception {
		// getConstructor finds only a public (Context, AttributeSet) constructor; anything that
		// constructor throws comes out wrapped in InvocationTargetException.
		return (View) c.getConstructor(Context.class, AttributeSet.class).newInstance(a, attrs(kv));
	}

	/** Calls the view's method of that name that takes these arguments. */
	private static void call(Object o, String name, Object... args) throws Exception {
		// Takes the first public method, inherited ones included, whose name and argument count
		// match and whose parameters accept each argument. An int parameter is matched through
		// Integer; other primitive parameters and null arguments never match, because isInstance
		// is false for them. getMethods has no fixed order, so when several overloads fit, any one
		// of them may be picked.
		search: for (Method m : o.getClass().getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			if (!m.getName().equals(name) || p.length != args.length) {
				continue;
			}
			for (int i = 0; i < p.length; i++) {
				if (!(p[i] == int.class ? Integer.class : p[i]).isInstance(args[i])) {
					continue search;
				}
			}
			m.invoke(o, args);
			return;
		}
		throw new AssertionError(name);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** What an ImageTextView shows: "icon", or text/size/colour. */
	private static String itv(View v) {
		TextView tv = v.findViewById(R.id.tv);
		// A visible iv wins over the text; otherwise the text, the size cast to int and the colour
		// in hex with alpha, such as 确定/20/ffff0000.
		return v.findViewById(R.id.iv).getVisibility() == View.VISIBLE ? "icon"
				: tv.getText() + "/" + (int) tv.getTextSize() + "/" + Integer.toHexString(tv.getCurrentTextColor());
	}

	/** The text colour of a tab title. */
	private static int titleColor(ViewGroup titles, int i) {
		return textColor(titles.getChildAt(i), R.id.tv_title);
	}

	private static int textColor(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	/** A pager's page that is the one in view. */
	private static boolean onScreen(View page) {
		// A pager scrolls its content, so the page in view has its left edge at the parent's
		// scrollX; the second page of a 320 px pager has left 320 when scrollX is 320.
		return page.getLeft() == ((View) page.getParent()).getScrollX();
	}

	private static boolean placeholder(ImageView v, int res) {
		Drawable d = v.getDrawable();
		// sameAs compares pixels, so a separate decode of the same resource still counts; any
		// drawable that is not a BitmapDrawable gives false.
		return d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) v.getContext().getDrawable(res)).getBitmap());
	}

	/** A pixel of the view's image drawn at its own size (the served images are 160x120). */
	private static int pixel(ImageView v, boolean centre) {
		Drawable d = v.getDrawable();
		// A drawable with no intrinsic size (0 or less) is drawn at 160x120, where the centre
		// pixel is (80, 60).
		Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 160,
				d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 120, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
		d.draw(new Canvas(bm));
		return centre ? bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2) : bm.getPixel(0, 0);
	}

	/** A finger swipes a two-page pager from right to left; the page it then shows. */
	private int swipe(MViewPager vp) {
		// Two plain pages; instantiateItem adds each view to the container and returns the view
		// itself as the key that isViewFromObject matches.
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(a);
				container.addView(v);
				return v;
			}
		});
		a.setContentView(vp);
		Phone.idle(0);
		long t = SystemClock.uptimeMillis();
		// Down at x 300, then fourteen moves from 280 to 20 in steps of 20 at times t+20 to t+280,
		// then up at t+300: a 280 px leftward drag in 300 ms.
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int x = 280; x >= 20; x -= 20) {
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 100, 0));
		// One second of idle lets the pager settle on the page the drag chose before
		// getCurrentItem is read.
		Phone.idle(1000);
		return vp.getCurrentItem();
	}
}
