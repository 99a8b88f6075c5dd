/*
 * Builds a tabbed screen inside a FrameLayout: a row of title tabs, a sliding cursor bar under
 * them and a ViewPager of fragments, all filled from a list of FragItem entries. Callers add items
 * with addItem and then call commit, which sizes the cursor, inflates one title per item, attaches
 * the pager adapter and highlights the current tab. A title click only moves the pager. The
 * pager's page-selected callback then slides the cursor, recolors the titles, updates currentIndex
 * and notifies the OnTitleClickListener, so swipes and clicks take the same path. itemStack, the
 * title lists and currentIndex share one index space.
 */
package com.fenrizo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.utils.DensityUtil;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

public class FragmentHost4Act extends FrameLayout{

	/**
	 * Color strings are parsed with Color.parseColor at each use; the cursor height is in dp and
	 * is turned into pixels when the cursor bitmap is made.
	 */
	private static final String TITLE_CURSOR_COLOR = "#5000aaff";
	private static final String TITLE_CURSOR_BGCOLOR = "#E3E3E3";
	private static final String TITLE_TEXT_PRESSED_COLOR = "#00aaff";
	private static final String TITLE_TEXT_NORMAL_COLOR = "#000000";
	private static final String TITLE_BACKGROUND_PRESSED_COLOR = "#00000000";
	private static final String TITLE_BACKGROUND_NORMAL_COLOR = "#00000000";
	private static final int TITLE_CURSOR_HEIGHT = 1;
	
	private ImageView ivCursor;
	private LinearLayout llTitleContainer;
	/**
	 * currentIndex is the selected tab and starts at 0; offset is the pixel width of one tab slot,
	 * set by initCursor and used to place the cursor.
	 */
	private int currentIndex,offset = 0;
	private LayoutInflater li;
	private MViewPager mvp; 
	/**
	 * Items in tab order; a position in this list is also the tab index, the pager page and the
	 * title view id.
	 */
	private ArrayList<FragItem>itemStack = new ArrayList<FragItem>();
	private RelativeLayout rl;
	private ArrayList<RelativeLayout>rlTitleList = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tvTitleList = new ArrayList<TextView>();
	private ArrayList<TextView> tvUnreadList = new ArrayList<TextView>();
	
	private OnTitleClickListener onTitleClickListener;
	
	public FragmentHost4Act(Context context) {
		super(context);
		init(); 
	}

