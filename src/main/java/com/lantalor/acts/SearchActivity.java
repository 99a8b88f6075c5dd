/*
 * Keeps a search-history list and passes a keyword on to SearchActivity2. The history is stored in
 * private SharedPreferences as one comma-joined string under "history", with the newest entry
 * first. refresh() rebuilds the list rows and the footer from that string, and save() and clear()
 * rewrite the string and then call refresh(). The search button saves the input before searching,
 * while tapping a history row searches without changing the stored order.
 */
package com.lantalor.acts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrizo.ui.ImageTextView;
import com.tellelin.framework.BaseFragmentActivity;
import com.lantalor.adapter.MArrayAdapter2;
import com.rentatec.zzdc.R;

public class SearchActivity extends BaseFragmentActivity implements Handler.Callback{
	
	private MArrayAdapter2 adapter_history;
	private Intent intent;
	private ListView lv;
	private EditText auto;
	private TextView tv_name;
	private View footer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// Reused for every search. onNewIntent swaps in the incoming intent, so the keyword is
		// added on top of whatever extras that intent already carries.
		intent = new Intent();
		
		initTitlebar();
		
		initAutoCompleteTextView();
	}

	private void initAutoCompleteTextView() {
		lv = (ListView) findViewById(R.id.lv);
		auto = (EditText) findViewById(R.id.auto);
		
		// Inflated once and added as a footer. refresh() only changes its label and click handler,
		// so the footer stays in place whether or not any history exists.
		footer = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer, null);
		tv_name = (TextView) footer.findViewById(R.id.tv_name);
		
		lv.addFooterView(footer);
		
		refresh();
		
	}
	
	private void refresh() {
		SharedPreferences sp = getSharedPreferences("com.rentatec.zzdc", Context.MODE_PRIVATE);
		String save_history = sp.getString("history", "");
		if(!"".equals(save_history)){
			// A trailing comma gives no empty element: "c,b,a," splits into three rows. An entry
			// that itself contains a comma shows up as several rows.
			final String[] hisArrays = save_history.split(",");
			adapter_history = new MArrayAdapter2(aq, hisArrays);
			lv.setAdapter(adapter_history);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// hisArrays is captured anew on each refresh, so a row position indexes the
					// array this adapter was built from.
					doSearch(hisArrays[position]);
				}
			});
			tv_name.setText("清除全部搜索记录");
			footer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clear();
				}
			});
		}else{
			// With no history an adapter is still installed, so rows from an earlier refresh
			// disappear, and the footer loses its clear handler.
			adapter_history = new MArrayAdapter2(aq, new String[0]);
			lv.setAdapter(adapter_history);
			tv_name.setText("暂无搜索记录");
			footer.setOnClickListener(null);
		}
	}

	/**
	 * Prepends the current input unless it is blank or an identical entry exists. A duplicate is
	 * neither reordered nor saved again, and the list is not refreshed.
	 */
	private void save() {
		String text = auto.getText().toString();
		if ("".equals(text.trim()))
			return;
		SharedPreferences sp = getSharedPreferences("com.rentatec.zzdc", Context.MODE_PRIVATE);
		String save_Str = sp.getString("history", "");
		
		// When nothing is stored, this yields a single empty string. It never matches, because
		// blank input has already returned.
		String[] hisArrays = save_Str.split(",");
		for (int i = 0; i < hisArrays.length; i++) {
			if(hisArrays[i].equals(text))
				return;
		}
		// New text goes in front with its own comma: saving "c" over "b,a," stores "c,b,a,".
		StringBuilder sb = new StringBuilder(text+",");
		sb.append(save_Str);
		sp.edit().putString("history", sb.toString()).commit();
		refresh();
	}
	
	private void clear(){
		SharedPreferences sp = getSharedPreferences("com.rentatec.zzdc", Context.MODE_PRIVATE);
		sp.edit().putString("history", "").commit();
		refresh();
	}
	
	private void initTitlebar() {
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// History is saved before the blank check in doSearch; save skips blank input.
				save();
				doSearch(auto.getText().toString());
			}
		});
	}
	
	/**
	 * Blank or whitespace-only text only shows a toast. Anything else becomes the keyword extra
	 * for SearchActivity2, untrimmed.
	 */
	private void doSearch(String text){
		if("".equals(text.trim())){
			showToast("请输入关键字");
		}else{
			intent.putExtra("keyword", text);
			goTo(SearchActivity2.class, intent);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		this.intent = intent;
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
}
