// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): there is no update
// service here, so the settings and the check do nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
	}

	public static void update(Context context) {
	}
}
