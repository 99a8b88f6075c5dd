/*
 * Shows the merchant passed in the "merchant" extra, with menu, photo and restaurant tabs in a
 * fragment host and a bottom bar holding the dish count and total of the current order. The order
 * comes from OrderController keyed by the merchant. It is reloaded on every resume and written
 * back on every pause, or removed when it has nothing to commit. addDish updates the order and
 * then the bar; tapping the bar opens PreOrderActivity once there is something to commit. The
 * navigation button tries a map app intent and falls back to a web map page.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fenrizo.ui.FragItem;
import com.fenrizo.ui.FragmentHost4Act2;
import com.fenrizo.ui.ImageTextView;
import com.fenrizo.ui.WebViewActivity;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseFragmentActivity;
import com.lantalor.entities.Merchant;
import com.lantalor.entities.Order;
import com.lantalor.entities.OrderController;
import com.lantalor.frags.MerchantDetailFragment1;
import com.lantalor.frags.MerchantDetailFragment2;
import com.lantalor.frags.MerchantDetailFragment3;
import com.rentatec.zzdc.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MerchantDetailActivity2 extends BaseFragmentActivity {

	/**
	 * Must be present in the intent; its name and id are read during onCreate.
	 */
	private Merchant merchant;
	private DecimalFormat df;
	private TextView tvn, tvp;
	private Order order;

	public TextView getTvn() {
		return tvn;
	}

	public TextView getTvp() {
		return tvp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantdetail2);
		tvn = (TextView) findViewById(R.id.tvn);
		tvp = (TextView) findViewById(R.id.tvp);
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");

		initTitlebar();

		FragmentHost4Act2 fh = (FragmentHost4Act2) findViewById(R.id.fh);
		fh.addItem(new FragItem("菜单", new MerchantDetailFragment1(merchant)));
		fh.addItem(new FragItem("照片", new MerchantDetailFragment2(merchant)));
		fh.addItem(new FragItem("餐厅", new MerchantDetailFragment3(merchant.getId())));
		fh.commit();

		initOrderList();
		aq.find(R.id.rl_bottom).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去预点菜界面
				if (order.getCommitStrArray() == null) {
					showToast("还没有点菜呢");
				} else {
					// Forwards this activity's own intent, so the "merchant" extra reaches
					// PreOrderActivity.
					goTo(PreOrderActivity.class, getIntent());
				}
			}
		});
	}

	/**
	 * Called from onPause: a null commit array removes the merchant's stored order, otherwise the
	 * current order replaces it.
	 */
	public void writeList2File() {
		if (order.getCommitStrArray() == null) {
			OrderController.getInstance().removeOrder(merchant.getId());
		} else {
			OrderController.getInstance().updateOrderList(merchant.getId(), order);
		}
	}

	/**
	 * Each added dish redraws the count and total from the order.
	 */
	public void addDish(String id, String name, String image, float price) {
		order.addDish(id, name, image, price);
		refresh();
	}

	private void refresh() {
		tvn.setText("" + order.getCount());
		tvp.setText("￥" + df.format(order.getPrice()));
	}

	private void initOrderList() {
		// "#.##" keeps at most two decimals and drops trailing zeros, rounding half up: 3.456
		// shows as "3.46", 12.50 as "12.5", 12.0 as "12".
		df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
		// Count and price are read straight away, so the controller is expected to return an order
		// even for a merchant with none saved.
		order = OrderController.getInstance().getOrderById(merchant);
		tvn.setText("" + order.getCount());
		tvp.setText("￥" + df.format(order.getPrice()));
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text(merchant.getName());
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setImageResource(R.drawable.navi);
		itv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens a marker at the merchant's coordinates in the Baidu Maps app; a parse
					// failure or a failed startActivity drops into the catch below.
					Intent intent = Intent.getIntent("intent://map/marker?location=" + merchant.getLat() + ","
							+ merchant.getLon() + "&title=" + Uri.encode(merchant.getName()) + "&content="
							+ Uri.encode(merchant.getAddress()) + "&src=正正点菜#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(intent); // 启动调用
				} catch (Exception e) {
					// Same marker as a web page, shown in WebViewActivity with the merchant name
					// as title.
					String url = "http://api.map.baidu.com/marker?location=" + merchant.getLat() + ","
							+ merchant.getLon() + "&title=" + Uri.encode(merchant.getName()) + "&content="
							+ Uri.encode(merchant.getAddress()) + "&output=html&src=正正点菜";
					Intent intent = new Intent().putExtra("title", merchant.getName()).putExtra("url", url);
					goTo(WebViewActivity.class, intent);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Result code 1 is reported both from the title bar's back button and from the system back
		// key.
		setResult(1);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the bar shows the order as it is currently stored.
		order = OrderController.getInstance().getOrderById(merchant);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 保存点菜记录
		writeList2File();
	}
}
