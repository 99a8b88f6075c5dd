/*
 * Hosts three tab fragments in a view pager driven by a bottom navigation bar and keeps a static
 * reference to the live instance. Each tab switch makes that fragment the current
 * BaseFragmentListener, which rebuilds the title bar from its title and button callbacks. A title
 * of "l" shows a location title that requests the position and is updated by the location
 * callbacks. It also starts the update check, forwards analytics lifecycle calls, saves and
 * restores the Global user across state loss, and passes results for request code 211 to the
 * second fragment. Exiting needs two back presses within two seconds.
 */
package com.lantalor.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.BottomNaviView;
import com.fenrizo.ui.BottomNaviView.OnBottomNaviViewClickListener;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.MViewPager;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragmentListener;
import com.tellelin.framework.BaseInterface;
import com.tellelin.framework.MToast;
import com.tellelin.framework.utils.LocationUtils;
import com.tellelin.framework.utils.LocationUtils.OnGetLocationListener;
import com.tellelin.zzdc.Global;
import com.lantalor.entities.User;
import com.lantalor.frags.Fragment1x;
import com.lantalor.frags.Fragment2;
import com.lantalor.frags.Fragment3x;
import com.rentatec.zzdc.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements BaseInterface, OnGetLocationListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
	 * older instance's destruction cannot wipe a newer one.
	 */
	private static MainActivity instance;
	// controls
	private RelativeLayout rlTopContainer;
	private BottomNaviView bnv;
	private TextView unreadLabel;
	private TextView unreadAddressLable;
	private MViewPager viewPager;
	private FragmentManager fm;
	private Global g;
	/**
	 * Back-press guard; stays true for 2000 ms after the first press.
	 */
	private boolean isPressAgain = false;
	/**
	 * baseFragmentListener is the tab that currently drives the title bar; refreshTitle and the
	 * title-button click handlers both read it.
	 */
	private BaseFragmentListener fragment1, fragment2, fragment3, baseFragmentListener;
	@SuppressWarnings("unused")
	private TextView tvUnread;
	private LayoutInflater li;
	private ArrayList<BaseFragmentListener> fragmentList;
	protected AQuery aq;
	/**
	 * Assigned only in the "l" branch of refreshTitle; the location callbacks write to it, so they
	 * rely on that branch having run first.
	 */
	private TextView tvTitle;

	public static MainActivity getInstance() {
		return instance;
	}

	public MViewPager getViewPager() {
		return viewPager;
	}

	public Global getG() {
		return g;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		initMain();
		// 友盟更新
		UmengUpdateAgent.setUpdateAutoPopup(true);// 自动跳出新版本提示
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 不限于wifi下提醒更新
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.update(this);
	}

	/**
	 * Keeps the bar and the pager on the same index; false turns off the page scroll animation.
	 */
	public void setSelection(int index) {
		bnv.setSelection(index);
		viewPager.setCurrentItem(index, false);
	}

	private void initMain() {
		// The cast assumes the application object is a Global.
		g = (Global) getApplicationContext();
		aq = new AQuery(this);

		rlTopContainer = (RelativeLayout) findViewById(R.id.view_top_container);
		bnv = (BottomNaviView) findViewById(R.id.view_bottom);
		li = LayoutInflater.from(this);
		// init fragments
		fragmentList = new ArrayList<BaseFragmentListener>();
		// Insertion order into fragmentList is the pager position: fragment1 at 0, fragment2 at 1,
		// fragment3 at 2, which getItem relies on.
		fragment1 = new Fragment1x();
		fragment2 = new Fragment2();
		fragment3 = new Fragment3x();
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		fm = getSupportFragmentManager();
		viewPager = (MViewPager) findViewById(R.id.pager);
		// A limit of 4 is above the three pages, so every page stays attached while swiping.
		viewPager.setOffscreenPageLimit(4);
		// 实例化适配器
		SectionsPagerAdapter spa = new SectionsPagerAdapter(fm);
		// 绑定适配器
		viewPager.setAdapter(spa);

		// init bottomnaviview
		bnv.setSelection(0);
		// result becomes true only when the pager is switched; the login redirect returns false.
		bnv.setOnBottomItemClickListener(new OnBottomNaviViewClickListener() {

			@Override
			public boolean onItemClick(int index) {
				boolean result = false;
				// With no logged-in user, index 3 opens login; otherwise index 3 hits the default
				// case and is handed to the pager unchanged.
				if (Global.user == null && index == 3) {
					goTo(LoginActivity.class);
				} else {
					switch (index) {
					case 0:
						setBaseFragmentListener(fragment1);
						break;
					case 1:
						setBaseFragmentListener(fragment2);
						break;
					case 2:
						setBaseFragmentListener(fragment3);
						break;
					default:
						break;
					}
					viewPager.setCurrentItem(index, false);
					result = true;
				}
				return result;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Second press inside the window finishes the screen and clears Global.user, ending the
		// session with it.
		if (isPressAgain) {
			finish();
			Global.user = null;
			System.gc();
		} else {
			MToast.showToast(this, "再按一次返回键退出", 2000);
			isPressAgain = true;
			// Resets the guard after 2000 ms, the same length as the toast.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isPressAgain = false;
				}
			}, 2000);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the user is saved here; onRestoreInstanceState puts it back into Global.
		outState.putSerializable("user", Global.getUserInstance());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getSerializable gives null when nothing was stored under "user", and that null is passed
		// on as is.
		User user = (User) savedInstanceState.getSerializable("user");
		Global.restoreUserInstance(user);
	}

	/**
	 * Every launch uses request code 0, which onActivityResult does not act on; only 211 is
	 * handled.
	 */
	public void goTo(Class<? extends Activity> des) {
		Intent intent = new Intent();
		intent.setClass(this, des);
		startActivityForResult(intent, 0);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void goTo(Class<? extends Activity> des, Intent intent) {
		intent.setClass(this, des);
		startActivityForResult(intent, 0);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void setBaseFragmentListener(BaseFragmentListener listener) {
		baseFragmentListener = listener;
		refreshTitle();
	}

	/**
	 * Rebuilds the top bar on each call: old views are removed, then the current listener's title
	 * decides the layout. null hides the bar, "l" uses the location bar with only a right button,
	 * and any other text uses the full bar with left, right and second right buttons.
	 */
	private void refreshTitle() {
		rlTopContainer.removeAllViews();
		final String titleText = baseFragmentListener.setParentTitle();
		if (titleText == null) {
			rlTopContainer.setVisibility(View.GONE);
		} else {
			rlTopContainer.setVisibility(View.VISIBLE);
			if ("l".equals(titleText)) {
				// set top contrainer
				rlTopContainer.setVisibility(View.VISIBLE);
				RelativeLayout rl = (RelativeLayout) li.inflate(R.layout.view_titlebarl, null);
				
				tvTitle = (TextView) rl.findViewById(R.id.titlebar_title);
				tvTitle.setText(LocationUtils.locationstr);
				// A fresh location is requested each time the location bar is shown; the answer
				// arrives in onGetLocation or onGetLocationFail.
				LocationUtils.getInstance(this).requestLocation(this);
				// if right button exist
				String rightText = baseFragmentListener.setParentRightButtonText();
				int res1 = baseFragmentListener.setParentRightButtonBackgroundRes();
				// A button is set up when it has text or a non-zero image resource; with neither
				// it stays as the layout defines it.
				if (rightText == null && res1 == 0) {

				} else {
					ImageTextView tvRight = (ImageTextView) rl.findViewById(R.id.itv_2);
					tvRight.setText(rightText);
					tvRight.setImageResource(res1);
					tvRight.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The runnable is fetched at click time, so it comes from whichever
							// listener is current then, and it is posted rather than run inline.
							Runnable r = baseFragmentListener.bindParentRightRunnable();
							if (r != null) {
								new Handler().post(r);
							}
						}
					});
				}
				// create view and add to contrainer
				rlTopContainer.addView(rl);
			} else {
				// set top contrainer
				RelativeLayout rl = (RelativeLayout) li.inflate(R.layout.view_titlebar, null);
				// set title
				TextView tvTitle = (TextView) rl.findViewById(R.id.titlebar_title);
				// This local tvTitle shadows the field, so the field keeps pointing at the last
				// location-style title.
				tvTitle.setText(titleText);
				// if left button exist
				String leftText = baseFragmentListener.setParentLeftButtonText();
				int res = baseFragmentListener.setParentLeftButtonBackgroundRes();
				if (leftText == null && res == 0) {

				} else {
					ImageTextView tvLeft = (ImageTextView) rl.findViewById(R.id.itv_1);
					tvLeft.setText(leftText);
					tvLeft.setImageResource(res);
					tvLeft.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Runnable r = baseFragmentListener.bindParentLeftRunnable();
							if (r != null) {
								new Handler().post(r);
							}
						}
					});
				}
				// if right button exist
				String rightText = baseFragmentListener.setParentRightButtonText();
				int res1 = baseFragmentListener.setParentRightButtonBackgroundRes();
				if (rightText == null && res1 == 0) {

				} else {
					ImageTextView tvRight = (ImageTextView) rl.findViewById(R.id.itv_2);
					tvRight.setText(rightText);
					tvRight.setImageResource(res1);
					tvRight.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Runnable r = baseFragmentListener.bindParentRightRunnable();
							if (r != null) {
								new Handler().post(r);
							}
						}
					});
				}
				// if right button2 exist
				String rightText2 = baseFragmentListener.setParentRightButtonText2();
				int res2 = baseFragmentListener.setParentRightButtonBackgroundRes2();
				if (rightText2 == null && res2 == 0) {

				} else {
					ImageTextView tvRight = (ImageTextView) rl.findViewById(R.id.itv_3);
					tvRight.setText(rightText2);
					tvRight.setImageResource(res2);
					tvRight.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Runnable r = baseFragmentListener.bindParentRightRunnable2();
							if (r != null) {
								new Handler().post(r);
							}
						}
					});
				}
				// create view and add to contrainer
				rlTopContainer.addView(rl);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 211 is forwarded to fragment2; other results stop here.
		if (requestCode == 211) {
			((Fragment) fragment2).onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The same intent is passed to all three fragments in pager order.
	 */
	public void notifyFragmentsRefresh(Intent intent) {
		for (BaseFragmentListener fragment : fragmentList) {
			fragment.refreshUI(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a destroyed screen is no longer the one broadcasts and fragments reach
		if (instance == this) {
			instance = null;
		}
	}

	public void setUnreadMessage() {

	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at 3, matching the three entries in fragmentList.
			return 3;
		}
	}

	// 定位回调

	@Override
	public void onGetLocationFail() {
		// Turns the title into a retry button that requests the location again.
		tvTitle.setText("点击重新获取");
		tvTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocationUtils.getInstance(MainActivity.this).requestLocation(MainActivity.this);
			}
		});
		MToast.showToast(this, "对不起，获取不到您的位置，软件无法正常使用", 2000);
	}

	@Override
	public void onGetLocation(String addStr, double latitude, double longitude) {
		tvTitle.setText(LocationUtils.locationstr);
		// Removes the retry click set by onGetLocationFail.
		tvTitle.setOnClickListener(null);
	}
}
