/*
 * Shows the user's favourite merchants for the last known location and lets them open or delete
 * each one. The network replies update the shared list. They then post message 0 (maybe nothing to
 * show) or 1 (rows to show) to the Handler, and handleMessage switches between the empty view and
 * the list. Pull-to-refresh calls request with an empty lmt, and load-more is switched off. A long
 * press opens a context menu whose delete action removes the merchant on the server, then from the
 * list once the server accepts.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.XListView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.LocationUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.adapter.MerchantAdapter;
import com.lantalor.entities.Merchant;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavActivity extends BaseFragmentActivity implements
		Handler.Callback, XListView.IXListViewListener {

	private Handler handler;

	private XListView lv;
	private ArrayList<Merchant> list = new ArrayList<Merchant>();
	private MerchantAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfav);

		// Created in onCreate, so this Handler runs handleMessage on the main thread, whichever
		// thread the reply callbacks post from.
		handler = new Handler(this);
		
		initTitlebar();
		init();

		// An empty lmt means a fresh load, so the reply replaces the list.
		request("");
	}

	private void init() {
		lv = (XListView) findViewById(R.id.lv);
		// Only pull-to-refresh is enabled; both ways of loading more are turned off below.
		lv.setAutoLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);
		// Long presses on rows reach onCreateContextMenu and then onContextItemSelected.
		registerForContextMenu(lv);

		lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions are one ahead of list indexes: position 1 opens list.get(0).
				goTo(MerchantDetailActivity2.class, new Intent()
						.putExtra("merchant", list.get(position - 1)));
			}
		});
	}

	/**
	 * Passes lmt through with the last known latitude and longitude. Each outcome stops both list
	 * indicators and posts a message for handleMessage.
	 */
	private void request(final String lmt) {

		Global.getFavList(aq, LocationUtils.lastLat, LocationUtils.lastLon,
				lmt, new OnResultReturnListener() {

					@Override
					public void onError(MAppException e) {
						lv.stopRefresh();
						lv.stopLoadMore();
						// Message 0 only swaps in the empty view when the list is already empty,
						// so rows from an earlier load stay visible after an error.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(JSONObject response) {
						try {

							String str = response.getString("data");

								ArrayList<Merchant> templist = JsonUtils
										.parse2MerchantList(str);
								// Only an empty lmt clears, once the reply is read, so a failed
								// refresh keeps the rows shown; any other value appends.
								if ("".equals(lmt)) {
									list.clear();
								}
								list.addAll(templist);

								// The list field is set when declared and never reassigned, so
								// this comes down to whether any rows exist after the merge.
								if (list != null && list.size() != 0)
									handler.sendEmptyMessage(1);
								else
									handler.sendEmptyMessage(0);
							
						} catch (JSONException e) {
							// The return still runs the finally block, so the indicators stop on a
							// parse failure too.
							handler.sendEmptyMessage(0);
							e.printStackTrace();
							return;
						} finally {
							lv.stopRefresh();
							lv.stopLoadMore();
						}
					}

					@Override
					public void onFault(Throwable e) {
						// 网络异常
						handler.sendEmptyMessage(0);
						lv.stopRefresh();
						lv.stopLoadMore();
					}

				});

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages carry no data; they use only what, and all rows come from the shared list
		// field.
		switch (msg.what) {
		case 0:
			if (list == null || list.size() == 0) {
				aq.find(R.id.tv_empty).visible();
				lv.setVisibility(View.GONE);
			}
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			lv.setVisibility(View.VISIBLE);

			// The adapter is built once, on the first reply with rows. Later replies change list
			// in place and only notify the adapter.
			if (adapter == null) {
				adapter = new MerchantAdapter(aq, list);
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler's
		// version does nothing.
		return false;
	}
	
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("我的收藏");

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onRefresh() {
		// The empty lmt makes the reply replace the list rather than append to it.
		request("");
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favdel, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_message) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// Same one-row offset as item clicks: menu position 3 deletes list.get(2).
			int index = info.position;

			deleteFavourite(list.get(index - 1));
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Only a successful reply changes anything; on a fault or error the row stays in the list and
	 * nothing is shown.
	 */
	private void deleteFavourite(final Merchant obj) {
		Global.doDelMerchant(aq, obj.getId(), new OnResultReturnListener() {

			@Override
			public void onFault(Throwable e) {
			}

			@Override
			public void onError(MAppException e) {

			}

			@Override
			public void onComplete(JSONObject response) {
				list.remove(obj);
				adapter.notifyDataSetChanged();

				// Deleting the last favourite switches to the empty view, just as message 0 does.
				if (list == null || list.size() == 0) {
					aq.find(R.id.tv_empty).visible();
					lv.setVisibility(View.GONE);
				}
			}
		});
	}

}
