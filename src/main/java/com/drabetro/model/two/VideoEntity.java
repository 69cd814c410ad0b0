/*
 * Holds one local video's path, duration and thumbnail Bitmap; VideoGalleryEntity collects these
 * by folder.
 */
package com.drabetro.model.two;

import android.graphics.Bitmap;

/**
 * 本地视频：路径、时长（毫秒）与缩略图
 */
public class VideoEntity {

	private String path;
	/**
	 * In milliseconds, so a 90-second clip stores 90000.
	 */
	private long duration;
	private Bitmap bitmap;

	public VideoEntity() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
