package com.lantalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.androidquery.AQuery;
import com.lantalor.entities.Dish;
import com.lantalor.listeners.OnItemChangedListener;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * The dishes of the order being confirmed: picture, name, unit price and count, with a minus and a
 * plus button that report the row to the listener (isMinus true for minus).
 */
public class PreOrderAdapter extends BaseAdapter{

	private ArrayList<Dish> list ;
	private AQuery aq;

	private OnItemChangedListener listener;
	
	/**
	 * The list is kept by reference: the listener changes it (a dish whose count reaches 0 leaves
	 * it) and the rows are bound again afterwards.
	 */
	public PreOrderAdapter(AQuery aq, ArrayList<Dish> list,OnItemChangedListener listener) {
		super();
		if(list == null){
			this.list = new ArrayList<Dish>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(aq.getContext()).inflate(
					R.layout.list_item_preorder, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.btnMinus = (Button) convertView.findViewById(R.id.btn1);
			holder.btnPlus = (Button) convertView.findViewById(R.id.btn2);
			holder.ivIcon=(NetImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Dish obj=list.get(position);
		holder.tvName.setText(obj.getName());
		holder.tvPrice.setText("￥"+obj.getPrice());
		holder.tvNum.setText(""+obj.getCount());
		holder.ivIcon.setImageResource(R.drawable.photo_default);
		holder.ivIcon.setImageUrl(obj.getImage());
		// Set again on every bind, so a recycled row reports its current position.
		holder.btnMinus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onItemChanged(position, true);
				notifyDataSetChanged();
			}
		});
		holder.btnPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onItemChanged(position, false);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	public static class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		TextView tvNum;
		Button btnMinus;
		Button btnPlus;
		NetImageView ivIcon;
	}
	
}
