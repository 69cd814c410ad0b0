/*
 * Holds an area name and code, defaulting to 全国 and 000000, and orders areas by the GB2312 bytes
 * of their names.
 */
package com.talvonia.bean;

import java.io.UnsupportedEncodingException;

public class AreaBean implements Comparable {

	public String name = "全国";
	public String code = "000000";
	
	@Override
	public int compareTo(Object another) {

		int compare = 0;
		try {
			// Re-reading GB2312 bytes as ISO-8859-1 maps each byte to one char, so compareTo
			// compares byte values.
			String s1 = new String(name.toString().getBytes("GB2312"), "ISO-8859-1");
	        String s2 = new String(((AreaBean)another).name.toString().getBytes("GB2312"), "ISO-8859-1");
	        compare = s1.compareTo(s2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
   
        return compare;
	}
}
