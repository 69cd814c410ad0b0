// Stand-in for the Tencent location SDK: one location fix (coordinates and administrative area).
package com.tencent.map.geolocation;

public interface TencentLocation {

	double getLatitude();

	double getLongitude();

	String getProvince();

	String getCity();

	String getDistrict();
}
