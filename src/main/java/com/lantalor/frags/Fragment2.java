/*
 * Shows two order sections and their shared empty hint: locally stored orders from the
 * OrderController singleton (list1 in lv1 under ll1) and server orders parsed as Dish rows (list2
 * in lv2 under ll2). The server list is fetched through Global.getOrderList. Its callback fills
 * list2 and posts message 2, and handleMessage then updates ll2, adapter2 and tv_empty21. Both
 * lists are reloaded when the page becomes visible and after any activity result, and the server
 * list also reloads on a login "on" refresh. Long-press menus delete rows, either from the
 * controller or through Global.delOrder, and then recheck which sections and hint to show.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.fenrizo.ui.StaticListView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.zzdc.Global;
import com.lantalor.acts.AfterOrderActivity;
import com.lantalor.acts.MerchantDetailActivity2;
import com.lantalor.adapter.OrderAdapter;
import com.lantalor.adapter.OrderLocalAdapter;
import com.lantalor.entities.Dish;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderController;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**菜单
 */
public class Fragment2 extends BaseFragment implements Handler.Callback{

	/**
	 * lv1 lists the local orders in list1 and lv2 the server rows in list2; onCreateContextMenu
	 * tells them apart by identity.
	 */
	private StaticListView	lv1,lv2;
	private ArrayList<Order> list1;
	/**
	 * Created once and filled in place, so adapter2 keeps pointing at the same list and
	 * notifyDataSetChanged is enough after later responses.
	 */
	private ArrayList<Dish> list2 = new ArrayList<Dish>();
	private OrderLocalAdapter adapter1;
	private OrderAdapter adapter2;
	@Override
	protected void initViews(View containerView) {
		// Handler(this) routes message 2 from the request callback to handleMessage on the looper
		// of the thread that ran initViews.
		handler = new Handler(this);
		lv1 = (StaticListView) containerView.findViewById(R.id.lv1);
		lv2 = (StaticListView) containerView.findViewById(R.id.lv2);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request code 211 is not checked on return; onActivityResult reloads both lists
				// for any result.
				goToForResult(MerchantDetailActivity2.class,
						new Intent().putExtra("merchant", list1.get(position).getMerchant()),
						211);
			}
		});
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goTo(AfterOrderActivity.class,new Intent().putExtra("dish", list2.get(position)));
			}
		});
		// Both lists need registering so a long-press on either opens a menu.
		registerForContextMenu(lv1);
		registerForContextMenu(lv2);
		// Only the local list loads here; the server list waits for visibility, login or an
		// activity result.
		initOrderList();
	}

	/**
	 * The adapter is built even when list1 is null or empty, so deleteLocalOrder always has an
	 * adapter1 to notify.
	 */
	private void initOrderList() {
		list1 = OrderController.getInstance().getList();
		adapter1 = new OrderLocalAdapter(aq,list1);
		if(list1 == null || list1.size() ==0){
			aq.find(R.id.ll1).gone();
		}else{
			aq.find(R.id.ll1).visible();
			lv1.setAdapter(adapter1);
		}
	}
	
	/**
	 * An empty lmt means a fresh load that clears list2 first, and any other value appends to it.
	 * onFault and onError do nothing, so the previous rows and sections stay as they were.
	 */
	private void requestOrder2(final String lmt){
		Global.getOrderList(aq,lmt,new OnResultReturnListener() {
			@Override
			public void onFault(Throwable e) {

			}

			@Override
			public void onError(MAppException e) {

			}

			@Override
			public void onComplete(JSONObject response) {
				// The clear happens only when the response arrives, so the old rows stay on screen
				// during the request.
				if("".equals(lmt))
					list2.clear();
				try {
					String str = response.getString("data");
					ArrayList<Dish> temp = JsonUtils.parse2OrderList(str);
					list2.addAll(temp);
					// UI changes are deferred to message 2 instead of being made inside the
					// callback.
					handler.sendEmptyMessage(2);
				} catch (JSONException e) {
					// A missing or bad "data" field sends no message, so ll2 and tv_empty21 keep
					// their previous state.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag2;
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
		return "我的菜单";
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
		// A login "on" reloads the server orders only when Global.user is set, and "off" changes
		// nothing on this page.
		String str = i.getStringExtra("login");
		if("on".equals(str)){
			if(Global.user!=null){
				requestOrder2("");
			}
		}else if("off".equals(str)){
		}
	}

	private Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// For example, a fresh load that returns zero dishes leaves list2 empty, so ll2 is
			// hidden, and tv_empty21 then shows if ll1 is hidden too.
			if(list2 == null || list2.size() ==0){
				aq.find(R.id.ll2).gone();
			}else{
				aq.find(R.id.ll2).visible();
				// adapter2 is built on the first non-empty result and reused afterwards.
				if(adapter2 == null){
					adapter2 = new OrderAdapter(aq, list2);
					lv2.setAdapter(adapter2);
				}else{
					adapter2.notifyDataSetChanged();
				}
			}
			// tv_empty21 shows only when both ll1 and ll2 are GONE.
			aq.find(R.id.tv_empty21).visibility(aq.find(R.id.ll1).getView().getVisibility() == View.GONE
					&& aq.find(R.id.ll2).getView().getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager may show this page before its views exist; they load the local orders then.
		if(isVisibleToUser && getView() != null){
			initOrderList();
			requestOrder2("");
			// This check runs right after requestOrder2 is started. ll2 therefore still reflects
			// the previous response, and message 2 checks again with the new one. tv_empty21
			// shows only when both sections are gone.
			if(aq.find(R.id.ll1).getView().getVisibility()==View.GONE
					&& aq.find(R.id.ll2).getView()
					.getVisibility()==View.GONE){
				aq.find(R.id.tv_empty21).visible();
			}else{
				aq.find(R.id.tv_empty21).gone();
			}
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This repeats the visibility refresh, and the empty-hint check below sees ll2 as the
		// previous response left it.
		initOrderList();
		requestOrder2("");
		if(aq.find(R.id.ll1).getView().getVisibility()==View.GONE
				&& aq.find(R.id.ll2).getView()
				.getVisibility()==View.GONE){
			aq.find(R.id.tv_empty21).visible();
		}else{
			aq.find(R.id.tv_empty21).gone();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// lv1 gets the local-order delete menu, and any other registered view, which here is lv2,
		// gets the server delete menu.
		if(v == lv1)
			getActivity().getMenuInflater().inflate(R.menu.locorderdel, menu);
		else
			getActivity().getMenuInflater().inflate(R.menu.orderdel, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only delete_message1 targets list1, and every other item id deletes from list2 at the
		// pressed position.
		if(item.getItemId() == R.id.delete_message1){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int index = info.position;
			deleteLocalOrder(list1.get(index));
		}else{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int index = info.position;
			deleteOrder(list2.get(index));
		}
		return super.onContextItemSelected(item);
	}
	

	private void deleteLocalOrder(Order obj) {
		// list1 and adapter1 change only when the controller reports the order as removed, but the
		// section and hint checks run either way.
		if(OrderController.getInstance().removeOrder(obj.getId())){
			list1.remove(obj);
			adapter1.notifyDataSetChanged();
		}
		if(list1 == null || list1.size() ==0){
			aq.find(R.id.ll1).gone();
		}
		if(aq.find(R.id.ll1).getView().getVisibility()==View.GONE
				&& aq.find(R.id.ll2).getView()
				.getVisibility()==View.GONE){
			aq.find(R.id.tv_empty21).visible();
		}else{
			aq.find(R.id.tv_empty21).gone();
		}
	}
	
	private void deleteOrder(final Dish obj) {
		// The row leaves list2 only after the server confirms the deletion; a fault or error
		// leaves it in place.
		Global.delOrder(aq, obj.getId(), new OnResultReturnListener() {
			@Override
			public void onFault(Throwable e) {

			}

			@Override
			public void onError(MAppException e) {

			}

			@Override
			public void onComplete(JSONObject response) {
				list2.remove(obj);
				adapter2.notifyDataSetChanged();
				// When the last server row is deleted, ll2 hides, and tv_empty21 appears if ll1 is
				// hidden as well.
				if(list2 == null || list2.size() ==0){
					aq.find(R.id.ll2).gone();
				}
				if(aq.find(R.id.ll1).getView().getVisibility()==View.GONE
						&& aq.find(R.id.ll2).getView()
						.getVisibility()==View.GONE){
					aq.find(R.id.tv_empty21).visible();
				}else{
					aq.find(R.id.tv_empty21).gone();
				}
			}
		});
	}
	

}
