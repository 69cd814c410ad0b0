package com.drabetro.share.sina.net;

/**
 * A failure of the sign-in page itself (it could not be shown or loaded).
 */
public class DialogError extends Throwable {

	/**
	 * This extends Throwable, not Exception, so a catch of Exception does not catch it.
	 */
	private static final long serialVersionUID = 1L;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
