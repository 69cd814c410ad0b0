/*
 * Wraps one attachment of a submission as a type string and a payload; each constructor fixes the
 * payload's form.
 */
package com.drabetro.model.two;

/**
 * 爆料提交中的一个附件，由 fastjson 转成 {"type":..,"data":..}：
 * 图片的 data 为 {@link BrokeImageDataEntity}，音频、视频的 data 为其 vid。
 */
public class BrokeDataInfoEntity {

	private String type;
	/**
	 * Typed as Object so both payload forms go under one key; check type before casting.
	 */
	private Object data;

	public BrokeDataInfoEntity() {
	}

	public BrokeDataInfoEntity(String type, BrokeImageDataEntity image) {
		this.type = type;
		this.data = image;
	}

	public BrokeDataInfoEntity(String type, String vid) {
		this.type = type;
		this.data = vid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
