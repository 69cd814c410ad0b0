/*
 * Plain holder that ties one downloaded image's web address to its local file path, its Uri and
 * its decoded Bitmap. Nothing here fetches or decodes; the values are filled in by setters.
 */
package com.drabetro.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 一张已下载到本地的图片：网络地址、本地文件路径、本地文件的 Uri，以及解码后的位图（不存库）。
 */
public class ImageInfo {

	private String imageUrl;
	private String localPath;
	private Uri uri;
	private Bitmap bitmap;

	public ImageInfo() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
