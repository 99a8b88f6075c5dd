package com.tellelin.framework.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SystemUtils {

	/**
	 * The phone's device id; ANDROID_ID where the platform gives none or refuses it.
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}
}
