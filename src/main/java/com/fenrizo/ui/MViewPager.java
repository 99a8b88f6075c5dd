/*
 * Blocks both touch interception and touch handling unless the flag read from layout attributes is
 * true. In that case pages change only through code.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentatec.zzdc.R;

/**
 * ViewPager whose swiping stays off unless its scrollable attribute is true.
 */
public class MViewPager extends ViewPager{
	/**
	 * Only the attribute constructor sets this, so a pager created with just a context stays
	 * unswipeable.
	 */
	private boolean isScrollable;
	public MViewPager(Context context) {
		super(context);
	}

	public MViewPager(Context context,AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.MViewPager);
		isScrollable=typedArray.getBoolean(R.styleable.MViewPager_scrollable, false);
		typedArray.recycle();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so no drag scrolling happens.
		if (!isScrollable) {
			return false;
		}else{
			return super.onTouchEvent(event);
		}
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting lets child views receive every touch.
		if (!isScrollable) {
			return false;
		}else{
			return super.onInterceptTouchEvent(event);
		}
		
	}
	
}
