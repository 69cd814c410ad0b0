/*
 * Holds one file part for FormPost: the stream with its content, the file name, the form field
 * name and the content type, all fixed when it is built.
 */
package com.drabetro.tool;

import java.io.InputStream;

/**
 * 表单上传的一个文件：内容流、文件名、表单字段名和内容类型。
 */
public class FormFile {

	private final InputStream inStream;
	private final String fileName;
	private final String parameterName;
	private final String contentType;

	public FormFile(InputStream inStream, String fileName, String parameterName, String contentType) {
		this.inStream = inStream;
		this.fileName = fileName;
		this.parameterName = parameterName;
		// A null content type falls back to application/octet-stream, so the part header never
		// reads "null".
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getFileName() {
		return fileName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
