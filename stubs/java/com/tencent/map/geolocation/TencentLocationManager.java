// Stand-in for the Tencent location SDK: hands out location fixes. There is no positioning service in
// this build: the fix is read from system properties
//   stub.lat, stub.lng            (degrees; default 39.9042, 116.4074)
//   stub.province, stub.city, stub.district   (default 北京市, 北京市, 东城区)
// A request posts one fix (error 0, reason "") to the listener on the requesting thread's Looper (the
// main Looper if that thread has none), unless removeUpdates has removed the listener first.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {

	private static TencentLocationManager instance;

	private final Set<TencentLocationListener> listeners = Collections
			.synchronizedSet(new HashSet<TencentLocationListener>());

	private TencentLocationManager() {
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	/** Returns 0: the request was accepted. */
	public int requestLocationUpdates(TencentLocationRequest request,
			final TencentLocationListener listener) {
		// The SDK goes on calling the listener at the request's interval until removeUpdates. This
		// stub calls it at most once per request.
		listeners.add(listener);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(currentFix(), 0, "");
				}
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		listeners.remove(listener);
	}

	private static TencentLocation currentFix() {
		final double lat = readDouble("stub.lat", 39.9042);
		final double lng = readDouble("stub.lng", 116.4074);
		final String province = System.getProperty("stub.province", "北京市");
		final String city = System.getProperty("stub.city", "北京市");
		final String district = System.getProperty("stub.district", "东城区");
		return new TencentLocation() {
			@Override
			public double getLatitude() {
				return lat;
			}

			@Override
			public double getLongitude() {
				return lng;
			}

			@Override
			public String getProvince() {
				return province;
			}

			@Override
			public String getCity() {
				return city;
			}

			@Override
			public String getDistrict() {
				return district;
			}
		};
	}

	private static double readDouble(String key, double def) {
		String value = System.getProperty(key);
		if (value == null) {
			return def;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
