package com.talvonia.utils;

/**
 * Base64 text of the tax service's encrypted messages; hands the work on to java.util.Base64.
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		// Standard alphabet with = padding and no line breaks.
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * Line breaks and other characters outside the Base64 alphabet are skipped.
	 */
	public static byte[] decode(String s) {
		// Padding in the wrong place throws IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
