/*
 * An ImageView that shows a placeholder drawable, stretched to its bounds, until an image loaded
 * from a URL replaces it. setImageUrl hands the URL to the Universal Image Loader singleton, which
 * fetches, caches and draws the image into this view.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rentatec.zzdc.R;

public class IconImageView extends ImageView {

	public IconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	public IconImageView(Context context, Bitmap bm) {
		super(context);
		defaultImage();
		setImageBitmap(bm);
	}

	public IconImageView(Context context, String imageUrl) {
		super(context);
		defaultImage();
		setImageUrl(imageUrl);
	}

	public IconImageView(Context context) {
		super(context);
		defaultImage();
	}
	
	/**
	 * Every constructor calls this first, so the placeholder and FIT_XY are in place before any
	 * bitmap or URL is applied.
	 */
	private void defaultImage(){
		setScaleType(ScaleType.FIT_XY);
		setImageResource(R.drawable.photo_default);
	}
	
	public void setImageUrl(String imageUrl) {
		// A null or empty URL leaves the current image unchanged.
		if(imageUrl == null || imageUrl.equals(""))return;
		// Images are cached in memory and on disk. The placeholder stands in while loading, for an
		// empty URI and on failure, and the result is drawn with rounded corners of radius 10 px.
		DisplayImageOptions opt = new DisplayImageOptions.Builder()  
		.cacheInMemory(true)  
		.cacheOnDisk(true)  
		.showImageOnLoading(R.drawable.photo_default)  
		.showImageForEmptyUri(R.drawable.photo_default)  
		.showImageOnFail(R.drawable.photo_default)  
		.displayer(new RoundedBitmapDisplayer(10))  
		.build();
		// ImageViewAware wraps this view so the loader can set the image on it when loading
		// finishes.
		ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(this), opt, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * The scale type is set even when a null or empty URL makes the load skip.
	 */
	public void setImageUrl(String imageUrl, ScaleType scaleType) {
		setImageUrl(imageUrl);
		setScaleType(scaleType);
	}
	
	
}
