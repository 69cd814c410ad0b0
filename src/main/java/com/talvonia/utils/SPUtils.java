package com.talvonia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabetro.android.DrabeTro;

/**
 * Static access to the tax part's SharedPreferences file, through the application context. A value
 * is read back in the type of the default given to get.
 */
public class SPUtils {

	private static final String FILE_NAME = "talvonia_data";

	/**
	 * Every call looks the file up again through the application context, so this works before any
	 * activity exists.
	 */
	private static SharedPreferences getPreferences() {
		return DrabeTro.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores String, Integer, Boolean, Float and Long as themselves, anything else as its
	 * toString().
	 */
	public static void put(String key, Object object) {
		SharedPreferences.Editor editor = getPreferences().edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// get right after a put sees the new value.
		editor.apply();
	}

	/**
	 * @return the stored value, or defaultObject when the key was never written
	 */
	public static Object get(String key, Object defaultObject) {
		SharedPreferences sp = getPreferences();
		// The default's type picks the getter: reading a key with a default of another type than
		// it was stored as throws ClassCastException.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Any other default, Double for one, reads the key as a String, matching put's toString
		// fallback. A null default gives null for a missing key.
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	public static void remove(String key) {
		getPreferences().edit().remove(key).apply();
	}
}
