// Stand-in for the ShareSDK share/sign-in SDK: the account record of one platform. No sign-in service
// exists in this build, so no account is ever stored and every field reads as empty.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserName() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public long getExpiresTime() {
		return 0L;
	}
}
