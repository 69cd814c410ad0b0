// Stand-in for the Tencent location SDK: what a location request asks for (its level of detail).
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	/** Coordinates plus province, city and district. */
	public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

	private int requestLevel = REQUEST_LEVEL_ADMIN_AREA;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
