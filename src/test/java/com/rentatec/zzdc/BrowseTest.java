/*
 * Drives the home, list, filter, sort and search screens under Robolectric through taps, pulls and
 * synthetic touch events, then checks what the screens show and which activities they start. Each
 * test reaches its screen either through home() (launcher, splash, main) or by opening an activity
 * directly from an intent, then waits on conditions through the Phone helper, whose setUp and
 * tearDown wrap every test. The private helpers read list rows by building each adapter view fresh
 * and tap only rows that are laid out. They treat a load as finished once the footer or header
 * spinner has appeared and then hidden.
 */
package com.rentatec.zzdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrizo.ui.ChildViewPager;
import com.fenrizo.ui.WebViewActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.acts.SearchActivity;
import com.lantalor.acts.SearchActivity2;
import com.lantalor.entities.Merchant;
import com.tellelin.framework.utils.SharedPreferencesUtils;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home ads, restaurant list, filter and sort, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@After
	public void tearDown() {
		// JUnit runs @After methods even when the test fails, so every setUp is matched by a
		// tearDown.
		Phone.tearDown();
	}

	/** Ads in a pager with dots, auto-scroll wrapping round, a tap opens the ad link. */
	@Test
	public void homeAds() {
		SharedPreferencesUtils.keepSplash(RuntimeEnvironment.getApplication());
		Activity splash = Phone.launch();
		Phone.idle(2000);
		// MainActivity is built through its own ActivityController from the intent the splash
		// started, rather than through Phone.next, so the test can later pause, stop and destroy
		// this same instance.
		ActivityController<MainActivity> home = Robolectric
				.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		MainActivity main = home.get();
		ChildViewPager pager = (ChildViewPager) main.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		Phone.waitFor(() -> pager.getAdapter() != null && dots.getChildCount() == 3);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, focusedDot(dots));

		// getNextStartedActivity pops the intent from the shadow's queue, so each started intent
		// can be read only once.
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Phone.server.baseUrl() + "/page/ad1", web.getStringExtra("url"));
		assertTrue(Phone.texts(Phone.open(web)).contains("蜀香火锅周一至周四锅底半价"));

		// Each 4000 ms idle is expected to turn the pager one page, with the focused dot
		// following, and after page 2 it wraps: 0 to 1 to 2 to 0.
		for (int page : new int[] { 1, 2, 0 }) {
			Phone.idle(4000);
			assertEquals(page, pager.getCurrentItem());
			assertEquals(page, focusedDot(dots));
		}
		home.pause().stop().destroy();// the app left: the ads stop turning
		// At the 4000 ms rate the loop relied on, 8000 ms would be two more turns, ending on page
		// 2; staying on 0 shows the turning ended with the activity.
		Phone.idle(8000);
		assertEquals(0, pager.getCurrentItem());
	}

	/** Refresh, load more appends the next page by last id, a tap opens that row. */
	@Test
	public void restaurantList() {
		MainActivity main = home();
		ListView lv = (ListView) main.findViewById(R.id.lv1);
		// Waits for the first page of five rows together with the 南京东路 text before touching the
		// list.
		Phone.waitFor(() -> rows(lv).size() == 5 && Phone.texts(main).contains("南京东路"));

		pull(lv);
		// The row count stays at five, so only the new first name 甜蜜时光 shows the refresh has
		// arrived.
		Phone.waitFor(() -> "甜蜜时光".equals(rows(lv).get(0)));
		List<String> first = Arrays.asList("甜蜜时光", "快乐小厨快餐", "北方饺子面馆", "蜀香火锅", "老街家常菜");
		assertEquals(first, rows(lv));

		// The first five rows must stay in place and exactly two names must be appended, seven
		// rows in all.
		loadMore(lv);
		assertEquals(first, rows(lv).subList(0, 5));
		assertEquals(Arrays.asList("合记烩面馆", "夜色烧烤"), rows(lv).subList(5, rows(lv).size()));

		tapRow(lv, "快乐小厨快餐");
		assertEquals("快乐小厨快餐", merchantOpened(main).getName());
	}

	/** The category grid filters the list; sort by sales, then by distance. */
	@Test
	public void filterAndSort() {
		MainActivity main = home();
		ListView lv = (ListView) main.findViewById(R.id.lv1);
		Phone.waitFor(() -> rows(lv).size() == 5 && Phone.texts(main).contains("南京东路"));
		AbsListView grid = (AbsListView) main.findViewById(R.id.gv2);
		Phone.waitFor(() -> grid.getAdapter() != null);

		// cb1 opens the category panel; idle(0) lets its grid lay out, because tapRow only
		// searches laid-out children.
		tap(main.findViewById(R.id.cb1));
		Phone.idle(0);
		assertTrue(Phone.texts(main).containsAll(Arrays.asList("家常菜", "火锅", "面馆", "快餐", "烧烤", "甜品饮品")));
		tapRow(grid, "面馆");
		Phone.waitFor(() -> rows(lv).size() == 2);
		assertEquals(Arrays.asList("北方饺子面馆", "合记烩面馆"), rows(lv));
		assertFalse(main.findViewById(R.id.ll2).isShown());

		// A sort chosen after a filter is expected to bring back five rows, including names
		// outside 面馆, in sales order; in filterRules, by contrast, a filter chosen after a sort
		// keeps that sort.
		sortBy(main, "销量最高");
		Phone.waitFor(() -> rows(lv).size() == 5);
		assertEquals(Arrays.asList("合记烩面馆", "蜀香火锅", "夜色烧烤", "老街家常菜", "北方饺子面馆"), rows(lv));

		sortBy(main, "距离最近");
		Phone.waitFor(() -> "甜蜜时光".equals(rows(lv).get(0)));
		assertEquals(Arrays.asList("甜蜜时光", "快乐小厨快餐", "北方饺子面馆", "蜀香火锅", "老街家常菜"), rows(lv));
	}

	/**
	 * Filter and sort rules: the filter keeps the sort, paging keeps the filter, a second tap on
	 * the bar or a tap on the dimmed area closes the panel.
	 */
	@Test
	public void filterRules() {
		MainActivity main = home();
		ListView lv = (ListView) main.findViewById(R.id.lv1);
		Phone.waitFor(() -> rows(lv).size() == 5 && Phone.texts(main).contains("南京东路"));
		AbsListView grid = (AbsListView) main.findViewById(R.id.gv2);
		Phone.waitFor(() -> grid.getAdapter() != null);
		sortBy(main, "销量最高");
		Phone.waitFor(() -> "合记烩面馆".equals(rows(lv).get(0)));

		tap(main.findViewById(R.id.cb1));
		Phone.idle(0);
		// With the sales sort active, the two noodle rows arrive as 合记烩面馆 then 北方饺子面馆, the reverse
		// of filterAndSort's order.
		tapRow(grid, "面馆");
		Phone.waitFor(() -> rows(lv).size() == 2);
		assertEquals(Arrays.asList("合记烩面馆", "北方饺子面馆"), rows(lv));
		// The footer spinner still shows and hides, yet the list keeps the same two rows.
		loadMore(lv);
		assertEquals(Arrays.asList("合记烩面馆", "北方饺子面馆"), rows(lv));

		View panel = main.findViewById(R.id.ll2);
		// The three taps open, close and reopen the panel; the last one is closed by a single
		// ACTION_DOWN on fl_top at (5, 400), not by the bar.
		tap(main.findViewById(R.id.cb1));
		assertTrue(panel.isShown());
		tap(main.findViewById(R.id.cb1));
		assertFalse(panel.isShown());
		tap(main.findViewById(R.id.cb1));
		main.findViewById(R.id.fl_top).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 400, 0));
		assertFalse(panel.isShown());
		assertTrue(lv.isShown());
	}

	/** Home ads and the list without a server: no ads, the empty label instead of the list. */
	@Test
	public void homeOffline() throws Exception {
		// Binding port 0 makes the system pick a free port, and try-with-resources closes the
		// socket at once, so zzdc.server points at a port where nothing listens.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("zzdc.server", "http://127.0.0.1:" + s.getLocalPort());
		}
		MainActivity main = home();
		Phone.waitFor(() -> main.findViewById(R.id.tv_empty).isShown());
		assertTrue(Phone.texts(main).contains("附近暂无商家"));
		assertFalse(main.findViewById(R.id.lv1).isShown());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
	}

	/**
	 * Home -> search; blank keyword toast; a search shows the results, kept in the history;
	 * a result opens the restaurant; the box goes back to search.
	 */
	@Test
	public void search() {
		MainActivity main = home();
		main.findViewById(R.id.itv_2).performClick();
		Phone.idle(0);
		SearchActivity search = (SearchActivity) Phone.next(main);
		ListView history = (ListView) search.findViewById(R.id.lv);
		assertTrue(Phone.texts(search).contains("暂无搜索记录"));

		// With an empty box the button only shows a toast; nothing is queued, so
		// getNextStartedActivity returns null.
		search.findViewById(R.id.btn_search).performClick();
		Phone.idle(0);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		SearchActivity2 results = (SearchActivity2) find(search, "面馆");
		// The SearchActivity that started the search is still alive and already lists the keyword,
		// along with the clear-all text.
		assertEquals(Arrays.asList("面馆"), rows(history));
		assertTrue(Phone.texts(search).contains("清除全部搜索记录"));
		ListView lv = (ListView) results.findViewById(R.id.lv);
		Phone.waitFor(() -> rows(lv).size() == 2);
		assertTrue(Phone.texts(results).contains("面馆"));
		assertEquals(new HashSet<String>(Arrays.asList("合记烩面馆", "北方饺子面馆")), new HashSet<String>(rows(lv)));

		// Whichever row comes second is used, so the tap and the opened merchant are checked
		// without depending on result order.
		String second = rows(lv).get(1);
		tapRow(lv, second);
		assertEquals(second, merchantOpened(results).getName());

		results.findViewById(R.id.auto).performClick();
		Intent back = shadowOf(results).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), back.getComponent().getClassName());
	}

	/**
	 * Search history: newest first, no duplicates, kept in preferences, a tap searches again,
	 * clear all leaves the hint.
	 */
	@Test
	public void searchHistory() {
		SearchActivity search = openSearch();
		// Trace: 面馆 gives [面馆]; 火锅 goes in front, giving [火锅, 面馆]; the repeated 面馆 leaves the list
		// unchanged, neither moved to the front nor added twice.
		find(search, "面馆");
		find(search, "火锅");
		find(search, "面馆");
		ListView history = (ListView) search.findViewById(R.id.lv);
		assertEquals(Arrays.asList("火锅", "面馆"), rows(history));

		// A new SearchActivity shows the same two entries, so the history outlives the activity
		// that wrote it.
		search = openSearch();
		history = (ListView) search.findViewById(R.id.lv);
		assertEquals(Arrays.asList("火锅", "面馆"), rows(history));
		tapRow(history, "面馆");
		Intent again = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchActivity2.class.getName(), again.getComponent().getClassName());
		assertEquals("面馆", again.getStringExtra("keyword"));

		// byText searches the history list's view tree for the clear-all text; afterwards a
		// freshly opened SearchActivity must show the empty hint as well.
		byText(history, "清除全部搜索记录").performClick();
		Phone.idle(0);
		assertEquals(new ArrayList<String>(), rows(history));
		assertTrue(Phone.texts(search).contains("暂无搜索记录"));
		assertTrue(Phone.texts(openSearch()).contains("暂无搜索记录"));
	}

	/** Search results: nothing found shows the hint; load more pages after the last id; refresh replaces. */
	@Test
	public void searchResults() {
		Activity none = Phone.open(results("不存在的店"));
		Phone.waitFor(() -> none.findViewById(R.id.tv_empty).isShown());
		assertTrue(Phone.texts(none).contains("没有找到相关商家"));
		assertFalse(none.findViewById(R.id.lv).isShown());

		Activity found = Phone.open(results("火锅"));
		ListView lv = (ListView) found.findViewById(R.id.lv);
		Phone.waitFor(() -> rows(lv).size() == 1);
		// 火锅 matches one row, and loading more appends nothing after it.
		loadMore(lv);
		assertEquals(Arrays.asList("蜀香火锅"), rows(lv));
		pull(lv);
		View spinner = lv.findViewById(R.id.header_progressbar);
		// The header spinner must show right after release, which proves the pull started a
		// refresh; a single row once it hides means nothing was appended.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		Phone.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
		assertEquals(Arrays.asList("蜀香火锅"), rows(lv));
	}

	// ---------------------------------------------------------------- the diner's hands

	/** A later run (the newbie pages seen): launcher, splash, home. */
	private static MainActivity home() {
		// keepSplash is called before launch; after 2000 ms idle, the activity the splash started
		// is taken as MainActivity.
		SharedPreferencesUtils.keepSplash(RuntimeEnvironment.getApplication());
		Activity splash = Phone.launch();
		Phone.idle(2000);
		return (MainActivity) Phone.next(splash);
	}

	private static SearchActivity openSearch() {
		return (SearchActivity) Phone.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
	}

	private static Intent results(String keyword) {
		// Uses the same keyword extra that a history tap sends to SearchActivity2.
		return new Intent(RuntimeEnvironment.getApplication(), SearchActivity2.class).putExtra("keyword", keyword);
	}

	/** Types the keyword, taps 搜索 and opens the results page. */
	private static Activity find(SearchActivity search, String keyword) {
		((EditText) search.findViewById(R.id.auto)).setText(keyword);
		// Phone.next(search) returns the activity the search button started, which is the results
		// page.
		search.findViewById(R.id.btn_search).performClick();
		return Phone.next(search);
	}

	private static void sortBy(MainActivity main, String label) {
		// cb2 opens the sort panel, whose list lv3 holds the sort labels.
		tap(main.findViewById(R.id.cb2));
		Phone.idle(0);
		tapRow((AbsListView) main.findViewById(R.id.lv3), label);
	}

	private static Merchant merchantOpened(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(MerchantDetailActivity2.class.getName(), i.getComponent().getClassName());
		return (Merchant) i.getSerializableExtra("merchant");
	}

	/** The names the list's rows show, without header and footer rows. */
	private static List<String> rows(ListView lv) {
		// Each row is rebuilt with getView(i, null, lv), so off-screen rows count too. With one
		// header, five items and one footer, the count is 7 and i runs from 1 to 5. A null adapter
		// yields an empty list.
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
		}
		return out;
	}

	/** Taps the shown row whose name is the text. */
	private static void tapRow(AbsListView lv, String text) {
		Phone.idle(0);
		// Only laid-out children are searched, so the row must be on screen; getPositionForView
		// converts the child to its adapter position, headers included, which is what
		// performItemClick takes.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.tv_name);
			if (name != null && text.equals(name.getText().toString())) {
				int pos = lv.getPositionForView(row);
				lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
				Phone.idle(0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static View footer(ListView lv) {
		return (View) lv.findViewById(R.id.footer_hint_text).getParent();
	}

	/** Taps the footer and waits until the next page has arrived. */
	private static void loadMore(ListView lv) {
		footer(lv).performClick();
		// A click that starts no load fails here, because the spinner is checked right away; its
		// hiding then marks the page as arrived.
		View spinner = lv.findViewById(R.id.footer_progressbar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		Phone.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
	}

	private static View byText(View v, String text) {
		// Depth-first: returns the first TextView in pre-order whose text matches exactly, or null
		// when none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void touch(View v, int action, float y) {
		// Every event has down time and event time 0 and x fixed at 20; only the action and y
		// vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, y, 0));
	}

	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 5);
		touch(v, MotionEvent.ACTION_UP, 5);
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// Down at y 10, nine moves from 60 to 460 in steps of 50, then up at 460, a downward drag
		// of 450 px.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		for (int y = 60; y <= 460; y += 50) {
			touch(lv, MotionEvent.ACTION_MOVE, y);
		}
		touch(lv, MotionEvent.ACTION_UP, 460);
	}

	/** The index of the dot that shows page_indicator_focused (the others must not). */
	private static int focusedDot(ViewGroup dots) {
		// Fails if more than one dot is focused or if any other dot is not unfocused; returns -1
		// when no dot is focused, which then fails any comparison with a page index.
		int found = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.page_indicator_focused) {
				assertEquals(-1, found);
				found = i;
			} else {
				assertEquals(R.drawable.page_indicator_unfocused, res);
			}
		}
		return found;
	}
}
