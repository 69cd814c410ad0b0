package com.lordador.http;

/**
 * The reply to a request, handed to RequestCallBack.onSuccess.
 */
public final class ResponseInfo<T> {

	/**
	 * From HttpUtils, always the reply text.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
