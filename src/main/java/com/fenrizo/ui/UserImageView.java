/*
 * An ImageView for user pictures that shows a user placeholder and loads a remote URL with the
 * universal image loader. Loaded images are cached in memory and on disk and drawn with a fixed 10
 * px corner radius that does not scale with screen density. A null or empty URL resets the view to
 * the placeholder.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rentatec.zzdc.R;

public class UserImageView extends ImageView {

	public UserImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public UserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	public UserImageView(Context context, Bitmap bitmap) {
		super(context);
		defaultImage();
		setImageBitmap(bitmap);
	}

	public UserImageView(Context context, String url) {
		super(context);
		defaultImage();
		setImageUrl(url);
	}

	public UserImageView(Context context) {
		super(context);
		defaultImage();
	}

	/**
	 * Every constructor applies this FIT_XY scaling and the user placeholder first.
	 */
	private void defaultImage() {
		setScaleType(ImageView.ScaleType.FIT_XY);
		setImageResource(R.drawable.user_default);
	}

	public void setImageUrl(String url) {
		if (url != null && !url.equals("")) {
			// The user placeholder covers loading, an empty URI and failure alike.
			DisplayImageOptions config = new DisplayImageOptions.Builder()
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.showImageOnLoading(R.drawable.user_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.user_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.user_default) // 设置图片加载/解码过程中错误时候显示的图片
					.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
					.build();// 构建完成
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(this), config);
		} else {
			// Resetting here means a reused view does not keep an earlier picture when given no
			// URL.
			setImageResource(R.drawable.user_default);
		}
	}

	/**
	 * The scale type is applied after the load is started and still governs how the loaded image
	 * is drawn.
	 */
	public void setImageUrl(String url, ImageView.ScaleType scaleType) {
		setImageUrl(url);
		setScaleType(scaleType);
	}
}
