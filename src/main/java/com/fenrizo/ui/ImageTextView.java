/*
 * A clickable title-bar button that shows either an icon or a text label, taken from XML
 * attributes or from constructor arguments. Each constructor fills the fields first and then calls
 * init, which inflates the layout and picks the mode. setText and setImageResource switch between
 * the two modes later.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.zzdc.R;

public class ImageTextView extends FrameLayout{

	private int iconResId;
	private String text;
	private float textSize;
	private int textColor;
	private ImageView iv;
	private TextView tv;
	
	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads the src, text, textSize and textColor attributes of the ImageTextView styleable;
		// the array is recycled once the values are copied out.
		TypedArray it = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
		// Size defaults to 20 px and color to white.
		iconResId = it.getResourceId(R.styleable.ImageTextView_src, 0);
		text = it.getString(R.styleable.ImageTextView_text);
		textSize = it.getDimension(R.styleable.ImageTextView_textSize, 20);
		textColor = it.getColor(R.styleable.ImageTextView_textColor, Color.WHITE);
		it.recycle();
		init();
	}
	
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray it = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
		iconResId = it.getResourceId(R.styleable.ImageTextView_src, 0);
		text = it.getString(R.styleable.ImageTextView_text);
		textSize = it.getDimension(R.styleable.ImageTextView_textSize, 20);
		textColor = it.getColor(R.styleable.ImageTextView_textColor, Color.WHITE);
		it.recycle();
		init();
	}
    
	/**
	 * Icon-only form: text, text size and text color keep their field defaults.
	 */
	public ImageTextView(Context context, int iconResId) {
		super(context);
		this.iconResId = iconResId;
		init();
	}
	
	public ImageTextView(Context context, String text, float textSize, int textColor) {
		super(context);
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		init();
	}
	
	private void init(){
		// Inflating into this view itself makes iv and tv its children.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_imagetextview, this);
		iv = (ImageView)v.findViewById(R.id.iv);
		tv = (TextView)v.findViewById(R.id.tv); 
		tv.setTextColor(textColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		// An icon takes precedence; text is shown only when no icon resource id was given. Here
		// only text mode sets the button background.
		if(iconResId != 0){
			iv.setImageResource(iconResId);
			iv.setVisibility(View.VISIBLE);
			setClickable(true);
		}else{
			if(text != null){
				tv.setText(text);
				tv.setVisibility(View.VISIBLE);
				setClickable(true);
				setBackgroundResource(R.drawable.title_button_bg);
				invalidate();
			}
		}
	} 
	
	/**
	 * A null text changes nothing. Otherwise the view switches to text mode: the icon is hidden,
	 * the text is shown and the button background is applied.
	 */
	public void setText(String text){
		if(text != null){
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.INVISIBLE);
			setClickable(true);
			setBackgroundResource(R.drawable.title_button_bg);
		}
	}
	
	/**
	 * Resource id 0 is ignored; otherwise the view switches to icon mode. Hidden views use
	 * INVISIBLE, so they still take layout space.
	 */
	public void setImageResource(int resId){
		if(resId != 0){
			iv.setImageResource(resId);
			iv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
			setClickable(true);
			setBackgroundResource(R.drawable.title_button_bg);
		}
	}
	
}
