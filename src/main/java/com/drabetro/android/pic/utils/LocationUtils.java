package com.drabetro.android.pic.utils;

import android.content.Context;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * 功能描述：定位。location() asks once for the device's place (down to the district); the last fix
 * is kept for the screens that fill in an address.
 */
public class LocationUtils implements TencentLocationListener {

	/**
	 * One instance holds the last fix for every screen.
	 */
	private static LocationUtils instance;

	private TencentLocation location;
	private TencentLocationManager locationManager;

	private LocationUtils() {
	}

	public static synchronized LocationUtils getInstance() {
		if (instance == null) {
			instance = new LocationUtils();
		}
		return instance;
	}

	/**
	 * Asks for one fix; the answer arrives later on the calling thread's looper.
	 */
	public void location(Context context) {
		// The application context is used so the long-lived singleton keeps no activity alive.
		locationManager = TencentLocationManager.getInstance(context.getApplicationContext());
		TencentLocationRequest request = TencentLocationRequest.create()
				.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
		locationManager.requestLocationUpdates(request, this);
	}

	/**
	 * @return the last fix, or null before the first one arrives
	 */
	public TencentLocation getLocation() {
		return location;
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
		// A failed fix keeps the previous location, and updates keep running until one succeeds.
		if (error == 0 && tencentLocation != null) {
			location = tencentLocation;
			// One fix is enough; updates stop until location() is called again.
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
}
