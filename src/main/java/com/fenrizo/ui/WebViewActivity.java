package com.fenrizo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellelin.framework.BaseActivity;
import com.rentatec.zzdc.R;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		aq.find(R.id.titlebar_title).text(intent.getStringExtra("title"));
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		WebView wv = (WebView) findViewById(R.id.wv_c);
		wv.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(intent.getStringExtra("url"));
	}
}
