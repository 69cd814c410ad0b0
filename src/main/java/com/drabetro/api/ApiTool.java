package com.drabetro.api;

import android.app.Activity;
import android.net.Uri;

import com.drabetro.android.DrabeTro;
import com.drabetro.net.volley.VolleyTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The news API calls that go through Volley: the reply string reaches the listener on the main
 * thread. Each call sends the same common parameters as Api's own requests.
 */
public class ApiTool {

	/**
	 * A new map is built on each call, so a caller can add its own parameters without affecting
	 * other calls.
	 */
	private static Map<String, String> commonParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "6.0.0");
		params.put("type", "mobile");
		params.put("phonetype", "android");
		int width = DrabeTro.getmDeviceWidth();
		// The device width is sent as the thumbnail size, or 480 when the width is not yet known
		// (0 or less).
		params.put("thumbsize", width > 0 ? width + "" : "480");
		return params;
	}

	/**
	 * GET parameters go into the url itself, which already has a query string.
	 */
	private static String getUrl(Uri.Builder uri, Map<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Uri.Builder encodes each key and value, and adds them after the query string the url
			// already has.
			uri.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return uri.toString();
	}

	/**
	 * 闪屏 (reply parsed by SplashData).
	 */
	public static void getSplash(Activity activity, VolleyTool.HTTPListener listener,
			int widthPixels, int heightPixels) {
		Uri.Builder uri = Api.createUrlBuild("mobile", "index", "splash");
		Map<String, String> params = commonParams();
		params.put("system_name", "android");
		params.put("screen_width", String.valueOf(widthPixels));
		params.put("screen_height", String.valueOf(heightPixels));
		// POST: the parameters go in the body, and the url carries none of them.
		VolleyTool.post(activity, uri.toString(), params, listener);
	}

	/**
	 * 爆料表单的字段 (reply stored by Tool.storeBrokeInfo).
	 */
	public static void getSplashBroke(Activity activity, VolleyTool.HTTPListener listener) {
		Uri.Builder uri = Api.createUrlBuild("mobile", "baoliao", "fields");
		// GET: the common parameters are appended to the url.
		VolleyTool.get(activity, getUrl(uri, commonParams()), listener);
	}

	/**
	 * 栏目 (the same reply as Api.requestLanMuSort, keyed by Config.MENU).
	 */
	public static void getMenu(Activity activity, VolleyTool.HTTPListener listener) {
		Uri.Builder uri = Api.createUrlBuild("mobile", "content", "category");
		VolleyTool.post(activity, uri.toString(), commonParams(), listener);
	}

	/**
	 * 天气 (reply parsed by Weather_Info, as in Api.requestWeatherData).
	 */
	public static void getWeather(Activity activity, VolleyTool.HTTPListener listener,
			String weatherid, String cityName) {
		Uri.Builder uri = Api.createUrlBuild("mobile", "weather", "weather");
		Map<String, String> params = commonParams();
		// The values are passed through as given; a null is not replaced.
		params.put("weatherid", weatherid);
		params.put("cityname", cityName);
		VolleyTool.get(activity, getUrl(uri, params), listener);
	}
}
