package com.drabetro.android;

import android.content.Intent;

import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.tool.ActivityTool;

/**
 * 开机广告页：点开机图时打开广告链接，看完后进入首页。
 * <p>
 * Extra: "content" (String) the advertisement's address. SplashActivity finishes without opening
 * the main screen when the ad is opened, so leaving this screen (back button or Back at the first
 * page) goes on to DrabeTroTabActivity, as SplashActivity's jumpActivity would have.
 */
public class DrabeTroLinkHomeAd extends DrabeTroWeiboLinkDetail {

	@Override
	protected String getLinkUrl() {
		return getIntent().getStringExtra("content");
	}

	@Override
	protected String getLinkTitle() {
		return null;
	}

	/**
	 * Both the back button and Back at the first page come here, so every way out of the ad leads
	 * to the main screen.
	 */
	@Override
	protected void close() {
		Intent intent = new Intent();
		intent.setClass(this, DrabeTroTabActivity.class);
		// The main screen is started before this one finishes.
		startActivity(intent);
		finish();
		ActivityTool.setAcitiityAnimation(this, 1);
	}
}
