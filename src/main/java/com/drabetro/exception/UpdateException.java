/*
 * A checked exception with an optional message and serialVersionUID fixed at 1.
 */
package com.drabetro.exception;

/**
 * 上传文件失败（文件不存在或上传失败）
 */
public class UpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateException() {
		super();
	}

	public UpdateException(String message) {
		super(message);
	}
}
