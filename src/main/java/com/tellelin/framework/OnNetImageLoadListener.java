package com.tellelin.framework;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener handed to NetImageView/AdImageView along with an image url: the image loader tells it
 * how the load went.
 */
public interface OnNetImageLoadListener extends ImageLoadingListener {
}
