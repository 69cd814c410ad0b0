/*
 * A checked exception with an optional message and serialVersionUID fixed at 1.
 */
package com.drabetro.exception;

/**
 * 返回的数据为空或不能解析成所需的对象
 */
public class DataInvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataInvalidException() {
		super();
	}

	public DataInvalidException(String message) {
		super(message);
	}
}
