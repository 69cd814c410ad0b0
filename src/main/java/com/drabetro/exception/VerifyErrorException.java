/*
 * A checked exception with an optional message and serialVersionUID fixed at 1.
 */
package com.drabetro.exception;

/**
 * 提交的验证信息有误
 */
public class VerifyErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public VerifyErrorException() {
		super();
	}

	public VerifyErrorException(String message) {
		super(message);
	}
}
