package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.lantalor.entities.Merchant;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * Each row shows a merchant's picture, name, monthly sales and address.
 */
public class MerchantAdapter extends BaseAdapter{

	private ArrayList<Merchant> list ;
	private AQuery aq;
	
	/**
	 * A non-null list is kept by reference, so later changes to it show after
	 * notifyDataSetChanged. Null becomes an empty list.
	 */
	public MerchantAdapter(AQuery aq, ArrayList<Merchant> list) {
		super();
		if(list == null){
			this.list = new ArrayList<Merchant>();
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
					R.layout.list_item_merchant, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvSales = (TextView) convertView.findViewById(R.id.tv_sales);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Merchant obj=list.get(position);
		holder.tvName.setText(obj.getName());
		holder.tvSales.setText("月售"+obj.getMonthly_sales()+"份");
		holder.tvAddress.setText(obj.getAddress());
		// A recycled row keeps the previous picture while a merchant without one is shown, so the
		// placeholder is put back first.
		holder.ivIcon.setImageResource(R.drawable.photo_default);
		holder.ivIcon.setImageUrl(obj.getMerchant_image());
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvSales;
		TextView tvAddress;
		NetImageView ivIcon;
	}
	
}
