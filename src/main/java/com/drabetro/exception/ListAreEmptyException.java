/*
 * A checked exception with an optional message and serialVersionUID fixed at 1.
 */
package com.drabetro.exception;

/**
 * 返回的列表为空
 */
public class ListAreEmptyException extends Exception {

	private static final long serialVersionUID = 1L;

	public ListAreEmptyException() {
		super();
	}

	public ListAreEmptyException(String message) {
		super(message);
	}
}
