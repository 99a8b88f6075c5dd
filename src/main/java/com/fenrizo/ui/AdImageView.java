/*
 * Image view that starts on the photo_default placeholder, stretched with FIT_XY, and can replace
 * it with a remote image through Universal Image Loader. Each load caches in memory and on disk,
 * and it shows the placeholder while loading, for an empty URI and on failure. The listener field
 * is shared by every load, so a listener set once keeps getting callbacks for later loads until it
 * is replaced.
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

public class AdImageView extends ImageView {

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultImage();
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public AdImageView(Context context, Bitmap bitmap) {
        super(context);
        defaultImage();
        setImageBitmap(bitmap);
    }

    public AdImageView(Context context, String url) {
        super(context);
        defaultImage();
        setImageUrl(url);
    }

    public AdImageView(Context context) {
        super(context);
        defaultImage();
    }

    private void defaultImage() {
        this.setImageResource(R.drawable.photo_default);
        this.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Null until the listener overload is used, and never cleared after that.
     */
    private OnNetImageLoadListener listener = null;

    /**
     * The listener is stored here and handed to the load that the single-argument overload starts.
     */
    public void setImageUrl(String url, OnNetImageLoadListener listener) {
        this.listener = listener;
        setImageUrl(url);
    }

    public void setImageUrl(String url) {
        // A null or empty URL starts no load and leaves the current image in place.
        if (url != null && !url.equals("")) {
            // IN_SAMPLE_INT decodes at an integer subsampling factor. The fade lasts 1000 ms and
            // runs only for bitmaps fetched from the network, not for disk or memory cache hits.
            DisplayImageOptions config = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.photo_default)
                    .showImageForEmptyUri(R.drawable.photo_default)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new FadeInBitmapDisplayer(1000, true, false, false))
                    .showImageOnFail(R.drawable.photo_default).build();

            ImageLoader.getInstance().displayImage(url, new ImageViewAware(this),
                    config, listener);
        }
    }

    /**
     * The scale type changes even when the URL is empty and no load starts.
     */
    public void setImageUrl(String url, ScaleType scaleType) {
        this.setScaleType(scaleType);
        setImageUrl(url);
    }
}
