/*
 * Reuses the edit layout to collect free-text feedback. The submit button sends the trimmed text
 * to the server and closes the screen only once the server confirms.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrizo.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.zzdc.Global;
import com.rentatec.zzdc.R;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private EditText et;
	/**
	 * Serves both as the field hint and as the toast shown for empty input, so the two messages
	 * always match.
	 */
	private String hint = "请留下您的宝贵意见,谢谢.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initTitlebar();
		et = (EditText) findViewById(R.id.et);
		et.setHint(hint);

	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("意见反馈");

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("提交反馈");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedback = et.getText().toString().trim();
				// Whitespace-only input trims to empty and is not sent. The screen stays open
				// until onComplete, so the typed text remains until the server confirms.
				if (!"".equals(feedback)) {
					Global.feedback(aq, feedback, new OnResultReturnListener() {
						@Override
						public void onFault(Throwable error) {
						}

						@Override
						public void onError(MAppException error) {
						}

						@Override
						public void onComplete(JSONObject json) {
							showToast("反馈成功.");
							finish();
						}
					});
				} else
					showToast(hint);

			}
		});
	}
}
