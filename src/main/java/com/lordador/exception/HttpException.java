package com.lordador.exception;

/**
 * A failed request: exceptionCode is the HTTP status, or 0 when no reply came (the cause tells why).
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when built from a Throwable, that is, when no reply came.
	 */
	private int exceptionCode;

	/**
	 * detailMessage is the status line's reason and may be null.
	 */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
