// Stand-in for the ShareSDK share/sign-in SDK: one share/sign-in platform. It carries the name, id and
// sort id set through ShareSDK.setPlatformDevInfo. The sign-in service is not rebuilt: asking for the
// user (showUser) reports through the listener that the request failed, and nobody is ever signed in.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	/** Action code passed to the listener for showUser. */
	private static final int ACTION_SHOW_USER = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private volatile int id;
	private volatile int sortId;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 0 until setPlatformDevInfo gives the platform an "Id". */
	public int getId() {
		return id;
	}

	public int getSortId() {
		return sortId;
	}

	/** Takes "Id" and "SortId" from the developer info map; other keys are not used here. */
	void setDevInfo(HashMap<String, Object> info) {
		id = toInt(info.get("Id"));
		sortId = toInt(info.get("SortId"));
	}

	private static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/** True when an account is signed in on this platform, which never happens in this build. */
	public boolean isValid() {
		return db.getToken() != null && db.getUserId() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Chooses between the platform's app and a web page for sign-in; there is neither here. */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Asks for the profile of the given account (null: the signed-in one). With no sign-in service
	 * the listener's onError is called at once, on the caller's thread.
	 */
	public void showUser(String account) {
		// ShareSDK fetches the profile over the network and reports later. This stub fails at once
		// instead.
		PlatformActionListener l = listener;
		if (l != null) {
			l.onError(this, ACTION_SHOW_USER, new IllegalStateException(
					"no sign-in service for " + name + " in this build"));
		}
	}

	/** Forgets the stored account; none is ever stored. */
	public void removeAccount(boolean removeCookie) {
	}

	/** The content of one share. */
	public static class ShareParams {
	}
}
