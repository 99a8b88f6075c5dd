package com.fenrizo.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tellelin.framework.utils.DensityUtil;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

/**
 * Drop-down menu below an anchor view; a tap on an entry closes it and reports the entry.
 */
public class PopupMenu {

	private Context context;
	private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	private OnItemSelectedListener listener;

	public PopupMenu(Context context) {
		this.context = context;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public MenuItem add(int itemId, String title) {
		MenuItem item = new MenuItem(itemId, title);
		items.add(item);
		return item;
	}

	public void showDropDown(View anchor) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_popup_menu, null);
		final PopupWindow popup = new PopupWindow(v, DensityUtil.dip2px(context, 150),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup)));
		ListView lv = (ListView) v.findViewById(R.id.items);
		lv.setAdapter(new ArrayAdapter<MenuItem>(context, R.layout.app_menu_list_item, R.id.title, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				if (listener != null) {
					listener.onItemSelected(items.get(position));
				}
			}
		});
		popup.showAsDropDown(anchor);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}
}
