package com.tellelin.framework;

/**
 * Listener handed to NetImageView/AdImageView along with an image url.
 */
public interface OnNetImageLoadListener {
}
