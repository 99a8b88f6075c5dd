/*
 * Tests the first launch, the main screen's bottom tabs and back key, and the home title's
 * location retry by driving real activities under Robolectric. Each test starts from a launcher
 * activity created by Phone.launch. Phone.idle moves the app forward in time, and Phone.next takes
 * the activity a screen started. The helpers below find views and read the image resource IDs that
 * the assertions compare. Phone.setUp and Phone.tearDown run around every test, so no test depends
 * on the previous one's state.
 */
package com.rentatec.zzdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalor.acts.MainActivity;
import com.lantalor.acts.NewbieActivity;
import com.lantalor.acts.SplashActivity2;
import com.tellelin.framework.utils.LocationUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launch, the main screen's tabs and back key, the home location title. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@After
	public void tearDown() {
		Phone.tearDown();
	}

	/** Splash for 2 s, the four newbie pages with their dots, the last page's tap; a later run goes to main. */
	@Test
	public void firstRunShowsNewbiePagesLaterRunsOpenMain() {
		Activity splash = Phone.launch();
		assertTrue(splash instanceof SplashActivity2);
		// 1900 ms plus the 100 ms below makes 2000 ms, so the next screen must start exactly at
		// the two-second mark and not before.
		Phone.idle(1900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		Phone.idle(100);
		Activity newbie = Phone.next(splash);
		assertTrue(newbie instanceof NewbieActivity);
		assertTrue(splash.isFinishing());
		// Runs pending work so the pager has laid out before its adapter, children and width are
		// read.
		Phone.idle(0);
		ViewPager pager = (ViewPager) newbie.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) newbie.findViewById(R.id.viewGroup);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		int[] pages = { R.drawable.newbie1, R.drawable.newbie2, R.drawable.newbie3, R.drawable.newbie4 };
		for (int p = 0; p < 4; p++) {
			// Jumping without a smooth scroll leaves the page exactly at the pager's scroll
			// offset, which shown() depends on.
			pager.setCurrentItem(p, false);
			Phone.idle(0);
			View page = shown(pager);
			assertEquals(pages[p], res(page));
			for (int d = 0; d < 4; d++) {
				// Only the dot at the current page is focused; for p = 2, dots 0, 1 and 3 must be
				// unfocused.
				assertEquals(d == p ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
						res(dots.getChildAt(d)));
			}
			page.performClick();
			if (p < 3) {
				assertNull(shadowOf(newbie).getNextStartedActivity());
			}
		}
		assertTrue(Phone.next(newbie) instanceof MainActivity);
		assertTrue(newbie.isFinishing());

		// the splash picture's checksum keeps its own key beside the first-run flag
		SharedPreferencesUtils.keepSplashMd5(RuntimeEnvironment.getApplication(), "9e107d9d372bb682");
		// After the newbie pages have been shown, this second launch skips them and opens main
		// after the same 2000 ms.
		Activity later = Phone.launch();
		Phone.idle(2000);
		assertTrue(Phone.next(later) instanceof MainActivity);
	}

	/** The bottom tabs switch page, highlight and title bar; back twice within 2 s exits. */
	@Test
	public void tabsSwitchPagesAndTitlesBackTwiceExits() {
		final MainActivity main = main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		View bar = main.findViewById(R.id.view_bottom);
		// The title is filled in asynchronously once the location arrives, so the test waits for
		// it rather than asserting it straight away.
		Phone.waitFor(() -> "南京东路".equals(title(main)));
		assertEquals(0, pager.getCurrentItem());

		bar.findViewById(R.id.btn_container_2).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("我的菜单", title(main));
		assertEquals(main.getResources().getColor(R.color.bottom_text_color_selected),
				((TextView) bar.findViewById(R.id.tv2)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.bottom_text_color_normal),
				((TextView) bar.findViewById(R.id.tv1)).getCurrentTextColor());
		bar.findViewById(R.id.btn_container_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("个人中心", title(main));
		bar.findViewById(R.id.btn_container_1).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("南京东路", title(main));

		// The first back press only shows a toast. After 2000 ms of idling that press has expired,
		// so the next press toasts again, and only a third press within the window finishes the
		// activity.
		main.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Phone.idle(2000);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** With no location the home title offers a retry and toasts; a tap locates again and shows the street. */
	@Test
	public void homeTitleRetriesLocationOnTap() {
		// A NaN latitude with no street sends the app down the failure path checked just below.
		Phone.setLocation(Double.NaN, 0, null);
		final MainActivity main = main();
		Phone.waitFor(() -> "点击重新获取".equals(title(main)));
		assertEquals("对不起，获取不到您的位置，软件无法正常使用", ShadowToast.getTextOfLatestToast());

		Phone.setLocation(31.2304, 121.4737, "南京东路");
		titleView(main).performClick();
		Phone.waitFor(() -> "南京东路".equals(title(main)));
		// Once the street is found, the title loses its click listener, so a tap no longer starts
		// a new lookup.
		assertFalse(titleView(main).hasOnClickListeners());

		// each request is answered once: a later fix reaches no earlier listener
		final int[] heard = new int[2];
		for (int i = 0; i < 2; i++) {
			final int n = i;
			LocationUtils.getInstance(main).requestLocation(new LocationUtils.OnGetLocationListener() {
				public void onGetLocation(String street, double lat, double lon) {
					heard[n]++;
				}

				public void onGetLocationFail() {
					heard[n]++;
				}
			});
			Phone.waitFor(() -> heard[n] == 1);
		}
		assertEquals(1, heard[0]);
	}

	/** A later run: the launcher, 2 s of splash, then the main screen. */
	private static MainActivity main() {
		// Marks the splash as seen, so the launch goes straight to main with no newbie pages.
		SharedPreferencesUtils.keepSplash(RuntimeEnvironment.getApplication());
		Activity splash = Phone.launch();
		Phone.idle(2000);
		return (MainActivity) Phone.next(splash);
	}

	private static TextView titleView(Activity main) {
		return (TextView) main.findViewById(R.id.view_top_container).findViewById(R.id.titlebar_title);
	}

	private static String title(Activity main) {
		return titleView(main).getText().toString();
	}

	/** The page the pager shows now. */
	private static View shown(ViewPager pager) {
		// Before layout, every child's left and the scroll offset are all 0, so any page would
		// match; a positive width rules that out.
		assertTrue(pager.getWidth() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			// The page whose left edge equals the scroll offset is the one in view; with a width
			// of 480, page 2 sits at left 960 when scrollX is 960.
			if (v.getLeft() == pager.getScrollX()) {
				return v;
			}
		}
		throw new AssertionError("no page shown");
	}

	private static int res(View image) {
		// Robolectric's shadow gives the resource ID the drawable was created from, which the
		// assertions compare with R.drawable values.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
