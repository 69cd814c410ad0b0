/*
 * Groups the local videos of one folder under a name and a cover Bitmap; videos stays null until
 * setVideos runs.
 */
package com.drabetro.model.two;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 本地视频分组（按所在文件夹）：组名、封面缩略图和组内视频
 */
public class VideoGalleryEntity {

	private String name;
	private Bitmap bitmap;
	/**
	 * Keeps the very list passed to setVideos, so later changes to that list show up here.
	 */
	private List<VideoEntity> videos;

	public VideoGalleryEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public List<VideoEntity> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoEntity> videos) {
		this.videos = videos;
	}
}
