/*
 * Holds one album: its name, its cover picture's path and all its picture paths.
 */
package com.drabetro.android.pic.entitis;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：一个相册：名称、封面图片路径和其中所有图片的路径。
 */
public class PicGalleryEntity {
	/** 相册名称 */
	private String name;
	/** 封面图片路径 */
	private String path;
	/** 相册中的图片路径 */
	private List<String> paths = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<String> getPaths() {
		return paths;
	}

	/**
	 * Keeps the given list itself; passing null replaces the starting empty list.
	 */
	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
}
