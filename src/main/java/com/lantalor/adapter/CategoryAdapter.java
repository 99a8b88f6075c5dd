package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.lantalor.entities.Category;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * Grid cells of the merchant categories: icon and name.
 */
public class CategoryAdapter extends BaseAdapter{

	private ArrayList<Category> list ;
	private AQuery aq;
	
	public CategoryAdapter(AQuery aq, ArrayList<Category> list) {
		super();
		if(list == null){
			this.list = new ArrayList<Category>();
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
					R.layout.grid_item_1, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Category obj=list.get(position);
		holder.tvName.setText(obj.getName());
		holder.ivIcon.setImageResource(R.drawable.photo_default);
		holder.ivIcon.setImageUrl(obj.getImage());
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		NetImageView ivIcon;
	}
	
}
