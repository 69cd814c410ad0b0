// Stand-in for the Tencent Weibo OAuth 1.0 SDK: its global settings (the device's Wi-Fi address).
package com.tencent.weibo.utils;

public class Configuration {

	public static String wifiIp;
}
