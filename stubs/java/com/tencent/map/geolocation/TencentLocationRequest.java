// Stand-in for the Tencent location SDK: a location request; the stand-in reports the same detail at every level.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	/** Coordinates plus province, city and district. */
	public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		return this;
	}
}
