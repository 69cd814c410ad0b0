/*
 * Parses one choice of a signup form or survey question from JSON. It has no image, so the
 * DrabetroItem image hooks return null and discard writes. A non-null filedsExpendOption is what
 * marks a choice as carrying an extra text input.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名表单或调查问卷中选择题的一个选项：选项 id 与显示的文字。
 * 可带补充输入（如“其他，请注明”）：filedsExpendOption 为补充文字提交时用的参数名，
 * 没有补充输入时为 null。
 */
public class FiledsOption extends DrabetroItem {

	private static final long serialVersionUID = 1L;

	private int optionid;
	private String name;
	private String filedsExpendOption;

	public FiledsOption() {
	}

	/**
	 * optionid 与 name 必须有，缺少时停止解析；"expend" 可以缺省，缺省或为空串时没有补充输入。
	 */
	public FiledsOption(JSONObject data) throws DataInvalidException {
		super(data);
		try {
			setOptionid(data.getInt("optionid"));
			setName(data.getString("name"));
			String expend = data.optString("expend");
			// optString returns an empty string, never null, for a missing key, so the length
			// check is enough. For example, "expend":"other" sets the field, while a missing key
			// leaves it null.
			if (expend.length() > 0) {
				setFiledsExpendOption(expend);
			}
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

	public int getOptionid() {
		return optionid;
	}

	public void setOptionid(int optionid) {
		this.optionid = optionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFiledsExpendOption() {
		return filedsExpendOption;
	}

	public void setFiledsExpendOption(String filedsExpendOption) {
		this.filedsExpendOption = filedsExpendOption;
	}
}
