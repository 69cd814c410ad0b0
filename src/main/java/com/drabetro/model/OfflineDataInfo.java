/*
 * Mutable holder for one offline-download record. It pairs a column and a content item with the
 * locations of the files unpacked from its package: the content JSON, the column list and slide
 * JSON, the image directory and the package itself. It has no parsing or file logic; all values
 * pass through setters and getters.
 */
package com.drabetro.model;

/**
 * 一条离线下载的记录（offlineList 表）：所属栏目、内容 id，以及离线包解压后各文件的位置。
 */
public class OfflineDataInfo {

	/** 栏目 id */
	private int catid;
	/** 栏目名称 */
	private String catName;
	/** 内容 id */
	private int contentid;
	/** 内容文件的 id */
	private String contentFileId;
	/** 内容 JSON 文件的路径 */
	private String contentFilePath;
	/** 栏目列表 JSON 文件的路径 */
	private String jsonListPath;
	/** 栏目幻灯片 JSON 文件的路径 */
	private String jsonSlidePath;
	/** 图片所在目录 */
	private String imagePath;
	/** 离线包文件名 */
	private String zipName;
	/** 离线包路径 */
	private String zipPath;

	/**
	 * A new record has every id at 0 and every name and path null until the setters fill them.
	 */
	public OfflineDataInfo() {
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	/**
	 * contentFileId is text while contentid is an int, so the two cannot stand in for each other.
	 */
	public String getContentFileId() {
		return contentFileId;
	}

	public void setContentFileId(String contentFileId) {
		this.contentFileId = contentFileId;
	}

	public String getContentFilePath() {
		return contentFilePath;
	}

	public void setContentFilePath(String contentFilePath) {
		this.contentFilePath = contentFilePath;
	}

	public String getJsonListPath() {
		return jsonListPath;
	}

	public void setJsonListPath(String jsonListPath) {
		this.jsonListPath = jsonListPath;
	}

	public String getJsonSlidePath() {
		return jsonSlidePath;
	}

	public void setJsonSlidePath(String jsonSlidePath) {
		this.jsonSlidePath = jsonSlidePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}

	/**
	 * zipName and zipPath are stored separately; neither is derived from the other here.
	 */
	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}
}
