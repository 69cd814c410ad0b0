// Stand-in for the ShareSDK share/sign-in SDK: the ShortMessage platform (see Platform).
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME);
	}
}
