package com.lordador.http.client;

import com.lordador.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * One request for HttpUtils: its method, its url with the query string parameters, and its body.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}

	private final HttpMethod method;
	/**
	 * Not final: setRequestParams appends the query string to it.
	 */
	private String url;
	private HttpEntity entity;

	public HttpRequest(HttpMethod method, String url) {
		this.method = method;
		this.url = url;
	}

	/**
	 * Query string parameters are added to the url; the others become the body.
	 */
	public void setRequestParams(RequestParams params) {
		// null leaves the url unchanged and the body null.
		if (params == null) {
			return;
		}
		List<NameValuePair> query = params.getQueryStringParams();
		if (!query.isEmpty()) {
			// Joined with & when the url already has a query: "/p?a=1" with b=2 gives
			// "/p?a=1&b=2". A second call appends the parameters again.
			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(query, StandardCharsets.UTF_8);
		}
		entity = params.getEntity();
	}

	public HttpMethod getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public HttpEntity getEntity() {
		return entity;
	}
}
