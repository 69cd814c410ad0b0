package com.lordador.http.callback;

import com.lordador.exception.HttpException;
import com.lordador.http.ResponseInfo;

/**
 * Callbacks of one request sent by HttpUtils; all of them run on the main thread.
 */
public abstract class RequestCallBack<T> {

	/**
	 * Runs before the request is sent.
	 */
	public void onStart() {
	}

	/**
	 * Progress in bytes; isUploading is true while the request body is being sent.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * error.getExceptionCode() is 0 when no reply came; msg may be null.
	 */
	public abstract void onFailure(HttpException error, String msg);
}
