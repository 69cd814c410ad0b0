/*
 * One address component, with its long and short names and its type tags; any field the source
 * omits stays null.
 */
package com.drabetro.model.two;

import java.util.List;

/**
 * 地址解析结果中的一个地址组成部分（address_components 的一项），由 fastjson 解析
 */
public class LocationEntity {

	private String long_name;
	private String short_name;
	/**
	 * These are the component's own tags, separate from the result-level types list in
	 * LocationBaseEntity.
	 */
	private List<String> types;

	public LocationEntity() {
	}

	public String getLong_name() {
		return long_name;
	}

	public void setLong_name(String long_name) {
		this.long_name = long_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}
}
