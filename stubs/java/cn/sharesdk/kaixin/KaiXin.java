// Stand-in for the ShareSDK share/sign-in SDK: the KaiXin platform (see Platform).
package cn.sharesdk.kaixin;

import cn.sharesdk.framework.Platform;

public class KaiXin extends Platform {

	public static final String NAME = "KaiXin";

	public KaiXin() {
		super(NAME);
	}
}
