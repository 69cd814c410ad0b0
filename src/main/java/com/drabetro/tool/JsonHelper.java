package com.drabetro.tool;

import com.alibaba.fastjson.JSON;

import java.util.Collection;

import org.json.JSONObject;

/**
 * 请求参数与回复的 JSON 转换（交给 fastjson）。
 */
public class JsonHelper {

	public static boolean isArray(Class<?> cls) {
		return cls.isArray();
	}

	public static boolean isCollection(Class<?> cls) {
		return Collection.class.isAssignableFrom(cls);
	}

	public static boolean isNumber(Class<?> cls) {
		// Boxed numbers and the six numeric primitives count; char and boolean do not.
		return Number.class.isAssignableFrom(cls) || cls == int.class || cls == long.class
				|| cls == short.class || cls == byte.class || cls == float.class || cls == double.class;
	}

	public static String toJSON(Object value) {
		return JSON.toJSONString(value);
	}

	/** 回复对象按字段名（或 setter）填入 cls 的新实例 */
	public static <T> T parseObject(JSONObject jsonObject, Class<T> cls) {
		// The object is printed back to text so that fastjson can bind it to cls.
		return JSON.parseObject(jsonObject.toString(), cls);
	}

	/** 把文本里的 \\uXXXX 还原为字符 */
	public static String decodeUnicode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex4(text, i + 2)) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex4(String s, int start) {
		// An escape cut off at the end of the text is left as plain characters.
		if (start + 4 > s.length()) {
			return false;
		}
		for (int i = start; i < start + 4; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
