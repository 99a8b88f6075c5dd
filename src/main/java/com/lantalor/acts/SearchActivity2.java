/*
 * Shows the merchants that match the "keyword" extra, with pull-to-refresh and load-more. Every
 * fetch goes through request(). An empty lmt asks for the first page and replaces the rows, while
 * a merchant id asks for the rows after it and appends them. Results land in the shared list, and
 * a handler message then shows the empty view or creates or updates the adapter. Tapping the
 * keyword box reopens SearchActivity with this activity's intent, so the keyword travels back with
 * it.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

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

public class SearchActivity2 extends BaseFragmentActivity implements Handler.Callback, XListView.IXListViewListener {
	
	private String keyword;
	private XListView lv;
	private TextView auto;
	private Handler handler;
	private MerchantAdapter adapter;
	private Intent intent;
	private ArrayList<Merchant> list = new ArrayList<Merchant>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		
		handler = new Handler(this);
		
		intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		
		initTitlebar();
		
		init();
		
		request("",keyword);
		
	}

	private void init() {
		lv = (XListView) findViewById(R.id.lv);
		lv.setAutoLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		
		auto = (TextView) findViewById(R.id.auto);
		auto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goTo(SearchActivity.class, intent);
			}
		});
		auto.setText(keyword);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of list indices, so position 1 opens list.get(0).
				// The merchant is passed as the "merchant" extra.
				goTo(MerchantDetailActivity2.class, new Intent().putExtra("merchant", list.get(position-1)));
			}
		});
	}

	private void request(final String lmt ,String keyword) {
		// Only keyword and lmt change between calls. The location is the last one LocationUtils
		// holds.
		Global.getMerchantList(aq, LocationUtils.lastLon, LocationUtils.lastLat, "", null, "1", keyword, lmt, new OnResultReturnListener() {
			public void onFault(Throwable e) {
				// Every outcome, failures included, ends both the refresh and the load-more
				// indicators and leaves the rows as they were.
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			public void onError(MAppException e) {
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			public void onComplete(JSONObject response) {
				try {
					String data = response.getString("data");
					ArrayList<Merchant> templist = JsonUtils.parse2MerchantList(data);
					// The list is cleared only once a response has been read, so a failed refresh
					// keeps the old rows.
					if("".equals(lmt))
						list.clear();
					list.addAll(templist);
					
					// The check is on the combined list, so a load-more that returns nothing on a
					// non-empty list still sends 1 and keeps the rows.
					if (list.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}
		});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The empty view replaces the list only while no rows are held.
			if (list == null || list.size() == 0) {
				aq.find(R.id.tv_empty).visible();
				lv.setVisibility(View.GONE);
			}
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			lv.setVisibility(View.VISIBLE);
			// The adapter is created on the first non-empty result. Later batches change list in
			// place and only notify the adapter.
			if (adapter == null) {
				adapter = new MerchantAdapter(aq, list);
				lv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			
			lv.setRefreshTime(DateUtils.getTimeLabel(this));
			break;
		}
		return false;
	}
	
	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		// Hidden with INVISIBLE, so the title bar keeps the space the button takes up.
		btnSearch.setVisibility(View.INVISIBLE);
	}

	public void onRefresh() {
		request("",keyword);
	}

	public void onLoadMore() {
		// Uses the id of the last row as the paging cursor. With no rows, load-more falls back to
		// a first-page request.
		if(list != null && list.size() > 0)
			request(list.get(list.size()-1).getId(),keyword);
		else
			request("",keyword);
	}

}
