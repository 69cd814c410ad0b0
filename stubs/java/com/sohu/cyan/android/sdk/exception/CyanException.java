// Stand-in for the Changyan comment SDK: a failed request, with a message for the user.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

	public String error_msg;

	public CyanException(String error_msg) {
		super(error_msg);
		this.error_msg = error_msg;
	}
}
