/*
 * Title-and-content pair built on FrameLayout rather than LinearLayout, inflated from
 * view_estate_p into itself. The attribute constructors read the title, colour and size from the
 * EasteTextView styleable, then initView applies them alike to both texts. setText fills in the
 * content, or hides the whole view when the content is null or empty.
 */
package com.evdavel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentatec.zzdc.R;

public class EstateTextViewP extends FrameLayout {
	private TextView tv1;
	private TextView tv2;
	private String title ="";
	private int color;
	private float textSize;
	private int defaultSize = 15; 

	public EstateTextViewP(Context context) {
		super(context);
		initView();
	}

	public EstateTextViewP(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		color = typedArray.getColor(R.styleable.EasteTextView_titlecolor, Color.BLACK);
		textSize = typedArray.getDimension(R.styleable.EasteTextView_titlesize, 0f);
		typedArray.recycle();
		initView();
	}

	public EstateTextViewP(Context context, AttributeSet attrs, int defStyle) {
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
		// With attachToRoot true, inflate returns this FrameLayout, which is why the cast must
		// match the base class.
		FrameLayout ll = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_estate_p, this, true);
        tv1 = (TextView) ll.findViewById(R.id.t1);
		tv2 = (TextView) ll.findViewById(R.id.t2);
		tv1.setText(title);
		tv1.setTextColor(color);
		tv2.setTextColor(color);
		// 0 is the getDimension default, so an absent titlesize yields size 15 in the default
		// unit; any value that was set is applied as pixels.
		if (textSize == 0) {
			tv1.setTextSize(defaultSize);
			tv2.setTextSize(defaultSize);
		} else {
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
	
	public void setText(String title,String content) {
		if (content == null || "".equals(content)) {
			setVisibility(View.GONE);
		}else {
			tv1.setText(title);
			tv2.setText(content);
		}
	}

	/**
	 * Only this overload prepends the constant prefix string to the content. The two-argument
	 * overload sets the content as given, so the same text renders differently through the two.
	 */
	public void setText(String content) {
		if (content == null || "".equals(content)) {
			setVisibility(View.GONE);
		} else {
			tv2.setText("　　　　　" + content);
		}
		
	}
}
