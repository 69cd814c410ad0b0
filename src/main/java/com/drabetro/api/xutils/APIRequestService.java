/*
 * Turns a latitude/longitude pair into address components through a public reverse-geocoding JSON
 * endpoint and delivers them to a LocationRequestInterface listener. getInstance hands out one
 * lazily created instance. requestLocation starts an asynchronous GET and returns the
 * AsyncHttpClient it created. Every failure path, whether an HTTP error or a reply that cannot be
 * used, calls listener.onFailure with the same localized parse-failure string.
 */
package com.drabetro.api.xutils;

import android.content.Context;

import com.drabetro.model.two.LocationBaseEntity;
import com.drabetro.tool.FastJsonTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.renvonia.tax.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class APIRequestService {
    /**
     * Created on the first getInstance call; the class has no other fields, so the instance only
     * groups the request methods.
     */
    private static APIRequestService requestService = null;

    public static APIRequestService getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from creating a second instance.
        if (requestService == null) {
            synchronized (APIRequestService.class) {
                if (requestService == null) {
                    requestService = new APIRequestService();
                }
            }
        }
        return requestService;
    }

    public AsyncHttpClient requestLocation(final Context context, double ltd, double lag,
            final APIRequestListenerInterface.LocationRequestInterface listener) {
        // Coordinates are joined with Java's default double formatting, e.g. 31.2 and 121.5 give
        // latlng=31.2,121.5; results are requested in simplified Chinese.
        String url = "http://maps.google.cn/maps/api/geocode/json?latlng=" + ltd + "," + lag
                + "&sensor=true&language=zh-CN";
        // A fresh client per call, so separate lookups share no client; this is the value the
        // method returns.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(context, url, new JsonHttpResponseHandler() {
            // The handler has three onFailure overloads, one each for a JSON array body, a JSON
            // object body, and a raw string body; all three are overridden so every kind of error
            // reaches the listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure(context.getString(R.string.parsefail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listener.onFailure(context.getString(R.string.parsefail));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                listener.onFailure(context.getString(R.string.parsefail));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);

                try {
                    JSONObject obj = jsonObject;

                    // Any status other than OK, such as a no-results reply, skips the search and
                    // ends at the onFailure call below.
                    if ("OK".equals(obj.getString("status"))) {
                        ArrayList<LocationBaseEntity> baseEntityList =
                                FastJsonTools.createJsonToListBean(obj.getJSONArray("results").toString(),
                                        LocationBaseEntity.class);
                        // A null list also skips the search and falls through to onFailure.
                        if (baseEntityList != null) {
                            // 取第一个类型为街道地址的结果
                            for (LocationBaseEntity locationBaseEntity : baseEntityList) {
                                // Only the first type of each result is compared, so a result
                                // typed [route, street_address] does not match; the first matching
                                // result wins, and return keeps the onFailure below from also
                                // firing.
                                if (((String) locationBaseEntity.getTypes().get(0)).equals("street_address")) {
                                    listener.onSuccess(locationBaseEntity.getAddress_components());
                                    return;
                                }
                            }
                        }
                    }
                    listener.onFailure(context.getString(R.string.parsefail));
                } catch (Exception e) {
                    // Any exception, e.g. a missing status or results key or an empty types list,
                    // is reported as the same parse failure.
                    e.printStackTrace();
                    listener.onFailure(context.getString(R.string.parsefail));
                }
            }
        });
        return client;
    }
}
