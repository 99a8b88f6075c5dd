// Stand-in for ShareSDK's OnekeyShare customise callback (cn.sharesdk.onekeyshare):
// called by OnekeyShare.show with the share parameters before the share sheet opens.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
