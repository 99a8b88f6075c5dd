package com.tellelin.framework;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast; a duration above 2000 ms gives the long toast, otherwise the short one.
 */
public class MToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
