/*
 * Shows Dish0 items as grid cells built from grid_item_dish, with name, monthly sales, price and a
 * remote image per cell. Cells are reused through a ViewHolder stored in the view tag. Tapping a
 * cell's add area passes the dish and its add icon to the OnDishAddListener and then redraws the
 * grid.
 */
package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.lantalor.entities.Dish0;
import com.lantalor.listeners.OnDishAddListener;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

public class Dish0Adapter2 extends BaseAdapter{

	private ArrayList<Dish0> list ;
	private AQuery aq;

	private OnDishAddListener listener;
	
	/**
	 * Null input yields an empty list; a non-null list is shared, not copied.
	 */
	public Dish0Adapter2(AQuery aq, ArrayList<Dish0> list,OnDishAddListener listener) {
		super();
		if(list == null){
			this.list = new ArrayList<Dish0>();
		}else{
			this.list = list;
		}
		this.aq=aq;
		this.listener=listener;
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
		// Lookups by id run only for a freshly inflated cell; a reused cell already carries its
		// ViewHolder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.grid_item_dish, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvSales = (TextView) convertView.findViewById(R.id.tv_sales);
			holder.rlAdd=(RelativeLayout) convertView.findViewById(R.id.rl_add);
			holder.ivAdd=(ImageView) convertView.findViewById(R.id.iv_add);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Dish0 obj=list.get(position);
		holder.tvName.setText(obj.getName());
		holder.tvSales.setText("月售"+obj.getMonthly_sales()+"份");
		// obj and itemHolder are final so the click handler captures this bind's dish and icon.
		final ViewHolder itemHolder=holder;
		// Reassigned on each bind because cells are recycled; a listener left from an earlier bind
		// would add the dish the cell showed before.
		holder.rlAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onDishAdd(obj,itemHolder.ivAdd);
				notifyDataSetChanged();
			}
		});
		holder.tvPrice.setText("￥"+obj.getPrice());
		holder.ivIcon.setImageUrl(obj.getPicturl());
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		TextView tvSales;
		RelativeLayout rlAdd;
		ImageView ivAdd;
		NetImageView ivIcon;
	}
	
	
}
