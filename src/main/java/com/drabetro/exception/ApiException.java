/*
 * A checked exception with an optional message and serialVersionUID fixed at 1.
 */
package com.drabetro.exception;

/**
 * 请求接口失败（网络、主机或返回数据有误），message 为给用户看的提示
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiException() {
		super();
	}

	public ApiException(String message) {
		super(message);
	}
}
