/*
 * Titled card with a network image and four EstateTextViewM0 rows, inflated from view_estateplus
 * into itself. The constructors read the title from the EasteTextView styleable before initView
 * binds the children and shows the title in tv0. The setTextUrl overloads hide the whole card when
 * all four strings and the URL are empty. Otherwise each row hides itself through
 * EstateTextViewM0.setText when its own string is null or empty.
 */
package com.evdavel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrizo.ui.NetImageView;
import com.rentatec.zzdc.R;

public class EstateImageViewPlus extends LinearLayout {
	private NetImageView image;
	private TextView tv0;
	private EstateTextViewM0 tv1;
	private EstateTextViewM0 tv2;
	private EstateTextViewM0 tv3;
	private EstateTextViewM0 tv4;
	private String title = "";

	public EstateImageViewPlus(Context context) {
		super(context);
		initView();
	}

	/**
	 * The title comes from the same styleable as EstateTextView. It is null when the attribute is
	 * absent.
	 */
	public EstateImageViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		typedArray.recycle();
		initView();
	}

	public EstateImageViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_estateplus, this, true);
		tv0 = (TextView) ll.findViewById(R.id.tt0);
		tv1 = (EstateTextViewM0) ll.findViewById(R.id.tt1);
		tv2 = (EstateTextViewM0) ll.findViewById(R.id.tt2);
		tv3 = (EstateTextViewM0) ll.findViewById(R.id.tt3);
		tv4 = (EstateTextViewM0) ll.findViewById(R.id.tt4);
		image = (NetImageView) ll.findViewById(R.id.ii);
		tv0.setText(title);
	}
	
	public void setTextUrl(String t0, String s1,String s2, String s3, String s4,String url) {
		boolean b1 = s1 == null || "".equals(s1);
		boolean b2 = s2 == null || "".equals(s2);
		boolean b3 = s3 == null || "".equals(s3);
		boolean b4 = s4 == null || "".equals(s4);
		boolean b5 = url == null || "".equals(url);
		// The early return skips every setter, so a hidden card keeps its old texts and image, and
		// nothing here makes the card visible again.
		if (b1 && b2 && b3 && b4 && b5) {
			setVisibility(View.GONE);
			return;
		}
		tv0.setText(t0);
		// Example: s1 "a", s2 to s4 null and url "u" keep the card shown; tv1 shows "a", tv2 to
		// tv4 each go GONE, and the image gets "u".
		tv1.setText(s1);
		tv2.setText(s2);
		tv3.setText(s3);
		tv4.setText(s4);
		image.setImageUrl(url);
	}

	public void setTextUrl(String s1,String s2, String s3, String s4,String url) {
		boolean b1 = s1 == null || "".equals(s1);
		boolean b2 = s2 == null || "".equals(s2);
		boolean b3 = s3 == null || "".equals(s3);
		boolean b4 = s4 == null || "".equals(s4);
		boolean b5 = url == null || "".equals(url);
		if (b1 && b2 && b3 && b4 && b5) {
			setVisibility(View.GONE);
			return;
		}
		// Unlike the six-argument overload, this one leaves tv0 with the title set in initView.
		tv1.setText(s1);
		tv2.setText(s2);
		tv3.setText(s3);
		tv4.setText(s4);
		image.setImageUrl(url);
	}
	
	
}
