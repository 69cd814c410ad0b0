/*
 * Parses one input field of a report form from JSON: its label, the parameter name used when
 * submitting, and whether it is required. It carries no image, so the image hooks of DrabetroItem
 * return null and ignore writes.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料表单里要用户填写的一个字段：显示名称、提交用的参数名（alias）和是否必填
 */
public class BrokeField extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private boolean ismust;

	public BrokeField() {
	}

	/**
	 * name 与 alias 必须有，缺少时停止解析；"ismust" 为 1 或 true 时必填，缺省为选填。
	 */
	public BrokeField(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			setName(data.getString("name"));
			setAlias(data.getString("alias"));
			// Both encodings are accepted: 1 passes the first test and true passes the second. Any
			// other value, such as 0, 2 or a missing key, gives false.
			setIsmust(data.optInt("ismust") == 1 || data.optBoolean("ismust"));
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isIsmust() {
		return ismust;
	}

	public void setIsmust(boolean ismust) {
		this.ismust = ismust;
	}
}
