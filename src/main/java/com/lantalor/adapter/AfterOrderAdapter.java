package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lantalor.entities.DishA;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * The lines of a submitted order: dish name, count and unit price.
 */
public class AfterOrderAdapter extends BaseAdapter{

	private ArrayList<DishA> list ;
	private AQuery aq;
	
	public AfterOrderAdapter(AQuery aq, ArrayList<DishA> list) {
		super();
		if(list == null){
			this.list = new ArrayList<DishA>();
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
					R.layout.list_item_afterorder, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		DishA obj=list.get(position);
		holder.tvName.setText(obj.getName());
		holder.tvNum.setText("×"+obj.getCount());
		holder.tvPrice.setText("￥"+obj.getPrice());
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvNum;
		TextView tvPrice;
	}
	
}
