/*
 * An ImageView that shows a placeholder drawable stretched to its bounds from construction, and
 * loads a remote URL through the universal image loader. Loaded images are cached in memory and on
 * disk and fade in. An optional load listener is stored on the view and passed to the loader on
 * each load.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tellelin.framework.OnNetImageLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rentatec.zzdc.R;

public class NetImageView extends ImageView {

	/**
	 * Kept across calls: once set by the two-argument setImageUrl, later single-argument calls
	 * keep passing it.
	 */
	private OnNetImageLoadListener listener=null;
	public NetImageView(Context context) {
		super(context);
		defaultImage();
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public NetImageView(Context context, Bitmap bitmap) {
		super(context);
		defaultImage();
		// Set after the placeholder, so the given bitmap replaces it.
		setImageBitmap(bitmap);
	}

	public NetImageView(Context context, String url) {
		super(context);
		defaultImage();
		setImageUrl(url);
	}

	private void defaultImage() {
		setImageResource(R.drawable.photo_default);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setImageUrl(String url,OnNetImageLoadListener listener) {
		this.listener=listener;
		setImageUrl(url);
	}
	public void setImageUrl(String url) {
		
		// A null or empty URL leaves whatever image is currently shown.
		if (url != null && !url.equals("")) {

			/**
			 * com.nostra13.universalimageloader.core.DisplayImageOptions.
			 * Builder 创建一个配置图像加载和显示选项。
			 */
			DisplayImageOptions config = new DisplayImageOptions.Builder()
					.cacheInMemory(true) // 设置下载图片缓存在内存中
					.cacheOnDisk(true) // 设置下载图片缓存在SD卡中
					.showImageOnLoading(R.drawable.photo_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.photo_default)// 设置图片Uri为空或是错误的时候显示的图片
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
					.displayer(
							new FadeInBitmapDisplayer(1000, true, false,
									false))// 是否图片加载好后渐入的动画时间
					.showImageOnFail(R.drawable.photo_default) // 设置图片加载/解码过程中错误时候显示的图片
					.build();// 构建完成
			// Wrapping the view in ImageViewAware lets the loader place placeholder, result or
			// failure image into it; the listener may be null.
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(this), config, listener);

		
			

		}
		

	}

	/**
	 * The scale type is set before the load starts, so it applies to the placeholder as well as
	 * the result.
	 */
	public void setImageUrl(String url, ScaleType type) {
		setScaleType(type);
		setImageUrl(url);
	}

}
