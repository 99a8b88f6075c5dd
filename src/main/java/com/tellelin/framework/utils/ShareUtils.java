/*
 * Opens a one-key share dialog through the ShareSDK library after initializing the SDK with the
 * AQuery context. The same app link serves as the title link, site link and shared URL, and dialog
 * and silent modes are set before show.
 */
package com.tellelin.framework.utils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;

public class ShareUtils {
	public static void showShare(AQuery aq) {
		String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.rentatec.zzdc";
		ShareSDK.initSDK(aq.getContext());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);
		oks.setSite("正正点菜");
		oks.setTitle("还在为吃什么而发愁吗?");
		oks.setImageUrl("http://203.0.113.16/dianchan/Public/uploads/head/2015-09-24/icon.png");
		oks.setDialogMode();
		oks.setSilent(true);
		oks.setUrl(url);
		oks.setText("快使用<<正正点菜>>,定制您的高品质美食吧!");
		oks.setShareContentCustomizeCallback(new ShareContentCustomize2());
		oks.show(aq.getContext());
	}
}
