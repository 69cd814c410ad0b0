// Stand-in for the Tencent Weibo OAuth 1.0 SDK: posting weibos (new, repost, comment). The weibo
// service is not part of this build: every call fails with an exception and posts nothing.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.IOException;

public class T_API {

	public String add(OAuth oauth, String format, String content, String clientip) throws Exception {
		throw unavailable();
	}

	public String re_add(OAuth oauth, String format, String content, String clientip, String reid)
			throws Exception {
		throw unavailable();
	}

	public String comment(OAuth oauth, String format, String content, String clientip, String reid)
			throws Exception {
		throw unavailable();
	}

	static IOException unavailable() {
		return new IOException("no Tencent Weibo service in this build");
	}
}
