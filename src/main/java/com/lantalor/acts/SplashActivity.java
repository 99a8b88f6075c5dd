/*
 * Fetches splash ads and shows them one after another in a single image view, then opens the main
 * page. The request result arrives as handler message 0 on failure or 1 once the ads are parsed.
 * Both messages wait 2000 ms, then either go to the main page or start showSplash(0), which
 * schedules itself for the next index until the list runs out.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MAppException;
import com.tellelin.framework.OnResultReturnListener;
import com.tellelin.framework.utils.JsonUtils;
import com.lantalor.entities.Ad;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rentatec.zzdc.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements Handler.Callback {
	private DisplayImageOptions config;
	protected ArrayList<Ad> adlist;
	private ImageView iv;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		iv = (ImageView) findViewById(R.id.iv_logo2);
		
		handler = new Handler(this);
		
		// Shared by every ad image: cached in memory and on disk and decoded with integer sample
		// scaling.
		config = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        
		requestPics();
	}

	private void showSplash(final int index){
		// Reaching the end of the list ends the chain; an empty list goes straight to the main page.
		if(index == adlist.size()){
			goToMain();
		}else{
			// getTimes() is in seconds. Two ads with times 3 and 5 stay on screen for 3000 ms and
			// 5000 ms, so the main page opens about 10 s after message 1 (2000 + 3000 + 5000).
			int delay = adlist.get(index).getTimes() * 1000;
		    ImageSize is = new ImageSize(720, 1280);
			// Loads the image at up to 720x1280 with memory and disk caching off the main thread,
			// then displays it.
		    ImageLoader.getInstance().displayImage(adlist.get(index).getImage(), new ImageViewAware(iv), config, is, null, null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSplash(index+1);
				}
			}, delay);
		}
	}
	
	private void requestPics() {
		g.getSplashPics(aq, new OnResultReturnListener() {
			// A network fault, a server error and a JSON failure all end the same way: on the main
			// page after 2000 ms.
			public void onFault(Throwable e) {
				handler.sendEmptyMessage(0);
			}
			
			public void onError(MAppException e) {
				handler.sendEmptyMessage(0);
			}
			
			public void onComplete(JSONObject response) {
				try {
					adlist = JsonUtils.parseAdList(response.getString("data"));
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void goToMain() {
		// Finishing after navigating means back does not return to the splash.
		goTo(MainActivity.class);
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToMain();
				}
			}, 2000);
			break;
		case 1:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A null parse result skips the ads entirely.
					if(adlist == null){
						goToMain();
					}else{
						iv.setVisibility(View.VISIBLE);
						showSplash(0);
					}
				}
			}, 2000);
			break;
		}
		return false;
	}
}
