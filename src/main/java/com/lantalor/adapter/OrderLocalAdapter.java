package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.lantalor.entities.Merchant;
import com.lantalor.entities.Order;
import com.rentatec.zzdc.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Local orders not yet submitted: the merchant's picture and name, the number of dishes and the
 * total price.
 */
public class OrderLocalAdapter extends BaseAdapter{

	private ArrayList<Order> list ;
	private AQuery aq;
	private DecimalFormat df;
	
	public OrderLocalAdapter(AQuery aq, ArrayList<Order> list) {
		super();
		if(list == null){
			this.list = new ArrayList<Order>();
		}else{
			this.list = list;
		}
		this.aq=aq;
		df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.HALF_UP);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.list_item_order, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Order obj=list.get(position);
		Merchant merchant=obj.getMerchant();
		holder.tvName.setText(merchant.getName());
		holder.ivIcon.setImageResource(R.drawable.photo_default);
		holder.ivIcon.setImageUrl(merchant.getMerchant_image());
		holder.tvNum.setText("共"+obj.getCount()+"份");
		holder.tvPrice.setText("￥"+df.format(obj.getPrice()));
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvNum;
		TextView tvPrice;
		NetImageView ivIcon;
	}
	
}
