package com.tellelin.framework.utils;

import android.content.Context;

public class DateUtils {

	/** The date and time of now, as the phone writes them (for "last refreshed" labels). */
	public static String getTimeLabel(Context context) {
		return android.text.format.DateUtils.formatDateTime(context, System.currentTimeMillis(),
				android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME);
	}
}
