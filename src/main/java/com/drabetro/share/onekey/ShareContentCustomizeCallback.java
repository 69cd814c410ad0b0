package com.drabetro.share.onekey;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享：在分享到某个平台之前修改要分享的内容。
 */
public interface ShareContentCustomizeCallback {

	/**
	 * @param platform the platform about to be shared to
	 * @param paramsToShare what will be shared; changes made here are shared
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
