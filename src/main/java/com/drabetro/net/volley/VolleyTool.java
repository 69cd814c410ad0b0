/*
 * Wraps Volley string requests behind static post and get overloads that all end in doRequest.
 * doRequest builds a StringRequest and queues it through APIRequestService under the default tag.
 * GET parameters are URL-encoded into the query string, while POST parameters are returned from
 * getParams as the form body. Responses and errors go to the HTTPListener together with the
 * caller's requestCode, which defaults to 0 in the shorter overloads.
 */
package com.drabetro.net.volley;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

public class VolleyTool {
	public static final String CODE_TYPE = "utf-8";

	public static RequestQueue getRequestQueue() {
			return DrabeTroVolley.getRequestQueue();
	}

	public static ImageLoader getImageLoader() {
		return DrabeTroVolley.getImageLoader();
	}
    /**
     * POST请求
     * @param url
     * @param params
     * @param httpListener
     * @param requestCode
     * @param cls
     */
    public static<T> void post(Activity activity, String url, Map<String, String> params, HTTPListener httpListener, int requestCode, Class<T> cls) {
    	doRequest(activity, Method.POST, url, params, httpListener, requestCode, cls);
    }
    
    public static<T> void post(Activity activity, String url, Map<String, String> params, HTTPListener httpListener, Class<T> cls) {
    	doRequest(activity, Method.POST, url, params, httpListener, 0, cls);
    }
    
    public static<T> void post(Activity activity, String url, Map<String, String> params, HTTPListener httpListener) {
    	doRequest(activity, Method.POST, url, params, httpListener, 0, null);
    }

    public static<T> void post(Activity activity, String url, HTTPListener httpListener) {
    	// With null params getParams returns null, so Volley sends no form body.
    	doRequest(activity, Method.POST, url, null, httpListener, 0, null);
    }
    
    /**
     * GET请求
     * @param url
     * @param params
     * @param httpListener
     * @param requestCode
     * @param cls
     */
    public static<T> void get(Activity activity, String url, Map<String, String> params, HTTPListener httpListener, int requestCode, Class<T> cls) {
    	StringBuilder sb = new StringBuilder(url);
    	if(params != null) {
    		// For {a=1, b=x y} this yields url?a=1&b=x+y once the trailing '&' is deleted. An
    		// empty map adds '?' and then deletes it again, leaving url unchanged.
    		sb.append('?');
    		for(Entry<String, String> entry : params.entrySet()) {
    			try {
					// Keys are appended as given and only values are encoded. A null value makes
					// URLEncoder throw.
					sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), CODE_TYPE)).append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
    		}
    		sb.deleteCharAt(sb.length() - 1);
    	}
    	// The query already carries the parameters, so the body map is null for GET.
    	doRequest(activity, Method.GET, sb.toString(), null, httpListener, requestCode, cls);
    }
    
    public static<T> void get(Activity activity, String url, HTTPListener httpListener, int requestCode, Class<T> cls) {
    	doRequest(activity, Method.GET, url, null, httpListener, requestCode, cls);
    }
    
    public static<T> void get(Activity activity, String url, HTTPListener httpListener, Class<T> cls) {
    	get(activity, url, httpListener, 0, cls);
    }
    
    public static<T> void get(Activity activity, String url, HTTPListener httpListener) {
    	get(activity, url, httpListener, null);
    }
    
    /**
     * 发起请求
     * @param type
     * @param url
     * @param params
     * @param httpListener
     * @param requestCode
     * @param cls
     */
    private static<T> void doRequest(Activity context, int type, String url, final Map<String, String> params, final HTTPListener httpListener, final int requestCode, Class<T> cls) {

    	 // 创建StringRequest
        StringRequest postRequest = new StringRequest(type, url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Every response body is printed to standard output before it is delivered.
				System.out.println("请求返回数据" + response);
				// A null listener means the result is simply dropped.
				if(httpListener != null) {
					httpListener.onResponse(response, requestCode);
				}
			}
			

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	if(httpListener != null) {
            		httpListener.onErrorResponse(error, requestCode);
            	}
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {            	
                return params;
            }
        };
		
        // All requests share the tag "VolleyPatterns", so cancelPendingRequests with
        // APIRequestService.TAG cancels every one of them.
        APIRequestService.getInstance().addToRequestQueue(postRequest);
    }
    

	public interface HTTPListener {
		/**
		 * The response passed in is the raw String body from the StringRequest.
		 */
		public <T>void onResponse(T response, int requestCode);
		public void onErrorResponse(VolleyError error, int requestCode);
	}
}
