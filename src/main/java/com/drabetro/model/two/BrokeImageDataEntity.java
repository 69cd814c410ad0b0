/*
 * Holds the id and url of one uploaded image, the payload that BrokeDataInfoEntity carries as its
 * data.
 */
package com.drabetro.model.two;

/**
 * 爆料提交中的一张图片：上传后得到的 id 与 url
 */
public class BrokeImageDataEntity {

	private String id;
	private String url;

	public BrokeImageDataEntity() {
	}

	public BrokeImageDataEntity(String id, String url) {
		this.id = id;
		this.url = url;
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
}
