/*
 * Shows a merchant's details: name, monthly sales, notice, address, two images and its favorite
 * count, plus a location row that opens a map. initViews reads merchantid from the arguments,
 * binds the views and calls request. Only after the detail response is parsed into obj does
 * request fill the views and attach the favorite and location handlers, which both read obj. doFav
 * posts the favorite and, when it succeeds, shows the count plus one with a toast.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.fenrizo.ui.WebViewActivity;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.entities.Merchant;
import com.rentatec.zzdc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDetailFragment3 extends BaseFragment {

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private NetImageView ivv1;
	private NetImageView ivv2;
	private CheckBox cb;
	private Merchant obj;
	private String merchantid;

	/**
	 * Fault and error callbacks are empty, so a failed load leaves the views as laid out and
	 * attaches no handlers.
	 */
	private void request() {
		Global.getMerchantDetail(aq, merchantid, new OnResultReturnListener() {
			@Override
			public void onFault(Throwable error) {
			}

			@Override
			public void onError(MAppException e) {
			}

			@Override
			public void onComplete(JSONObject json) {
				try {
					String data = json.getString("data");
					// obj is assigned before any handler is attached, so the handlers below never
					// see it null.
					obj = JsonUtils.parse2Obj(data, Merchant.class);
					tv1.setText(obj.getName());
					tv2.setText("月售" + obj.getMonthly_sales() + "份");
					tv3.setText(obj.getNotice());
					tv4.setText(obj.getAddress());
					ivv1.setImageUrl(obj.getAround());
					ivv2.setImageUrl(obj.getMerchant_image());
					cb.setText("" + obj.getCollection_num());
					// Returning true consumes every touch, so the checkbox never toggles its own
					// checked state; only ACTION_UP calls doFav, once per tap.
					cb.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								doFav();
							}
							return true;
						}
					});
					aq.find(R.id.rl_loc).clicked(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// open Baidu Map if installed, otherwise fall back to the web map
							try {
								// The intent URI names a scheme and package for the map app, and
								// the name and address are URI-encoded so commas or ampersands
								// cannot break the query; if no activity can handle it, the
								// exception sends control to the catch block.
								Intent intent = Intent
										.getIntent("intent://map/marker?location=" + obj.getLat() + "," + obj.getLon()
												+ "&title=" + Uri.encode(obj.getName()) + "&content=" + Uri.encode(obj.getAddress())
												+ "&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
								startActivity(intent);
							} catch (Exception e) {
								// The web fallback carries the same location, title and content
								// with output=html and is opened in WebViewActivity under the
								// merchant's name.
								String url = "http://api.map.baidu.com/marker?location=" + obj.getLat() + ","
										+ obj.getLon() + "&title=" + Uri.encode(obj.getName()) + "&content=" + Uri.encode(obj.getAddress())
										+ "&output=html&src=示例应用";
								Intent intent = new Intent().putExtra("title", obj.getName()).putExtra("url", url);
								goTo(WebViewActivity.class, intent);
								e.printStackTrace();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void doFav() {
		Global.doFavMerchant(aq, merchantid, new OnResultReturnListener() {
			@Override
			public void onFault(Throwable error) {
			}

			@Override
			public void onError(MAppException e) {
			}

			@Override
			public void onComplete(JSONObject json) {
				// The shown count is always obj's count plus one, and obj is not updated, so with
				// a count of 5 every successful tap shows 6.
				cb.setText("" + (obj.getCollection_num() + 1));
				showToast("收藏成功");
			}
		});
	}

	/**
	 * Required no-argument constructor for recreation; the id then comes from the saved arguments.
	 */
	public MerchantDetailFragment3() {
	}

	/** The id travels in the arguments, which the system keeps when it recreates the page. */
	public MerchantDetailFragment3(String merchantid) {
		Bundle args = new Bundle();
		args.putString("merchantid", merchantid);
		setArguments(args);
	}

	@Override
	protected void initViews(View containerView) {
		// Precondition: the arguments must hold "merchantid", which only the one-argument
		// constructor puts there.
		merchantid = getArguments().getString("merchantid");
		tv1 = (TextView) containerView.findViewById(R.id.tv1);
		tv2 = (TextView) containerView.findViewById(R.id.tv2);
		tv3 = (TextView) containerView.findViewById(R.id.tv3);
		tv4 = (TextView) containerView.findViewById(R.id.tv4);
		ivv1 = (NetImageView) containerView.findViewById(R.id.ivv1);
		ivv2 = (NetImageView) containerView.findViewById(R.id.ivv2);
		cb = (CheckBox) containerView.findViewById(R.id.cb);
		request();
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag_md3;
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
}
