/*
 * Compound row that shows a title text, a content text and a network image loaded from a URL,
 * inflated from view_estate2 into itself. The constructors read the title from the EasteTextView
 * styleable and then call initView, which binds the three children and shows the title. The
 * setTextUrl overloads later fill the content and the image, and hide whichever part has nothing
 * to show.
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

public class EstateImageView extends LinearLayout {
	private NetImageView image;
	private TextView tv1;
	private TextView tv2;
	private String title = "";

	public EstateImageView(Context context) {
		super(context);
		initView();
	}

	public EstateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		// getString returns null when the attribute is missing, which replaces the empty default.
		// The title must be read before initView, because initView applies it.
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		typedArray.recycle();
		initView();
	}

	public EstateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EasteTextView);
		title = typedArray.getString(R.styleable.EasteTextView_titlestr);
		typedArray.recycle();
		initView();
	}

	private void initView() {
		// With attachToRoot true, inflate returns this view itself, so the cast holds and the
		// lookups search the inflated children.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_estate2, this, true);
		tv1 = (TextView) ll.findViewById(R.id.t1);
		tv2 = (TextView) ll.findViewById(R.id.t2);
		image = (NetImageView) ll.findViewById(R.id.i);
		tv1.setText(title);
	}
	
	public void setTextUrl(String title,String content,String url) {
		// Visibility only ever moves to GONE here and nothing sets it back to VISIBLE, so a part
		// hidden by one call stays hidden after a later call that has data.
		boolean b1 = content == null || "".equals(content);
		boolean b2 = (url == null || "".equals(url));
		// nothing to show at all: hide the whole view
		if (b1 && b2) {
			setVisibility(View.GONE);
		}else if (b1) {
			tv2.setVisibility(View.GONE);
		}else if(b2) {
			image.setVisibility(View.GONE);
		}
		// Texts and URL are set even when a part was hidden. For example, content "" with url "u"
		// hides tv2, keeps the image shown and still loads "u".
		tv1.setText(title);
		tv2.setText(content);
		image.setImageUrl(url);
	}

	public void setTextUrl(String content,String url) {
		boolean b1 = content == null || "".equals(content);
		boolean b2 = (url == null || "".equals(url));
		// nothing to show at all: hide the whole view
		if (b1 && b2) {
			setVisibility(View.GONE);
		}else if (b1) {
			tv2.setVisibility(View.GONE);
		}else if(b2) {
			image.setVisibility(View.GONE);
		}
		tv2.setText(content);
		image.setImageUrl(url);
	}
	
}
