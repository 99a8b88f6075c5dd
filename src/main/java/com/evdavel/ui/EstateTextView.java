/*
 * Two-text row for a title and its content, inflated from view_estate into itself. The attribute
 * constructors read the title, colour and size from the EasteTextView styleable, then initView
 * binds both texts and styles them alike. setText later fills in the content, or hides the whole
 * row when there is none.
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

/**
 * 
 * @ClassName: EstateTextView
 * 
 */
public class EstateTextView extends LinearLayout {
	/**
	 * Two-text row inflated from view_estate. The styleable gives title, colour and size.
	 */
	private TextView tv1;
	private TextView tv2;
	private String title = "";
	/**
	 * Black when the attribute is absent. With the one-argument constructor it stays 0, and that
	 * value is still applied to both texts.
	 */
	private int color;
	/**
	 * Pixels from getDimension; 0 means no size was given.
	 */
	private float textSize;
	private int defaultSize = 15;

	public EstateTextView(Context context) {
		super(context);
		initView();
	}

	public EstateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		color = typedArray.getColor(R.styleable.EasteTextView_titlecolor, Color.BLACK);
		textSize = typedArray.getDimension(R.styleable.EasteTextView_titlesize, 0f);
		typedArray.recycle();
		initView();
	}

	public EstateTextView(Context context, AttributeSet attrs, int defStyle) {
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
				.inflate(R.layout.view_estate, this, true);
		tv1 = (TextView) ll.findViewById(R.id.t1);
		tv2 = (TextView) ll.findViewById(R.id.t2);
		tv1.setText(title);
		tv1.setTextColor(color);
		tv2.setTextColor(color);
		// An exact float compare works because 0 is the literal default. For example, no titlesize
		// gives 0, so both texts get defaultSize 15 in TextView's default unit, scaled sp; a given
		// size is applied as raw pixels.
		if (textSize == 0) {
			tv1.setTextSize(defaultSize);
			tv2.setTextSize(defaultSize);
		} else {
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	public void setText(String title, String content) {
		// Null or empty content hides the row without touching either text, and no path restores
		// visibility later.
		if (content == null || "".equals(content)) {
			setVisibility(View.GONE);
		} else {
			tv1.setText(title);
			tv2.setText(content);
		}
	}

	public void setText(String content) {
		if (content == null || "".equals(content)) {
			setVisibility(View.GONE);
		} else {
			tv2.setText(content);
		}
	}
}
