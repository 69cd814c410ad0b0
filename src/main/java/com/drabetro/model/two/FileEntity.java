/*
 * A mutable record of one uploaded attachment, filled through setters; which of id, url and vid is
 * set depends on the attachment type, so the rest stay null.
 */
package com.drabetro.model.two;

/**
 * 上传成功的附件（由 fastjson 从上传接口的返回解析）：图片带 id 与 url，音视频带 vid；
 * file_identifier 为上传时给的类型（image、sound、video），path 为本地文件路径。
 */
public class FileEntity {

	private String id;
	private String url;
	private String vid;
	/**
	 * The underscore matches the response key, since the parser maps keys through the names of
	 * setFile_identifier and getFile_identifier.
	 */
	private String file_identifier;
	private String path;

	public FileEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getFile_identifier() {
		return file_identifier;
	}

	public void setFile_identifier(String file_identifier) {
		this.file_identifier = file_identifier;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
