/*
 * Avatar view that starts on the user_default image and can load a remote picture, drawn as a
 * circle by CircleBitmapDisplayer. Loads are cached on disk but not in memory, and a null or empty
 * URL resets the view to the default image. deleteCache removes the disk-cache file for a URI, so
 * the next load of that URI cannot be served from disk.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.rentatec.zzdc.R;

import java.io.File;

public class CircleUserImageView extends ImageView {

    public CircleUserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultImage();
    }

    public CircleUserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public CircleUserImageView(Context context, Bitmap bitmap) {
        super(context);
        defaultImage();
        setImageBitmap(bitmap);
    }

    public CircleUserImageView(Context context, String url) {
        super(context);
        defaultImage();
        setImageUrl(url);
    }

    public CircleUserImageView(Context context) {
        super(context);
        defaultImage();
    }

    private void defaultImage() {
        this.setScaleType(ScaleType.FIT_XY);
        this.setImageResource(R.drawable.user_default);
    }

    public void setImageUrl(String url) {
        if (url != null && !url.equals("")) {
            DisplayImageOptions config = new DisplayImageOptions.Builder()
                    .cacheInMemory(false).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.user_default)
                    .showImageForEmptyUri(R.drawable.user_default)
                    .showImageOnFail(R.drawable.user_default)
                    .displayer(new CircleBitmapDisplayer()).build();
            ImageLoader.getInstance().displayImage(url,
                    new ImageViewAware(this), config);
        } else {
            this.setImageResource(R.drawable.user_default);
        }
    }

    public void setImageUrl(String url, ScaleType scaleType) {
        // The scale type is applied after the load starts, so the default image shown for an empty
        // URL also gets it.
        setImageUrl(url);
        this.setScaleType(scaleType);
    }

    public void deleteCache(String uri) {
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(uri);
        // nothing to delete when the image was never cached
        if (cacheFile != null) {
            cacheFile.delete();
        }
        // The URI is printed to standard output whether or not a file was deleted.
        System.out.println(uri.toString());
    }
}
