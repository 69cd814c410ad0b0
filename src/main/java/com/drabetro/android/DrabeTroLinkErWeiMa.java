package com.drabetro.android;

/**
 * 链接页：扫码结果里的网址、菜单和应用里的网址链接、轮播图的链接在这里打开。
 * <p>
 * Extra: "content" (String) the address to open. The title bar shows the page's own title.
 */
public class DrabeTroLinkErWeiMa extends DrabeTroWeiboLinkDetail {

	@Override
	protected String getLinkUrl() {
		return getIntent().getStringExtra("content");
	}

	@Override
	protected String getLinkTitle() {
		// Null shows the page's own title, whatever "title" extra the intent holds.
		return null;
	}
}
