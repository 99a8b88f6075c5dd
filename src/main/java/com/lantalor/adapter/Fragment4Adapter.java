package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lantalor.entities.Frag4Item;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * Rows of the personal centre: icon, title and the text on the right.
 */
public class Fragment4Adapter extends BaseAdapter{

	private ArrayList<Frag4Item> list ;
	private AQuery aq;
	
	public Fragment4Adapter(AQuery aq, ArrayList<Frag4Item> list) {
		super();
		if(list == null){
			this.list = new ArrayList<Frag4Item>();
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
					R.layout.list_item_4, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Frag4Item obj=list.get(position);
		holder.ivIcon.setImageResource(obj.getIcon());
		holder.tvName.setText(obj.getTitle());
		holder.tvValue.setText(obj.getContent());
		return convertView;
	}
	
	public static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvValue;
	}
	
}
