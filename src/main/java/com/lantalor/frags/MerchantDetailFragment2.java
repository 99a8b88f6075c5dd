/*
 * Shows one merchant's dishes in a grid, opens a dish's detail page on tap, and adds dishes to the
 * order kept by the hosting MerchantDetailActivity2. initViews reads the merchant from the
 * arguments, wires the grid and starts request with an empty limit. The network callback fills
 * list1 and posts message 0 or 1 to handler, and handleMessage then switches between the empty
 * view and the grid. Adding a dish sets isLock for 500 ms, animates a circle from the tapped view
 * to the activity's counter, and calls addDish when the animation ends.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.AnimUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.acts.DishDetailActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.adapter.Dish0Adapter2;
import com.lantalor.entities.Dish0;
import com.lantalor.entities.Merchant;
import com.lantalor.listeners.OnDishAddListener;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDetailFragment2 extends BaseFragment implements Handler.Callback {

	private GridView gv2;
	private Dish0Adapter2 adapter1;
	private ArrayList<Dish0> list1 = new ArrayList<Dish0>();
	private Merchant merchant;
	private Handler handler;
	/**
	 * Set by each dish add and cleared by unlockRun 500 ms later; the item click listener reads
	 * it.
	 */
	private boolean isLock = false;

	/**
	 * Android needs a public no-argument constructor to recreate the fragment, which then finds
	 * the merchant in the saved arguments.
	 */
	public MerchantDetailFragment2() {
	}

	/** The merchant travels in the arguments, which the system keeps when it recreates the page. */
	public MerchantDetailFragment2(Merchant merchant) {
		Bundle args = new Bundle();
		args.putSerializable("merchant", merchant);
		setArguments(args);
	}

	@Override
	protected void initViews(View containerView) {
		// Precondition: the arguments must hold a "merchant" entry, so build the page through the
		// one-argument constructor.
		merchant = (Merchant) getArguments().getSerializable("merchant");
		gv2 = (GridView) containerView.findViewById(R.id.gv2);
		handler = new Handler(this);
		gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// item clicks are ignored briefly after a dish was added
				if (!isLock)
					goTo(DishDetailActivity.class, new Intent().putExtra("merchant", merchant)
							.putExtra("dishid", list1.get(position).getId())
							.putExtra("title", list1.get(position).getName()));
			}
		});
		// An empty limit starts from scratch: request clears list1 before fetching.
		request("");
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag_md2;
	}

	@Override
	public Runnable bindParentLeftRunnable() {
		return null;
	}

	@Override
	public Runnable bindParentRightRunnable() {
		return null;
	}

	@Override
	public String setParentTitle() {
		return null;
	}

	@Override
	public String setParentLeftButtonText() {
		return null;
	}

	@Override
	public String setParentRightButtonText() {
		return null;
	}

	@Override
	public void refreshUI(Intent data) {
	}

	/**
	 * With lmt "" the list is emptied first; any other value keeps the current dishes and appends
	 * what the server returns.
	 */
	private void request(final String lmt) {
		if ("".equals(lmt)) {
			list1.clear();
		}
		Global.getDishesList(aq, merchant.getId(), "", lmt, new OnResultReturnListener() {
			public void onFault(Throwable error) {
			}

			@Override
			public void onError(MAppException e) {
			}

			@Override
			public void onComplete(JSONObject json) {
				try {
					String data = json.getString("data");
					// A "null" or empty payload posts message 0, which shows the empty view only
					// when list1 is still empty, so an empty later page keeps the dishes already
					// shown.
					if ("null".equals(data) || "".equals(data)) {
						handler.sendEmptyMessage(0);
					} else {
						ArrayList<Dish0> templist = JsonUtils.parse2Dish0List(data);
						list1.addAll(templist);
						handler.sendEmptyMessage(1);
					}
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
			// empty.
			if (list1 == null || list1.size() == 0) {
				aq.find(R.id.tv_empty).visible();
				gv2.setVisibility(View.GONE);
			}
			break;

		case 1:
			aq.find(R.id.tv_empty).gone();
			gv2.setVisibility(View.VISIBLE);
			// The adapter is built once around list1 itself, so later loads only need
			// notifyDataSetChanged.
			if (adapter1 == null) {
				adapter1 = new Dish0Adapter2(aq, list1, new OnDishAddListener() {
					public void onDishAdd(final Dish0 dish, View from) {
						// Removing the pending unlock first restarts the window: adds at 0 ms and
						// 300 ms keep clicks blocked until 800 ms.
						handler.removeCallbacks(unlockRun);
						isLock = true;
						handler.postDelayed(unlockRun, 500);
						// Window coordinates of the tapped view are the start point of the flying
						// image.
						int[] start_location = new int[2];
						from.getLocationInWindow(start_location);
						final ImageView buyImg = new ImageView(getContext());
						buyImg.setImageResource(R.drawable.circlebg);
						AnimUtils.setAnim(buyImg, ((MerchantDetailActivity2) getActivity()).getTvn(), start_location,
								new Animation.AnimationListener() {
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// The dish joins the activity's order only after the
										// animation finishes, not when it is tapped.
										buyImg.setVisibility(View.GONE);
										((MerchantDetailActivity2) getActivity()).addDish(dish.getId(), dish.getName(),
												dish.getPicturl(), dish.getPrice());
									}
								});
					}
				});
				gv2.setAdapter(adapter1);
			} else {
				adapter1.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * One shared instance, so removeCallbacks can find and cancel the pending unlock.
	 */
	private Runnable unlockRun = new Runnable() {
		public void run() {
			isLock = false;
		}
	};
}
