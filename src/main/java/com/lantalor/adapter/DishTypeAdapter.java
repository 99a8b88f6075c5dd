/*
 * Lists DishType names and marks the row at the ListView's checked position with its own dash
 * background and text colour. The checked position is read from the ListView passed in, so the
 * highlight follows that list's choice state.
 */
package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lantalor.entities.DishType;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

public class DishTypeAdapter extends BaseAdapter{

	private ArrayList<DishType> list ;
	private AQuery aq;
	private ListView lv;
	
	/**
	 * A null list is replaced by an empty one; lv must be the ListView whose checked item decides
	 * the highlight.
	 */
	public DishTypeAdapter(AQuery aq, ArrayList<DishType> list,ListView lv) {
		super();
		if(list == null){
			this.list = new ArrayList<DishType>();
		}else{
			this.list = list;
		}
		this.aq=aq;
		this.lv=lv;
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
					R.layout.list_item_dishmenu, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dash=(TextView) convertView.findViewById(R.id.dash);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		DishType obj=list.get(position);
		holder.tvName.setText(obj.getDishtype());
		
		// Styling is chosen only here, so a new checked item shows once rows are rebound; with
		// nothing checked the ListView reports -1 and every row gets the plain style.
		if(lv.getCheckedItemPosition() == position){
			holder.dash.setBackgroundResource(R.drawable.dishmenubgp);
			holder.tvName.setTextColor(aq.getContext().getResources().getColor(R.color.jnb_orange1));
		}else {
			holder.dash.setBackgroundResource(R.drawable.dishmenubgn);
			holder.tvName.setTextColor(aq.getContext().getResources().getColor(R.color.app_text1));
		}
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView dash;
	}
	
}
