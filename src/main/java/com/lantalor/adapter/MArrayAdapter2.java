package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rentatec.zzdc.R;

/**
 * The array form of MArrayAdapter: one line of text per string.
 */
public class MArrayAdapter2 extends BaseAdapter{

	private String[] array ;
	private AQuery aq;
	
	public MArrayAdapter2(AQuery aq, String[] array) {
		super();
		if(array == null){
			this.array = new String[0];
		}else{
			this.array = array;
		}
		this.aq=aq;
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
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
		holder.tvName.setText(array[position]);
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
	}
	
}
