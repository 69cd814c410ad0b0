// Stand-in for the Tencent Weibo OAuth 1.0 SDK: the token exchange. The sign-in service is not part of
// this build, so both steps fail the way the SDK reports failure: requestToken sets status 1 and
// accessToken sets status 2; no token is ever issued.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

public class OAuthClient {

	public OAuth requestToken(OAuth oauth) throws Exception {
		oauth.setStatus(1);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		oauth.setStatus(2);
		return oauth;
	}
}
