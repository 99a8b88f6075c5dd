package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * One line of text per string of the list.
 */
public class MArrayAdapter extends BaseAdapter{

	private ArrayList<String> list ;
	private AQuery aq;
	
	public MArrayAdapter(AQuery aq, ArrayList<String> list) {
		super();
		if(list == null){
			this.list = new ArrayList<String>();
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
					R.layout.list_item_array, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvName.setText(list.get(position));
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
	}
	
}
