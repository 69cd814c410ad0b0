/*
 * Reads one field of an org.json object with a caller-supplied fallback: a null object, a missing
 * key and a JSON null all give the default before any typed read, and any conversion error is
 * caught and mapped to the default.
 */
package com.drabetro.tool;

import org.json.JSONObject;

/**
 * 读 JSON 字段：键不存在、值为 null 或类型不对时返回给定的默认值。
 */
public class JSonUtils {

	public static String getString(JSONObject jo, String key, String defaultValue) {
		if (jo == null || !jo.has(key) || jo.isNull(key)) {
			return defaultValue;
		}
		// The isNull check above matters here, because optString alone turns a JSON null into the
		// text "null".
		return jo.optString(key, defaultValue);
	}

	public static Integer getInt(JSONObject jo, String key, Integer defaultValue) {
		if (jo == null || !jo.has(key) || jo.isNull(key)) {
			return defaultValue;
		}
		try {
			// getInt converts a numeric string such as "12" and truncates decimals. Anything else
			// throws, which gives the default.
			return jo.getInt(key);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Long getLong(JSONObject jo, String key, Long defaultValue) {
		if (jo == null || !jo.has(key) || jo.isNull(key)) {
			return defaultValue;
		}
		try {
			return jo.getLong(key);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Boolean getBoolean(JSONObject jo, String key, Boolean defaultValue) {
		if (jo == null || !jo.has(key) || jo.isNull(key)) {
			return defaultValue;
		}
		try {
			return jo.getBoolean(key);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
