/*
 * Holds the body text size index as a Serializable object, so a whole settings object can be
 * stored or passed as one value.
 */
package com.drabetro.model;

import java.io.Serializable;

/**
 * 应用设置。textSizePositon 为正文字号：0 小、1 中、2 大、3 特大，默认为中。
 */
public class AppSettingConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A new config starts at 1 (medium); the setter does not check that the index stays in 0 to 3.
	 */
	private int textSizePositon = 1;

	public AppSettingConfig() {
	}

	public int getTextSizePositon() {
		return textSizePositon;
	}

	public void setTextSizePositon(int textSizePositon) {
		this.textSizePositon = textSizePositon;
	}
}
