// Stand-in for the ShareSDK share/sign-in SDK: the Email platform (see Platform).
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}
}
