/*
 * Shared integer settings for the picture list: a message code, a delay in milliseconds, a total
 * picture count and a page size of 30.
 */
package com.drabetro.picture.pull;

public class Constants {
	public static final int HANDLER_WHAT = 1;
	public static final int MESSAGE_DELAY = 200;
	public static final int PICTURE_TOTAL_COUNT = 10000;
	public static final int PICTURE_COUNT_PER_LOAD= 30;
}
