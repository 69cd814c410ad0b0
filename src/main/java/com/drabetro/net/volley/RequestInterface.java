/*
 * Callback pair for a request: onSuccess receives the result typed as T, and onFailure receives an
 * error message string.
 */
package com.drabetro.net.volley;

/**
 * 
 * 请求结果的接口回调
 */
public interface RequestInterface<T> {
	  public  void onSuccess(T response);

	  public  void onFailure(String error);
}
