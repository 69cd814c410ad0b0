/*
 * Base of the parsed models: the JSON constructor rejects null data, a transient field caches the
 * decoded image, and subclasses supply the image address and local path used to fetch and reuse
 * it.
 */
package com.drabetro.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.drabetro.exception.DataInvalidException;

import android.graphics.Bitmap;

/**
 * 所有数据模型的基类。头像/图片下载完后的位图与本地路径存在这里，供列表复用，不再重复下载。
 */
public abstract class DrabetroItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 已下载的头像或缩略图，不参与序列化 */
	private transient Bitmap header;

	public DrabetroItem() {
	}

	/**
	 * 子类从 JSON 解析自身字段前先调用这里：没有数据时抛出 DataInvalidException。
	 */
	public DrabetroItem(JSONObject data) throws DataInvalidException {
		if (data == null) {
			throw new DataInvalidException();
		}
	}

	/**
	 * Returns null after deserialization, because header is transient. Bitmap is not Serializable,
	 * so it has to stay out of the stream.
	 */
	public Bitmap getHeader() {
		return header;
	}

	public void setHeader(Bitmap header) {
		this.header = header;
	}

	/**
	 * @return 数据是否完整可用
	 */
	public abstract boolean checkValid();

	/**
	 * @return 需要下载的头像或图片地址
	 */
	public abstract String getUserface();

	public abstract String getLocalImagePath();

	public abstract void setLocalImagePath(String localPath);
}
