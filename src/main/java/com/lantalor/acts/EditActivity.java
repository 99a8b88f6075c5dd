/*
 * A generic single-field editor. The caller passes "name" as the title, plus "hint" and the
 * initial "content". The confirm button returns the trimmed text as "content" with result code 202
 * and closes the screen; back closes it without that result.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrizo.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.rentatec.zzdc.R;

public class EditActivity extends BaseActivity {
	private String name;
	private String hint;
	private String content;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		Intent i = getIntent();
		name = i.getStringExtra("name");
		hint = i.getStringExtra("hint");
		content = i.getStringExtra("content");
		initTitlebar();
		et = (EditText) findViewById(R.id.et);
		et.setHint(hint);
		et.setText(content);
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text(name);

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("确定");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(et.getText().toString().trim());
			}
		});
	}

	/**
	 * Overloads the framework's setResult(int, Intent). Callers must test for 202, since leaving
	 * through back keeps the default cancelled result.
	 */
	private void setResult(String content) {
		Intent i = new Intent();
		i.putExtra("content", content);
		setResult(202, i);
		finish();
	}

}
