package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.lantalor.entities.Dish;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * Orders submitted to the server, one Dish each: the merchant's picture, name and address and the
 * order's total.
 */
public class OrderAdapter extends BaseAdapter{

	private ArrayList<Dish> list ;
	private AQuery aq;
	
	public OrderAdapter(AQuery aq, ArrayList<Dish> list) {
		super();
		if(list == null){
			this.list = new ArrayList<Dish>();
		}else{
			this.list = list;
		}
		this.aq=aq;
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
					R.layout.list_item_myorder, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Dish obj=list.get(position);
		holder.tvName.setText(obj.getName());
		holder.tvAddress.setText(obj.getAddress());
		holder.tvPrice.setText("合计：￥"+obj.getPrice());
		holder.ivIcon.setImageResource(R.drawable.photo_default);
		holder.ivIcon.setImageUrl(obj.getImage());
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvAddress;
		TextView tvPrice;
		NetImageView ivIcon;
	}
	
}
