/*
 * Shows a four-page intro pager with a row of four dot indicators under it. Tapping the fourth
 * page opens MainActivity and closes this screen. The pager and dots are built in a Runnable
 * posted to the main-thread Handler, so the setup runs after onCreate returns. ad_currentItem
 * holds the selected page, so each page change can unfocus the previous dot.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrizo.ui.ChildViewPager;
import com.fenrizo.ui.NewbieAdapter;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.DensityUtil;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

public class NewbieActivity extends BaseActivity {

	private Handler handler;
	private int ad_currentItem = 0;
	private ChildViewPager viewpager_ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie);
		getWindow().getDecorView().setSystemUiVisibility(10);
		// The no-argument Handler binds to the main thread's looper, because onCreate runs there.
		handler = new Handler();
		showPages();
		
	}
	
	private void goToMain() {
		goTo(MainActivity.class);
		finish();
	}
	
	private void showPages() {
		Runnable r = new Runnable() {
			
			public void run() {
				
				
				viewpager_ad = (ChildViewPager) findViewById(R.id.viewPager);
				ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
				
				// One dot per page. Dot 0 starts focused to match the first page.
				ImageView[] tips = new ImageView[4];
				for(int y = 0; y < tips.length; y ++) {
					ImageView imageView = new ImageView(NewbieActivity.this);
					// Each dot is a 6dp square with a 5dp margin on all sides, converted to pixels
					// for the current screen density.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(NewbieActivity.this, 6), DensityUtil.dip2px(NewbieActivity.this, 6));
					int margin = DensityUtil.dip2px(NewbieActivity.this, 5);
					lp.setMargins(margin, margin, margin, margin);
					imageView.setLayoutParams(lp);
					tips[y] = imageView;
					if(y == 0) {
						tips[y].setImageResource(R.drawable.page_indicator_focused);
					}else{
						tips[y].setImageResource(R.drawable.page_indicator_unfocused);
					}
					group.addView(imageView);
				}
				
				
				// Reset so the page listener's first change unfocuses dot 0.
				ad_currentItem = 0;
				ArrayList<ImageView> templist = new ArrayList<ImageView>();
				for(int i=0; i<4; i++) {
					ImageView ad = new ImageView(NewbieActivity.this);
					ad.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Images are looked up by name, so i from 0 to 3 gives the drawables newbie1
					// to newbie4.
					ad.setImageResource(getResources().getIdentifier("newbie"+(i+1),"drawable", getPackageName()));
					// Only the last page (i == 3) gets a click listener; it leaves the intro.
					if(i == 3)
						ad.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goToMain();
							}
						});
					templist.add(ad);
				}
				viewpager_ad.setAdapter(new NewbieAdapter(NewbieActivity.this, templist));
				viewpager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Moving from page 0 to page 1 unfocuses dot 0, focuses dot 1 and stores 1
						// for the next change.
						tips[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
						tips[position % tips.length].setImageResource(R.drawable.page_indicator_focused);
						ad_currentItem=position;
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		};
		
		// Posting delays the setup until after onCreate returns, not holding it back any further.
		handler.post(r);
			
	}

}
