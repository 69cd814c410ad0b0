/*
 * One geocoding result holding its type tags and its address components, each a LocationEntity;
 * both lists stay null until set.
 */
package com.drabetro.model.two;

import java.util.List;

/**
 * 地址解析接口 results 中的一项，由 fastjson 解析：结果类型与地址组成部分
 */
public class LocationBaseEntity {

	private List<String> types;
	/**
	 * The underscored name lets setAddress_components match the response key during parsing.
	 */
	private List<LocationEntity> address_components;

	public LocationBaseEntity() {
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public List<LocationEntity> getAddress_components() {
		return address_components;
	}

	public void setAddress_components(List<LocationEntity> address_components) {
		this.address_components = address_components;
	}
}
