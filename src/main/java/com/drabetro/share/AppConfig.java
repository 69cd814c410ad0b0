package com.drabetro.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the Sina Weibo authorization in the app's preferences, so a later share needs no new
 * sign-in.
 */
public class AppConfig {

	private static final String PREFS_NAME = "sina_weibo_access";
	private static final String KEY_TOKEN = "accessToken";
	private static final String KEY_SECRET = "accessSecret";
	private static final String KEY_EXPIRES = "expiresIn";
	private static final String KEY_UID = "userID";

	private static AppConfig appConfig;
	private final SharedPreferences preferences;

	private AppConfig(Context context) {
		// The application context is kept, not the one passed in, so this process-wide instance
		// never holds on to an activity.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AppConfig getAppConfig(Context context) {
		// Only the first caller's context is used; later calls get the same instance whatever
		// context they pass.
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	/**
	 * @param expiresIn absolute expiry time in milliseconds
	 */
	public void setAccessInfo(String accessToken, String accessSecret, long expiresIn, String userID) {
		// All four values go in one edit, so they are stored together; commit writes them before
		// returning.
		preferences.edit().putString(KEY_TOKEN, accessToken).putString(KEY_SECRET, accessSecret)
				.putLong(KEY_EXPIRES, expiresIn).putString(KEY_UID, userID).commit();
	}

	/**
	 * @return the stored authorization, or null when none was stored
	 */
	public AccessInfo getAccessInfo() {
		String token = preferences.getString(KEY_TOKEN, null);
		// An empty token counts as nothing stored, even if the other values are present. A missing
		// expiry reads as 0.
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		AccessInfo access = new AccessInfo();
		access.setAccessToken(token);
		access.setAccessSecret(preferences.getString(KEY_SECRET, null));
		access.setExpiresIn(preferences.getLong(KEY_EXPIRES, 0));
		access.setUserID(preferences.getString(KEY_UID, null));
		return access;
	}
}
