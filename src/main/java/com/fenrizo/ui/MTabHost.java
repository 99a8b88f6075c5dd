/*
 * A tab-title strip: titles are queued with addItem, then commit builds one clickable title view
 * per item inside a linear container, draws a colored cursor bar under them and highlights the
 * current tab. The fields offset, screenW, currentIndex and the parallel lists itemStack,
 * rlTitleList and tvTitleList are shared by all steps, so commit must run after the items are
 * added and before getCurrentSelectedItem or highLightTitle. Clicking a title other than the
 * selected one slides the cursor, recolors the titles and notifies the listener.
 */
package com.fenrizo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelin.framework.utils.DensityUtil;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

public class MTabHost extends FrameLayout{
	private static final String TITLE_CURSOR_BGCOLOR="#ffffff";
	private static final String TITLE_BACKGROUND_NORMAL_COLOR= "#00000000";
	private static final String TITLE_BACKGROUND_PRESSED_COLOR= "#00000000";
	private static final String TITLE_TEXT_NORMAL_COLOR= "#000000";
	private static final String TITLE_TEXT_PRESSED_COLOR= "#ff4b28";
	private static final String TITLE_CURSOR_COLOR="#ff4b28";
	/**
	 * Up to this many titles share the screen width; with more, each title gets a third of the
	 * width and the container is widened.
	 */
	private static final int MAX_TITLE_NUM=3;
	private static final int TITLE_CURSOR_HEIGHT=2;
	private ImageView ivCursor;
	/**
	 * Cursor width and per-tab step in pixels, set by initCursor; the cursor's x position for tab
	 * i is offset*i.
	 */
	private int offset=0;
	private int screenW;
	private LayoutInflater li;
	private RelativeLayout rl;
	private LinearLayout llTitleContainer;
	/**
	 * Titles in insertion order; a title's position here is also its view id and its index in the
	 * two view lists.
	 */
	private ArrayList<String> itemStack=new ArrayList<String>();
	private ArrayList<RelativeLayout> rlTitleList=new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tvTitleList=new ArrayList<TextView>();
	/**
	 * Starts at 0, so commit highlights the first tab unless this was changed earlier.
	 */
	private int currentIndex;
	private OnTitleClickListener<String> onTitleClickListener;
	private HorizontalScrollView hs;
	public MTabHost(Context context) {
		super(context);
		init();
	}

	public MTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Before any item is added, get(0) throws IndexOutOfBoundsException.
	 */
	public String getCurrentSelectedItem(){
		return itemStack.get(currentIndex);
	}
	private void cleanTitle(){
		llTitleContainer.removeAllViews();
		rlTitleList.clear();
		tvTitleList.clear();
	}
	/**
	 * The cursor animates from the old index before currentIndex is overwritten; index must be
	 * below the item count or the list lookups throw.
	 */
	public void highLightTitle(int index) {
		performAnimation(currentIndex, index);
		for(int i=0;i<itemStack.size();i++){
			rlTitleList.get(i).setBackgroundColor(Color.parseColor(TITLE_BACKGROUND_NORMAL_COLOR));
			tvTitleList.get(i).setTextColor(Color.parseColor(TITLE_TEXT_NORMAL_COLOR));
		}
		rlTitleList.get(index).setBackgroundColor(Color.parseColor(TITLE_BACKGROUND_PRESSED_COLOR));
		tvTitleList.get(index).setTextColor(Color.parseColor(TITLE_TEXT_PRESSED_COLOR));
		currentIndex=index;
		
	}
	/**
	 * For example, a 1080 px screen with 3 items gives offset 360, so moving from tab 0 to tab 2
	 * translates from 0 to 720 px; fillAfter keeps the cursor drawn at the end position because
	 * the animation does not move the view itself.
	 */
	private void performAnimation(int currentindex,int newindex){
		Animation animation=new TranslateAnimation(offset*currentindex,offset*newindex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivCursor.startAnimation(animation);
	}
	public void setOnTitleClickListener(OnTitleClickListener<String> onTitleClickListener){
		this.onTitleClickListener=onTitleClickListener;
	}
	private void init(){
		li=LayoutInflater.from(getContext());
		rl=(RelativeLayout) li.inflate(R.layout.view_mtabhost, null);
		llTitleContainer=(LinearLayout) rl.findViewById(R.id.ll_titlecontainer);
		hs=(HorizontalScrollView) rl.findViewById(R.id.hs);
		removeAllViews();
		addView(rl);
	}
	/**
	 * Added items appear only after the next commit.
	 */
	public void addItem(String fragItem) {
		itemStack.add(fragItem);
	}
	/**
	 * At least one item is required: initCursor divides the screen width by the item count.
	 */
	public void commit(Activity act){
		  DisplayMetrics dm = new DisplayMetrics();
		  act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		  screenW= dm.widthPixels;
		initCursor();
		// For example, a 1080 px screen with 5 items gives a container 1080/3*5 = 1800 px wide and
		// 50 dp high.
		if(itemStack.size()>MAX_TITLE_NUM){
			llTitleContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenW/MAX_TITLE_NUM*itemStack.size(), DensityUtil.dip2px(getContext(), 50)));
			llTitleContainer.setWeightSum(MAX_TITLE_NUM);
		}
		createTitle();
		// Highlighting the current index also positions the cursor, since the animation runs from
		// and to the same offset.
		highLightTitle(currentIndex);
	}
	private void createTitle() {
		// Clearing first means a repeated commit rebuilds the titles instead of appending
		// duplicates.
		cleanTitle();
		for(int i=0;i<itemStack.size();i++){
			final String item=itemStack.get(i);
			RelativeLayout rlTitle=(RelativeLayout) li.inflate(R.layout.item_fragmenttitle, null);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenW/MAX_TITLE_NUM, LayoutParams.MATCH_PARENT, 1);
			  TextView tvTitle=(TextView) rlTitle.findViewById(R.id.tv_title);
			  tvTitle.setText(item);
			  rlTitleList.add(rlTitle);
			  tvTitleList.add(tvTitle);
			  // The click handler recovers the tab position from this id.
			  rlTitle.setId(i);
			  rlTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println(""+v.getId());
					// Clicks on the already selected tab do nothing and do not reach the listener.
					if(currentIndex!=v.getId()){
						highLightTitle(v.getId());
						if(onTitleClickListener!=null){
							onTitleClickListener.onTitleClick(v, item, v.getId());
						}
					}
					
				}
			});
			  llTitleContainer.addView(rlTitle, lp);
		}
	
	}
	private void initCursor(){
		ivCursor = (ImageView) rl.findViewById(R.id.cursor);
		ivCursor.setBackgroundColor(Color.parseColor(TITLE_CURSOR_BGCOLOR));
		// For example, 2 items on a 1080 px screen give 540 px per tab, while 5 items give 360.
		if(itemStack.size()>MAX_TITLE_NUM){
			offset=screenW/MAX_TITLE_NUM;
		}else{
			offset=screenW/itemStack.size();
		}
		// The cursor bitmap is one tab wide and 2 dp tall, filled with the cursor color.
		Bitmap bitmap = Bitmap.createBitmap(offset,DensityUtil.dip2px(getContext(),TITLE_CURSOR_HEIGHT) ,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.parseColor(TITLE_CURSOR_COLOR));
		c.save();
		ivCursor.setImageBitmap(bitmap);
	}
}
