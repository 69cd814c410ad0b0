/*
 * Mutable holder that collects, for one form field, the submitted parameter name and value, an
 * optional second name and value for a choice's extra input, and the type, limits and label that
 * describe the field. It does no parsing itself; every value arrives through a setter.
 */
package com.drabetro.model;

/**
 * 表单中一个字段要提交的内容，作为该字段视图的 tag。
 * key/value 为提交的参数名与值；expendKey/expendValue 为选项补充输入的参数名与值。
 * viewFlag 标明视图种类：1 文本框，2 图片/文件，3 选择列表。
 */
public class FiledsParam {

	/**
	 * key and value form the pair sent for the field itself, while expendKey and expendValue form
	 * a second pair used only for an extra input.
	 */
	private String key;
	private String value;
	private String expendKey;
	private String expendValue;
	/** 字段类型：text、textarea、checkbox、radio、select、file、photo 等 */
	private String type;
	/** 1 为必填 */
	private int isNeed;
	/** 多选时最多可选的个数，文本时为字数限制 */
	private int limit;
	/** 文件大小上限，0 为不限 */
	private int fileSizelimit;
	/** 字段的显示名称 */
	private String showName;
	/**
	 * Holds 1, 2 or 3 as listed in the class comment; the int default 0 means no kind has been
	 * set.
	 */
	private int viewFlag;

	public FiledsParam() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExpendKey() {
		return expendKey;
	}

	public void setExpendKey(String expendKey) {
		this.expendKey = expendKey;
	}

	public String getExpendValue() {
		return expendValue;
	}

	public void setExpendValue(String expendValue) {
		this.expendValue = expendValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIsNeed() {
		return isNeed;
	}

	public void setIsNeed(int isNeed) {
		this.isNeed = isNeed;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getFileSizelimit() {
		return fileSizelimit;
	}

	public void setFileSizelimit(int fileSizelimit) {
		this.fileSizelimit = fileSizelimit;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setViewFlag(int viewFlag) {
		this.viewFlag = viewFlag;
	}
}
