// Stand-in for the ShareSDK share/sign-in SDK: the Douban platform (see Platform).
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

	public static final String NAME = "Douban";

	public Douban() {
		super(NAME);
	}
}
