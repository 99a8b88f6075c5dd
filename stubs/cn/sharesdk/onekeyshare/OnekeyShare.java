// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): show() builds the share
// parameters from what was set, lets the customise callback change them, then hands the text
// and link to Android's own share sheet (ACTION_SEND in a chooser).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	// Authorisation, dialog style, silent mode, title link, site and image belong to the vendor's
	// own share screen and platforms; the system share sheet takes only subject, text and link.
	public void disableSSOWhenAuthorize() {
	}

	public void setDialogMode() {
	}

	public void setSilent(boolean silent) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform("Android"), params);
		}
		String text = params.getUrl() == null ? params.getText() : params.getText() + " " + params.getUrl();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, "分享到");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
