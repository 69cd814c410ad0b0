/*
 * Describes one attachment queued for upload by path, type string and index, set through the
 * constructor or the setters.
 */
package com.drabetro.model.two;

/**
 * 待上传的附件：文件路径、类型（image、sound、video）及其在同类附件中的序号（从 0 开始）
 */
public class UploadFileEntity {

	private String path;
	private String type;
	/**
	 * Counted within its own type, so the first image and the first video both have index 0.
	 */
	private int index;

	public UploadFileEntity() {
	}

	public UploadFileEntity(String path, String type, int index) {
		this.path = path;
		this.type = type;
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
