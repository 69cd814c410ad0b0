/*
 * A checked exception with an optional message and serialVersionUID fixed at 1.
 */
package com.drabetro.exception;

/**
 * 服务器返回 404，找不到主机或接口
 */
public class HostNotFindException extends Exception {

	private static final long serialVersionUID = 1L;

	public HostNotFindException() {
		super();
	}

	public HostNotFindException(String message) {
		super(message);
	}
}
