package com.fenrizo.ui;

import android.graphics.Bitmap;

/**
 * Holds the bitmap Click4DetailImageView hands to ImageDetailActivity (too big for an Intent).
 */
public class MBitmap {

	private static Bitmap bitmap;

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setBitmap(Bitmap bitmap) {
		MBitmap.bitmap = bitmap;
	}
}
