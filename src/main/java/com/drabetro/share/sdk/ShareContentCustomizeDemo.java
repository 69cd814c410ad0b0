package com.drabetro.share.sdk;

import cn.sharesdk.framework.Platform;

import com.drabetro.share.onekey.ShareContentCustomizeCallback;

/** 
 * 快捷分享的分享内容设置回调
 */ 
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

   
	/** 在分享开始前回调此方法，当前不修改分享内容
	 * @param platform 将要分享的平台
	 * @param paramsToShare 将要分享的内容 */
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
   }

}
