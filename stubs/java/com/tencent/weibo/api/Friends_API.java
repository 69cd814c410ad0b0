// Stand-in for the Tencent Weibo OAuth 1.0 SDK: following accounts (check, add). The weibo service is
// not part of this build: every call fails with an exception and follows nobody.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

public class Friends_API {

	public String check(OAuth oauth, String format, String names, String flag) throws Exception {
		throw T_API.unavailable();
	}

	public String add(OAuth oauth, String format, String name, String clientip) throws Exception {
		throw T_API.unavailable();
	}
}