	public FragmentHost4Act(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FragmentHost4Act(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Returns the item of the selected tab; with no items added, ArrayList.get throws.
	 */
	public FragItem getCurrentSelectedItem(){
		return itemStack.get(currentIndex);
	}
	
	private void cleanTitle(){  
		llTitleContainer.removeAllViews();
		rlTitleList.clear();
		tvTitleList.clear();
		tvUnreadList.clear();
	}
 
	/**
	 * Resets every title to the normal text color, then gives the chosen one the pressed text
	 * color and records it as currentIndex. createTitle must have run first, because this indexes
	 * the title lists by item position.
	 */
	private void highLightTitle(int index){
		for(int i = 0;i<itemStack.size();i++){   
			rlTitleList.get(i).setBackgroundColor(Color.parseColor(TITLE_BACKGROUND_NORMAL_COLOR));
			tvTitleList.get(i).setTextColor(Color.parseColor(TITLE_TEXT_NORMAL_COLOR));
		}  
		rlTitleList.get(index).setBackgroundColor(Color.parseColor(TITLE_BACKGROUND_NORMAL_COLOR));  
		tvTitleList.get(index).setTextColor(Color.parseColor(TITLE_TEXT_PRESSED_COLOR));
		currentIndex = index;
	}
	
	/**
	 * The cursor never changes its layout position; only this translation moves it, starting at
	 * the old slot and, with fill-after, staying at the new one. With offset 360, going from tab 0
	 * to tab 2 slides it from 0 to 720 px over 300 ms.
	 */
	private void performAnimation(int currentindex,int newindex){
		Animation animation = new TranslateAnimation(offset*currentindex, offset*newindex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivCursor.startAnimation(animation);
	}
	
	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener){
		this.onTitleClickListener = onTitleClickListener;
	}
	
	/**
	 * Inflates the host layout with no parent and adds it as the only child; the title container,
	 * cursor and pager are all looked up inside it.
	 */
	private void init(){
		li = LayoutInflater.from(getContext());
		rl = (RelativeLayout)li.inflate(R.layout.view_fragmenthost, null);
		llTitleContainer = (LinearLayout)rl.findViewById(R.id.ll_titlecontainer);
		removeAllViews();
		addView(rl);  
	}
	
	public void addItem(FragItem fragItem) {
		itemStack.add(fragItem);
	}

	/**
	 * The order matters: initCursor needs the item count, createTitle fills the lists that
	 * highLightTitle indexes, and createBody sets the pager that the title click handlers use. At
	 * least one item must be added first, because initCursor divides the screen width by the item
	 * count.
	 */
	public void commit() {
		initCursor();
		createTitle();  
		createBody();
		highLightTitle(currentIndex);
	}
	
	private void createTitle(){
		// Clearing first lets commit run again without doubling the titles.
		cleanTitle();
		for(int i = 0; i < itemStack.size();i++){
			final FragItem item = itemStack.get(i);
			RelativeLayout rlTitle = (RelativeLayout)li.inflate(R.layout.item_fragmenttitle, null);
			// Each title fills with weight 1, so the titles split the container width equally.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
			TextView tvTitle = (TextView)rlTitle.findViewById(R.id.tv_title);
			tvTitle.setText(item.getTitle());
			// The unread badge is shown only when the item asks for it, but its count text is set
			// either way.
			if(item.isDisplayUnreadLabel()){
				FrameLayout fl = (FrameLayout)rlTitle.findViewById(R.id.fl_unreadcount);
				fl.setVisibility(View.VISIBLE);
			}
			TextView tvUnreadCount = (TextView)rlTitle.findViewById(R.id.tv_unreadcount);
			tvUnreadCount.setText(""+item.getUnreadCount());
			rlTitleList.add(rlTitle);
			tvTitleList.add(tvTitle);
			tvUnreadList.add(tvUnreadCount);
			// The view id is the tab index, which the click handler reads back to pick the page.
			rlTitle.setId(i);
			rlTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {System.out.println(""+v.getId());
					// Clicking the selected title does nothing. Changing the page here also fires
					// onPageSelected, which moves the cursor and the highlight and tells the listener.
					if(currentIndex != v.getId()){
						mvp.setCurrentItem(v.getId(),false);
					}
				}
			});
			llTitleContainer.addView(rlTitle,lp); 
		}
	}
	
	private void createBody() {
		mvp = (MViewPager)rl.findViewById(R.id.pager);
		// The context must be a BaseFragmentActivity, whose support FragmentManager holds the page
		// fragments.
		FragmentManager fm = ((BaseFragmentActivity)getContext()).getSupportFragmentManager();
		mvp.setAdapter(new SectionsPagerAdapter(fm));
		mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Runs before highLightTitle so that the cursor starts from the old currentIndex.
				performAnimation(currentIndex, position);
				highLightTitle(position);
				if(onTitleClickListener != null){
					onTitleClickListener.onTitleClick(rlTitleList.get(position), itemStack.get(position), position);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			} 
		});
	}
	 
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for a page's fragment only when none for that position is
			// in the FragmentManager yet.
			return (Fragment) itemStack.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return itemStack.size();
		}
		
	}
	
	private void initCursor(){
		DisplayMetrics dm = new DisplayMetrics();//获取分辨率  
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenW = dm.widthPixels;  
		ivCursor = (ImageView)rl.findViewById(R.id.cursor);
		ivCursor.setBackgroundColor(Color.parseColor(TITLE_CURSOR_BGCOLOR));
		// A 1080 px wide screen with 3 items gives a 360 px slot.
		offset = screenW/itemStack.size();
		// The cursor image is one slot wide and as tall as the cursor height constant after
		// DensityUtil.dip2px. It is filled with the cursor color over the image view's background
		// color.
		Bitmap bitmap = Bitmap.createBitmap(offset, DensityUtil.dip2px(getContext(), TITLE_CURSOR_HEIGHT), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);  
		canvas.drawColor(Color.parseColor(TITLE_CURSOR_COLOR));
        canvas.save();
		ivCursor.setImageBitmap(bitmap);
	}
	
}
