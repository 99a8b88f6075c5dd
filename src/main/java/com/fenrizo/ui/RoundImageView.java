/*
 * An ImageView that shows a placeholder drawable and loads a remote URL with the universal image
 * loader. Loaded images are cached in memory and on disk and drawn with corners rounded by 5 dp
 * converted to pixels for the device. A null or empty URL resets the view to the placeholder.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tellelin.framework.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rentatec.zzdc.R;

public class RoundImageView extends ImageView {

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	public RoundImageView(Context context, Bitmap bitmap) {
		super(context);
		defaultImage();
		setImageBitmap(bitmap);
	}

	public RoundImageView(Context context, String url) {
		super(context);
		defaultImage();
		setImageUrl(url);
	}

	public RoundImageView(Context context) {
		super(context);
		defaultImage();
	}

	/**
	 * Every constructor applies this FIT_XY scaling and placeholder first.
	 */
	private void defaultImage() {
		setScaleType(ImageView.ScaleType.FIT_XY);
		setImageResource(R.drawable.photo_default);
	}

	public void setImageUrl(String url) {
		if (url != null && !url.equals("")) {
			// The same placeholder is used while loading, for an empty URI and on failure, so the
			// view never shows blank during a load.
			DisplayImageOptions config = new DisplayImageOptions.Builder()
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.showImageOnLoading(R.drawable.photo_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.photo_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.photo_default) // 设置图片加载/解码过程中错误时候显示的图片
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(getContext(), 5))) // 设置成圆角图片
					.build();// 构建完成
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(this), config);

		
		} else {
			// Resetting here means a reused view does not keep an earlier image when given no URL.
			setImageResource(R.drawable.photo_default);
		}
	}

	/**
	 * The scale type is applied after the load is started; because it is a view property, it still
	 * governs how the loaded image is drawn.
	 */
	public void setImageUrl(String url, ImageView.ScaleType scaleType) {
		setImageUrl(url);
		setScaleType(scaleType);
	}
}
