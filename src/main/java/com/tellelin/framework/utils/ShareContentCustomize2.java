package com.tellelin.framework.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Fits the share to the platform: text-only platforms (Weibo, SMS) get the link in the text.
 */
public class ShareContentCustomize2 implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String name = platform.getName();
		if ("SinaWeibo".equals(name) || "ShortMessage".equals(name)) {
			paramsToShare.setText(paramsToShare.getText() + " " + paramsToShare.getUrl());
			paramsToShare.setUrl(null);
			paramsToShare.setImageUrl(null);
		}
	}
}
