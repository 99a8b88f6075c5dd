/*
 * Shows the bitmap held by MBitmap in a zoomable view; pressing back clears that bitmap before the
 * activity closes.
 */
package com.fenrizo.ui;

import android.os.Bundle;

import com.tellelin.framework.BaseActivity;
import com.rentatec.zzdc.R;

public class ImageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image_layout);
		ZoomImageView img = (ZoomImageView) findViewById(R.id.zoom_image_view);  
		img.setImageBitmap(MBitmap.getBitmap());
	}
	
	@Override
	public void onBackPressed() {
		MBitmap.setBitmap(null);
		super.onBackPressed();
	}

}
