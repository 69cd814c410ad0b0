package com.drabetro.api;

/**
 * Settings of the news API shared by Api and the screens that read its replies.
 */
public class Config {

	/**
	 * Column groups of the category reply ("data" keys), in the order they are stored; each is also
	 * the classifyid that a screen's local columns are kept under.
	 */
	public static final String[] MENU = { "news", "picture", "video", "special", "activity",
			"survey", "vote" };
}
