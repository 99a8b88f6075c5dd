/*
 * Loads a remote image through Universal Image Loader and ties the tap handler to how the load
 * ends. The handler is removed when a load starts or fails. When a load completes, a new handler
 * holding the loaded bitmap is installed. A tap passes that bitmap to MBitmap.setBitmap, then
 * starts ImageDetailActivity with a fade transition.
 */
package com.fenrizo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rentatec.zzdc.R;

/**
 * Image view that opens ImageDetailActivity with its bitmap when tapped. It is only tappable
 * once it shows a bitmap: the one it was built with, or a successfully loaded one.
 */
public class Click4DetailImageView extends ImageView {

    public Click4DetailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultImage();
    }

    public Click4DetailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage();
    }

    public Click4DetailImageView(Context context, Bitmap bitmap) {
        super(context);
        defaultImage();
        setImageBitmap(bitmap);
        // A null or zero-width bitmap here leaves the view invisible from the start, with no tap
        // handler.
        clicked(bitmap);
    }

    public Click4DetailImageView(Context context, String url) {
        super(context);
        defaultImage();
        setImageUrl(url);
    }

    public Click4DetailImageView(Context context) {
        super(context);
        defaultImage();
    }

    private void defaultImage() {
        this.setScaleType(ScaleType.FIT_XY);
        this.setImageResource(R.drawable.photo_default);
    }

    public void setImageUrl(String url) {
        if (url != null && !url.equals("")) {
            // The fade lasts 1000 ms; photo_default is shown while loading, for an empty URI and
            // on failure.
            DisplayImageOptions config = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.photo_default)
                    .showImageForEmptyUri(R.drawable.photo_default)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .showImageOnFail(R.drawable.photo_default).build();

            ImageLoader.getInstance().displayImage(url,
                    new ImageViewAware(this), config,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Drops the handler from any earlier load, so a tap during loading
                            // does not open the previous bitmap.
                            clicked2();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // After a failure the view shows photo_default with no tap handler,
                            // and its visibility stays as it was.
                            clicked2();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            clicked(loadedImage);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else {
            // Without a URL the view takes no space in the layout.
            this.setVisibility(View.GONE);
        }
    }

    /**
     * The scale type is set after the load starts and replaces the FIT_XY from defaultImage; for
     * an empty URL the view is already GONE.
     */
    public void setImageUrl(String url, ScaleType scaleType) {
        setImageUrl(url);
        this.setScaleType(scaleType);
    }

    /**
     * Makes the view tappable only for a real bitmap. A null or zero-width result hides it but keeps
     * its space.
     */
    private void clicked(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < 1) {
            this.setVisibility(View.INVISIBLE);
        } else {
            // This also undoes an earlier hide.
            this.setVisibility(View.VISIBLE);
            this.setOnClickListener(new MOnClickListener(bitmap));
        }
    }

    private void clicked2() {
        // Removes the tap handler and leaves visibility unchanged.
        this.setOnClickListener(null);
    }

    /**
     * This is an inner class, not a static one, so onClick can use the enclosing view's context.
     */
    class MOnClickListener implements OnClickListener {
        Bitmap bitmap;

        public MOnClickListener(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onClick(View v) {
            // The bitmap is passed before the activity starts, not through the intent.
            MBitmap.setBitmap(bitmap);
            Intent i = new Intent(getContext(), ImageDetailActivity.class);
            getContext().startActivity(i);
            ((Activity) getContext()).overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }
}
