/*
 * Lets a caller build the follow-up request from a redirect response.
 */
package com.lordador.http.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 修改重定向逻辑
 */
public interface HttpRedirectHandler {

    HttpRequestBase getDirectRequest(HttpResponse response);
}
