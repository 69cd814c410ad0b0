/*
 * Lazily creates one shared instance with double-checked locking. It feeds Volley requests into
 * the queue from DrabeTroVolley and tags each one so it can be cancelled in bulk later.
 * requestParams tags by the calling Context and sets a retry policy. addToRequestQueue tags with
 * the caller's string or the default TAG.
 */
package com.drabetro.net.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * volley管理类,统一处理请求
 */
public class APIRequestService {
	private static APIRequestService requestService = null;
	public static final String TAG = "VolleyPatterns";

	public static APIRequestService getInstance() {
		if (requestService == null) {
			synchronized (APIRequestService.class) {
				if (requestService == null) {
					requestService = new APIRequestService();
				}
			}
		}
		return requestService;
	}
	// 取消请求
	public void cancleRequest(Context context) {
		RequestQueue mRequestQueue = DrabeTroVolley.getRequestQueue();
		// This matches requests that requestParams tagged with the same Context.
		mRequestQueue.cancelAll(context);
	}
	// 定义的是公共的请求队列，和请求方式
	public void requestParams(Context context,
			StringRequest request) {
		RequestQueue mRequestQueue = DrabeTroVolley.getRequestQueue();

		// The first attempt times out after 20000 ms. With a backoff multiplier of 1.0 the single
		// retry gets 20000 + 20000 = 40000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
				1, 1.0f));
		request.setTag(context);// 表示是哪个页面发起的请求

		mRequestQueue.add(request);
	}

	private ErrorListener createMyReqErrorListener(final Context context,
			final RequestInterface<?> l) {
		// 定义的错误监听，判断返回的错误类型，返回指定的错误信息
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Passes the message built from the VolleyError, not the error itself, to the
				// callback.
				l.onFailure(VolleyErrorHelper.getMessage(error, context));
			}

		};
	}
	
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        DrabeTroVolley.getRequestQueue().add(req);
    }
    
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        DrabeTroVolley.getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Guards against the queue not having been created yet.
        if (DrabeTroVolley.getRequestQueue() != null) {
            DrabeTroVolley.getRequestQueue().cancelAll(tag);
        }
    }
	
}
