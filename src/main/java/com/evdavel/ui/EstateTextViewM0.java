/*
 * Title-and-content row inflated from view_estate_m, the same layout EstateTextViewM uses, and
 * used as the detail rows of EstateImageViewPlus. The constructors read the title, colour and size
 * from the EasteTextView styleable before initView styles the texts. The styleable colour reaches
 * only the title, while the content always gets a fixed colour constant. setText hides the row
 * when the content is null or empty, which is how EstateImageViewPlus drops its empty rows.
 */
package com.evdavel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatec.zzdc.R;

public class EstateTextViewM0 extends LinearLayout {
	private TextView tv1;
	private TextView tv2;
	private String title = "";
	private int color;
	private float textSize;
	private int defaultSize = 15;

	public EstateTextViewM0(Context context) {
		super(context);
		initView();
	}

	public EstateTextViewM0(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		color = typedArray.getColor(R.styleable.EasteTextView_titlecolor, Color.BLACK);
		textSize = typedArray.getDimension(R.styleable.EasteTextView_titlesize, 0f);
		typedArray.recycle();
		initView();
	}

	public EstateTextViewM0(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		color = typedArray.getColor(R.styleable.EasteTextView_titlecolor, Color.BLACK);
		textSize = typedArray.getDimension(R.styleable.EasteTextView_titlesize, 0f);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_estate_m, this, true);
		tv1 = (TextView) ll.findViewById(R.id.t1);
		tv2 = (TextView) ll.findViewById(R.id.t2);
		tv1.setText(title);
		tv1.setTextColor(color);
		// This is a fixed colour, so titlecolor has no effect on the content text.
		tv2.setTextColor(0xff464646);
		// Both texts share one size: defaultSize 15 in the default unit when the attribute is
		// absent, or the given pixel size otherwise.
		if (textSize == 0) {
			tv1.setTextSize(defaultSize);
			tv2.setTextSize(defaultSize);
		} else {
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	public void setText(String title, String content) {
		if (content == null || "".equals(content)) {
			setVisibility(View.GONE);
		} else {
			tv1.setText(title);
			tv2.setText(content);
		}
	}

	/**
	 * EstateImageViewPlus calls this with each row string. An empty string hides only this row,
	 * not the card.
	 */
	public void setText(String content) {
		if (content == null || "".equals(content)) {
			setVisibility(View.GONE);
		} else {
			tv2.setText(content);
		}
	}
}
