package com.drabetro.share;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * @return true for null, "" and text of only blanks
	 */
	public static boolean isEmpty(String input) {
		// trim drops every character up to U+0020, so tabs and line breaks count as blanks too.
		return input == null || input.trim().length() == 0;
	}
}
