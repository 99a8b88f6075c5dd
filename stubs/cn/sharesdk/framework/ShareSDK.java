// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): sharing goes through
// Android's own share sheet (see OnekeyShare), which needs no app key or set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
