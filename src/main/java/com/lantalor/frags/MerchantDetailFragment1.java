/*
 * Shows a merchant's menu in two lists: dish types in lv0, fetched through Global.getDishesType,
 * and the dishes of the checked type in lv1, fetched through Global.getDishesList. Network
 * callbacks post message codes to the handler, 10 and 11 for types and 0 and 1 for dishes, and
 * handleMessage does the UI work. Checking a type, with the first one checked automatically,
 * starts a fresh dish request. Adding a dish flies an image toward the host activity's counter and
 * calls its addDish when the animation ends. A 500 ms lock blocks lv1 clicks during this, and the
 * host activity must be MerchantDetailActivity2 because it is cast to that type.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.AnimUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.acts.DishDetailActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.adapter.Dish0Adapter;
import com.lantalor.adapter.DishTypeAdapter;
import com.lantalor.entities.Dish0;
import com.lantalor.entities.DishType;
import com.lantalor.entities.Merchant;
import com.lantalor.listeners.OnDishAddListener;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDetailFragment1 extends BaseFragment implements Handler.Callback{

	/**
	 * The system recreates fragments through this no-argument form.
	 */
	public MerchantDetailFragment1(){
	}

	/** The merchant travels in the arguments, which the system keeps when it recreates the page. */
	public MerchantDetailFragment1(Merchant m){
		Bundle args = new Bundle();
		args.putSerializable("merchant", m);
		setArguments(args);
	}
	private ListView lv0,lv1;
	private DishTypeAdapter adapter0;
	private Dish0Adapter adapter1;
	private ArrayList<DishType> list0 = new ArrayList<DishType>();
	private ArrayList<Dish0> list1 = new ArrayList<Dish0>();
	private Merchant merchant;
	@Override
	protected void initViews(View containerView) {
		// The page must be created through the Merchant constructor, since a fragment without
		// arguments gets null from getArguments().
		merchant = (Merchant) getArguments().getSerializable("merchant");

		lv0 = (ListView) containerView.findViewById(R.id.lv0);
		// Single choice mode lets request read the selected type through getCheckedItemPosition.
		lv0.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv1 = (ListView) containerView.findViewById(R.id.lv1);
		handler = new Handler(this);

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are ignored while isLock is set, which lasts until 500 ms after the last
				// add.
				if(!isLock)
				goTo(DishDetailActivity.class,new Intent()
				.putExtra("merchant", merchant)
				.putExtra("dishid", list1.get(position).getId())
				.putExtra("title", list1.get(position).getName()));
			}
		});
		requestMenu();
	}
	
	@Override
	protected int getContainerView() {
		return R.layout.frag_md1;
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
	public void refreshUI(Intent i) {
	}
	
	/**
	 * An empty lmt clears list1 before the request starts; other values append. The type id is
	 * taken from list0 at lv0's checked position.
	 */
	private void request(final String lmt){
		if("".equals(lmt))
			list1.clear();
		Global.getDishesList(aq,merchant.getId(),list0.get(lv0.getCheckedItemPosition()).getId(), lmt,
				new OnResultReturnListener() {
				@Override
				public void onFault(Throwable e) {

				}
				@Override
				public void onError(MAppException e) {

				}
				@Override
				public void onComplete(JSONObject response) {
					try {
						String str = response.getString("data");
						// A "null" or empty data string posts message 0. For example, a fresh load
						// for a type with no dishes leaves list1 cleared, so tv_empty is shown.
						if("null".equals(str)||"".equals(str)){
							handler.sendEmptyMessage(0);
						}else{
							ArrayList<Dish0> temp = JsonUtils.parse2Dish0List(str);
							list1.addAll(temp);
							// An empty parsed page posts 0 while earlier rows exist, and case 0
							// then leaves the list visible.
							if(list1.size()>0)
								handler.sendEmptyMessage(1);
							else
								handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	private void requestMenu(){
		Global.getDishesType(aq,new OnResultReturnListener() {
			@Override
			public void onFault(Throwable e) {

			}

			@Override
			public void onError(MAppException e) {

			}

			@Override
			public void onComplete(JSONObject response) {
				try {
					String str = response.getString("data");
					if("null".equals(str)||"".equals(str)){
						// Message 10 has no case in handleMessage, so an empty type list leaves
						// the page unchanged.
						handler.sendEmptyMessage(10);
					}else{
						// list0 is replaced by the parsed list, and message 11 then builds the
						// type list from it.
						list0 = JsonUtils.parse2DishType(str);
						handler.sendEmptyMessage(11);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	private Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			if(adapter0==null){
				adapter0 = new DishTypeAdapter(aq, list0,lv0);
				lv0.setAdapter(adapter0);
			}else{
				adapter0.notifyDataSetChanged();
			}

			// This listener is set again on every message 11, and each tap checks the row and
			// reloads its dishes from the start.
			lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					lv0.setItemChecked(position, true);
					adapter0.notifyDataSetChanged();
					request("");
				}
			});
			// Checking the first type here triggers the first dish load.
			if(list0!=null && list0.size()>0){
				lv0.setItemChecked(0, true);
				adapter0.notifyDataSetChanged();
				// dishes can only be requested once a type is checked
				request("");
			}
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			lv1.setVisibility(View.VISIBLE);
			if(adapter1==null){
				adapter1 = new Dish0Adapter(aq, list1, 
						new OnDishAddListener() {
					@Override
					public void onDishAdd(final Dish0 dish,View from) {

						// Removing the pending unlock before posting it again means rapid adds
						// keep the lock until 500 ms after the last one.
						handler.removeCallbacks(unlockRun);
						isLock = true;
						handler.postDelayed(unlockRun, 500);

						// The flight starts at the tapped view's window position and ends at the
						// activity's getTvn view.
						final int[] startLocation = new int[2];
						from.getLocationInWindow(startLocation);
						final ImageView buyImg = new ImageView(getContext());
						buyImg.setImageResource(R.drawable.circlebg);
						AnimUtils.setAnim(buyImg, ((MerchantDetailActivity2)getActivity()).getTvn(),
								startLocation,new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// The dish is passed to the activity only after the
										// animation ends, with its id, name, picture and price.
										buyImg.setVisibility(View.GONE);
										((MerchantDetailActivity2)getActivity()).addDish(
												dish.getId(),dish.getName(),
												dish.getPicturl(),dish.getPrice());
									}
								});

					}
				});
				lv1.setAdapter(adapter1);
			}else{
				adapter1.notifyDataSetChanged();
			}
			break;
		case 0:
			// The empty hint replaces lv1 only when no dishes are held at all.
			if(list1 == null || list1.size() ==0){
				aq.find(R.id.tv_empty).visible();
				lv1.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}
	
	/**
	 * isLock and unlockRun are only touched on the handler's thread, so no locking is needed
	 * between them.
	 */
	private boolean isLock = false;
	private Runnable unlockRun = new Runnable() {
		@Override
		public void run() {
			isLock = false;
		}
	};
}
