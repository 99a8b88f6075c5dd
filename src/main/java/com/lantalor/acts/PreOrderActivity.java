/*
 * Confirms the pending order for the merchant passed in the "merchant" extra, before it is
 * submitted. onCreate must read the merchant before initOrderList, which loads the Order from
 * OrderController and sets up the price format. getOrderList and refresh both depend on that
 * setup. Taps in PreOrderAdapter reach onItemChanged, which adds or removes a dish on the Order
 * and then updates the count and price labels. Submitting sends the order's commit strings and the
 * note text. On success it drops the order from OrderController and sends a broadcast.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.zzdc.Global;
import com.lantalor.adapter.PreOrderAdapter;
import com.lantalor.entities.Dish;
import com.lantalor.entities.Merchant;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderController;
import com.lantalor.listeners.OnItemChangedListener;
import com.rentatec.zzdc.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 预订单页面
 * 
 */
public class PreOrderActivity extends BaseActivity implements Handler.Callback {

	private ListView lv;
	private PreOrderAdapter adapter;

	private ArrayList<Dish> dishlist;

	private Button btnOK;
	private TextView tvn;
	private TextView tvp;
	private EditText et;
	/**
	 * Formats prices with at most two decimals, rounding half up.
	 */
	private DecimalFormat df;

	public TextView getTvn() {
		return tvn;
	}

	public TextView getTvp() {
		return tvp;
	}

	/**
	 * Loaded from OrderController for the merchant in initOrderList; dish changes go straight to
	 * this object.
	 */
	private Order order;
	private Merchant merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preorder);
		tvn = (TextView) findViewById(R.id.tvn);
		tvp = (TextView) findViewById(R.id.tvp);
		btnOK = (Button) findViewById(R.id.btn_ok);
		lv = (ListView) findViewById(R.id.lv);
		et = (EditText) findViewById(R.id.et1);
		// The merchant must be read before initOrderList, which uses it to find the order.
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");

		initTitlebar();
		// Must run before getOrderList, which reads order.getDishes().
		initOrderList();
		getOrderList();
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	/**
	 * 提交订单到服务器
	 */
	private void submit() {
		// A null array stops submission with a toast; otherwise its first three entries go to
		// commitOrder in order.
		String[] strarray = order.getCommitStrArray();
		if(strarray == null)
			showToast("没菜恕不能下单");
		else {
			Global
					.commitOrder(aq, order.getId(), strarray[0], strarray[1],
							strarray[2], et.getText().toString().trim(),
							new OnResultReturnListener() {
								@Override
								public void onFault(Throwable e) {
								}

								@Override
								public void onError(MAppException e) {
								}

								@Override
								public void onComplete(JSONObject response) {
									// Runs only on success. Faults and errors leave the order in
									// place and show nothing.
									OrderController.getInstance().removeOrder(
											order.getId());
									showToast("下单成功");
									sendBroadcast(new Intent().setAction("com.fenrizo.shundownact.zzdc"));
									
								}
							});
		}
	}

	private void getOrderList() {
		// Adapter positions index this list, and onItemChanged reads dishes from it by position.
		dishlist = order.getDishes();
		adapter = new PreOrderAdapter(aq, dishlist,
				new OnItemChangedListener() {
					@Override
					public void onItemChanged(int position, boolean isMinus) {
						// Minus removes by dish id. Plus calls addDish with the same dish's id,
						// name, image and price.
						if (isMinus)
							removeDish(dishlist.get(position).getId());
						else {
							Dish d = dishlist.get(position);
							addDish(d.getId(), d.getName(), d.getImage(), d.getPrice());
						}
					}
				});
		lv.setAdapter(adapter);
	}
	
	private void writeList2File() {
		OrderController.getInstance().updateOrderList(merchant.getId(), order);
	}
	
	private void addDish(String id, String name, String img, float price) {
		order.addDish(id, name, img, price);
		refresh();
	}
	
	private void removeDish(String dishId) {
		order.delDish(dishId);
		refresh();
	}

	/**
	 * Labels show the order's count and price, for example a price of 3.456 shows as ￥3.46 and
	 * 12.0 as ￥12.
	 */
	private void refresh() {
		tvn.setText(order.getCount()+"");
		tvp.setText("￥" + df.format(order.getPrice()));
	}

	private void initOrderList() {
		// The pattern drops trailing zeros and caps the value at two decimal places.
		df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		
		order = OrderController.getInstance().getOrderById(merchant);

		tvn.setText(order.getCount()+"");
		
		tvp.setText("￥" + df.format(order.getPrice()));
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("确认菜单");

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
	protected void onResume() {
		super.onResume();
		// onCreate has already set order and df, so refresh can read them here on every return to
		// the screen.
		refresh();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
