// Stand-in for the Tencent Weibo OAuth 1.0 SDK: its helpers.
package com.tencent.weibo.utils;

public class Utils {

	/** Dotted form of an IPv4 address held low byte first (as WifiInfo.getIpAddress gives it). */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 24) & 0xFF);
	}
}
