/*
 * A merchant browsing screen: a pull-to-refresh, load-more merchant list, a category filter panel,
 * a sort panel and an auto-scrolling ad carousel. Setup in initViews starts a device-based login,
 * an ad request, the first merchant page and the category list. Merchant responses fill list1 and
 * then post message 0 (failure) or 1 (success) to the shared handler, whose handleMessage switches
 * between the empty view and the list. currentCategory and currentSort are shared by every list
 * request, and the lmt argument picks paging: an empty string loads a fresh first page, while a
 * merchant id continues after that merchant.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrizo.ui.AdImageView;
import com.fenrizo.ui.AdViewPagerAdapter;
import com.fenrizo.ui.ChildViewPager;
import com.fenrizo.ui.StaticGridView;
import com.fenrizo.ui.WebViewActivity;
import com.fenrizo.ui.XListView;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.LocationUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.acts.SearchActivity;
import com.lantalor.adapter.CategoryAdapter;
import com.lantalor.adapter.MArrayAdapter;
import com.lantalor.adapter.MerchantAdapter;
import com.lantalor.entities.Ad;
import com.lantalor.entities.Category;
import com.lantalor.entities.Merchant;
import com.lantalor.entities.User;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1x extends BaseFragment implements Handler.Callback, XListView.IXListViewListener {

	private XListView lv1;
	private StaticGridView gv2;
	private ListView lv3;

	private CheckBox cb1, cb2;
	private LinearLayout ll1, ll2, ll3;
	private FrameLayout flTop;

	private Handler handler;

	/**
	 * Backing list for the merchant adapter; it is cleared only when a first-page response arrives
	 * and appended to on every successful response.
	 */
	private ArrayList<Merchant> list1 = new ArrayList<Merchant>();
	private ArrayList<Category> list2;
	private ArrayList<String> list3 = new ArrayList<String>();
	private MerchantAdapter adapter;
	
	/**
	 * Starts as null, so the first request sends no category; doSort later sets it to an empty
	 * string.
	 */
	private String currentCategory;// 当前选中商户类型项
	/**
	 * Index into list3: 0 sorts by distance, 1 by sales volume; it starts at 0.
	 */
	private int currentSort;// 当前选中排序项

	private void requestCategory() {
		Global.getMerchantType(aq, new OnResultReturnListener() {

			@Override
			public void onFault(Throwable t) {

			}

			@Override
			public void onError(MAppException e) {

			}

			@Override
			public void onComplete(JSONObject json) {
				try {
					String str = json.getString("data");
					list2 = JsonUtils.parse2CategoryList(str);
					gv2.setAdapter(new CategoryAdapter(aq, list2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds the sort flags from the index. For example, sort 1 sets salesVolumn to "1" and leaves
	 * distance null; any index other than 0 or 1 leaves both null.
	 */
	private void requestMerchantList(int sort, final String lmt) {
		String salesVolumn = null;// 销量排序
		String distance = null;// 距离排序
		switch (sort) {
		case 0:
			distance = "1";
			break;
		case 1:
			salesVolumn = "1";
			break;
		}
		Global.getMerchantList(aq, LocationUtils.lastLon, LocationUtils.lastLat,currentCategory, salesVolumn, distance, "", lmt, new OnResultReturnListener() {

			@Override
			public void onFault(Throwable t) {
				 // Both refresh and load-more are stopped because the callback does not know which
				 // gesture started the request.
				 handler.sendEmptyMessage(0);
				 lv1.stopRefresh();
				 lv1.stopLoadMore();
			}

			@Override
			public void onError(MAppException e) {
				 handler.sendEmptyMessage(0);
				 lv1.stopRefresh();
				 lv1.stopLoadMore();
			}

			@Override
			public void onComplete(JSONObject json) {
				// The clear happens in the callback rather than before the request, so old rows
				// stay visible until new data arrives.
				if ("".equals(lmt)) {
					list1.clear();
				}
				try {
					String str = json.getString("data");
					ArrayList<Merchant> templist = JsonUtils.parse2MerchantList(str);
					list1.addAll(templist);
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure shows the empty state only when nothing has been loaded yet.
					handler.sendEmptyMessage(0);
				}finally{
					// Runs on both branches, so the pull indicators always stop.
					lv1.stopRefresh();
					lv1.stopLoadMore();
				}
			}
		});
	}
	
	/**
	 * Unchecks both toggles, closes both dropdown panels and restores ll1.
	 */
	private void hideAll() {
		cb1.setChecked(false);
		cb2.setChecked(false);
		ll1.setVisibility(View.VISIBLE);
		ll2.setVisibility(View.GONE);
		ll3.setVisibility(View.GONE);
	}

	private void initCheckBox() {
		cb1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Toggling is done by hand on ACTION_UP; returning true consumes every event, so
				// the CheckBox's own click handling never changes its state.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cb1.setChecked(!cb1.isChecked());
					// The two toggles are mutually exclusive: opening one panel unchecks the
					// other.
					cb2.setChecked(false);
					show1(cb1.isChecked());
				}
				return true;
			}

			private void show1(boolean checked) {
				if (checked) {
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.VISIBLE);
					ll3.setVisibility(View.GONE);
				} else {
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					ll3.setVisibility(View.GONE);
				}
			}
		});
		cb2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cb2.setChecked(!cb2.isChecked());
					cb1.setChecked(false);
					show2(cb2.isChecked());
				}
				return true;
			}

			private void show2(boolean checked) {
				if (checked) {
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					ll3.setVisibility(View.VISIBLE);
				} else {
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.GONE);
					ll3.setVisibility(View.GONE);
				}
			}
		});
		flTop.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While no panel is open, the touch is passed on; otherwise any touch on flTop
				// closes the panels and is consumed.
				if (ll2.getVisibility() == View.GONE && ll3.getVisibility() == View.GONE) {
					return false;
				}else {
					hideAll();
					return true;
				}
			}
		});
	}

	@Override
	protected void initViews(View vRoot) {
		// Created first because the login, ad and list callbacks all post to it.
		handler = new Handler(this);
		init(vRoot);
		initAds();
		flTop = (FrameLayout) vRoot.findViewById(R.id.fl_top);
		ll1 = (LinearLayout) vRoot.findViewById(R.id.ll1);
		ll2 = (LinearLayout) vRoot.findViewById(R.id.ll2);
		ll3 = (LinearLayout) vRoot.findViewById(R.id.ll3);
		cb1 = (CheckBox) vRoot.findViewById(R.id.cb1);
		cb2 = (CheckBox) vRoot.findViewById(R.id.cb2);
		lv1 = (XListView) vRoot.findViewById(R.id.lv1);
		// Enables both gestures so the onRefresh and onLoadMore callbacks below are invoked.
		lv1.setAutoLoadEnable(true);
		lv1.setPullRefreshEnable(true);
		lv1.setPullLoadEnable(true);
		lv1.setXListViewListener(this);
		gv2 = (StaticGridView) vRoot.findViewById(R.id.gv2);
		lv3 = (ListView) vRoot.findViewById(R.id.lv3);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing list1.
				goTo(MerchantDetailActivity2.class,new Intent().putExtra("merchant", list1.get(position - 1)));
			}
		});
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list2 is set in the same callback that gives gv2 its adapter, so the grid has no
				// items to click until it is non-null.
				currentCategory = list2.get(position).getId();
				hideAll();
				// Keeps the current sort and requests a fresh first page for the chosen category.
				doFilter();
			}
		});
		// The order here must match the switch in requestMerchantList: position 0 means distance,
		// 1 means sales volume.
		list3.add("距离最近");
		list3.add("销量最高");
		lv3.setAdapter(new MArrayAdapter(aq, list3));
		lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentSort = position;
				hideAll();
				doSort();
			}
		});
		initCheckBox();
		// First load: sort 0 (distance) and a null category.
		requestMerchantList(currentSort, "");
		requestCategory();
	}
	
	private void doFilter() {
		requestMerchantList(currentSort, "");
	}

	private void doSort() {
		// Choosing a sort drops any category filter by resetting it to an empty string.
		currentCategory = "";
		requestMerchantList(currentSort, "");
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag1x;
	}

	/**
	 * The root view argument is not used; this only starts the login.
	 */
	private void init(View vRootView) {
		autoLogin();
	}

	@Override
	public String setParentTitle() {
		return "l";
	}

	@Override
	public void refreshUI(Intent intent) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on the MainActivity singleton already existing when this fragment's activity is
		// created.
		MainActivity.getInstance().setBaseFragmentListener(Fragment1x.this);
	}

	/**
	 * Tries to register with the device id as both arguments; if registration reports an error, it
	 * logs in with the same values. Either success parses the user, caches it and sends an ordered
	 * broadcast that requires a permission. Faults are ignored.
	 */
	private void autoLogin() {
		final String imei = SystemUtils.getIMEI(getContext());
		Global.reg(aq, imei, imei, new OnResultReturnListener() {

			@Override
			public void onFault(Throwable t) {

			}

			@Override
			public void onError(MAppException e) {
				Global.login(aq, imei, imei, new OnResultReturnListener() {

					@Override
					public void onFault(Throwable t) {

					}

					@Override
					public void onError(MAppException e) {

					}

					@Override
					public void onComplete(JSONObject json) {
						try {
							String str = json.getString("data");
							Global.user = JsonUtils.parse2Obj(str, User.class);

							Global.writeCachedUserInfo(Global.getUserInstance().getUser(), Global.getUserInstance());
							// 通知刷新用户信息
							getActivity().sendOrderedBroadcast(new Intent("com.fenrizo.refresh.zzdc").putExtra("login", "on"), "com.rentatec.zzdc.permission.REFRESH");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onComplete(JSONObject json) {
				try {
					String str = json.getString("data");
					Global.user = JsonUtils.parse2Obj(str, User.class);

					Global.writeCachedUserInfo(Global.getUserInstance().getUser(), Global.getUserInstance());
					// 通知刷新用户信息
					getActivity().sendOrderedBroadcast(new Intent("com.fenrizo.refresh.zzdc").putExtra("login", "on"), "com.rentatec.zzdc.permission.REFRESH");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 广告页面
	private ChildViewPager viewpager_ad;
	// 获取服务器返回的图片
	private ArrayList<Ad> adlist;
	/**
	 * Index of the last selected ad page, read by both the dot updater and the auto-scroll step.
	 */
	private int ad_currentItem = 0; // 当前图片的索引号
	private ImageView[] tips;// 定义一个ImageView数组来作为轮播图片下的小圆点。
	private Runnable autoScrollAdRun;

	/**
	 * The build is posted to the handler, so it runs after the network callback returns. It needs
	 * getView() to be non-null when it runs.
	 */
	private void showAds() {
		Runnable autoShowAdsRun = new Runnable() {

			@Override
			public void run() {
				// 广告轮播
				viewpager_ad = (ChildViewPager) getView().findViewById(R.id.viewPager);
				// 引导图片下的viewgroup容器,小圆点ImageView加入这个容器，进行轮播时，小圆点也跟着变化。
				ViewGroup group = (ViewGroup) getView().findViewById(R.id.viewGroup);

				// One dot per ad; the first starts focused.
				final ImageView[] tips = new ImageView[adlist.size()];

				for (int y = 0; y < tips.length; y++) {
					ImageView imageView = new ImageView(getActivity());
					// 设置每个小圆点ImageView对象大小
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 6), DensityUtil.dip2px(getActivity(), 6));
					int margin = DensityUtil.dip2px(getActivity(), 5);
					lp.setMargins(margin, margin, margin, margin);
					imageView.setLayoutParams(lp);
					tips[y] = imageView;
					if (y == 0) {
						// 初始化第一小圆点是选中的状态
						tips[y].setImageResource(R.drawable.page_indicator_focused);
					} else {
						// 其他小圆点是非选中的状态
						tips[y].setImageResource(R.drawable.page_indicator_unfocused);
					}
					group.addView(imageView);
				}
				ad_currentItem = 0;
				ArrayList<AdImageView> templist = new ArrayList<AdImageView>();
				for (final Ad adItem : adlist) {
					AdImageView ad = new AdImageView(getActivity(), adItem.getImage());
					ad.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goTo(WebViewActivity.class, new Intent().putExtra("title", adItem.getTitle()).putExtra("url", adItem.getLink()));
						}
					});
					templist.add(ad);
				}
				viewpager_ad.setAdapter(new AdViewPagerAdapter(getActivity(), templist));
				viewpager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int pos) {
						// 设置底部小点选中状态
						tips[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
						tips[pos % tips.length].setImageResource(R.drawable.page_indicator_focused);
						ad_currentItem = pos;
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
				viewpager_ad.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch other than ACTION_UP cancels the pending scroll, and lifting
						// the finger restarts the 4-second countdown. Returning false lets the
						// pager still handle the swipe.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							// 开始图片滚动
							autoScrollAd();
							break;
						default:
							// 停止图片滚动
							stopScrollAd();
							break;
						}
						return false;
					}

				});
			}
		};
		handler.post(autoShowAdsRun);
	}

	/** 轮播切换 */
	private void autoScrollAd() {
		// Created once and reused, so removeCallbacks can match the exact instance that was
		// posted.
		if (autoScrollAdRun == null) {
			autoScrollAdRun = new Runnable() {

				@Override
				public void run() {
					// Wraps to the first page. With 3 ads and current index 2, (2 + 1) % 3 = 0. It
					// then re-arms itself, giving one step every 4 seconds.
					viewpager_ad.setCurrentItem((ad_currentItem + 1) % adlist.size(), true);
					autoScrollAd();
				}
			};
		}
		// Removing any pending run first keeps at most one scroll callback queued.
		stopScrollAd();
		handler.postDelayed(autoScrollAdRun, 4000);
	}

	/** 停止轮播 */
	private void stopScrollAd() {
		if (autoScrollAdRun != null) {
			handler.removeCallbacks(autoScrollAdRun);
		}
	}

	@Override
	public void onDestroyView() {
		// 轮播随页面一起停止
		stopScrollAd();
		super.onDestroyView();
	}

	private void initAds() {
		g.getAdPics(aq, new OnResultReturnListener() {

			@Override
			public void onFault(Throwable t) {
			}

			@Override
			public void onError(MAppException e) {
			}

			@Override
			public void onComplete(JSONObject json) {
				try {
					adlist = JsonUtils.parseAdList(json.getString("data"));
					// With no ads nothing is built, which also avoids a zero-length dot array and
					// a modulo by zero in the scroll step.
					if (adlist == null || adlist.size() == 0) {
						return;
					}
					// showAds posts immediately and autoScrollAd posts with a 4-second delay on
					// the same handler, so the pager is set up before the first scroll step.
					showAds();
					autoScrollAd();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The empty view replaces the list only if nothing is loaded; on failure, earlier rows
			// stay visible.
			if (list1 == null || list1.size() == 0) {
				aq.find(R.id.tv_empty).visible();
				lv1.setVisibility(View.GONE);
			}
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			lv1.setVisibility(View.VISIBLE);
			// The adapter is created once around list1; later responses change list1 in place and
			// only notify the adapter.
			if (adapter == null) {
				adapter = new MerchantAdapter(aq, list1);
				lv1.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv1.setRefreshTime(DateUtils.getTimeLabel(getActivity()));
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this one.
		return false;
	}
	
	@Override
	public void onRefresh() {
		requestMerchantList(currentSort, "");
	}

	@Override
	public void onLoadMore() {
		// Uses the last loaded merchant's id as the paging cursor; with an empty list this falls
		// back to a first-page request, which clears the list.
		if (list1.size() > 0){
			requestMerchantList(currentSort, list1.get(list1.size() - 1).getId() );
		}else {
			requestMerchantList(currentSort, "");
		}
	}

	@Override
	public Runnable bindParentRightRunnable() {
		// Action for the parent's right-hand button: it opens the search screen.
		return new Runnable() {
			
			@Override
			public void run() {
				goTo(SearchActivity.class);
			}
		};
	}
	
	@Override
	public int setParentRightButtonBackgroundRes() {
		return R.drawable.search1;
	}
}
