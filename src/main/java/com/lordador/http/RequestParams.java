package com.lordador.http;

import com.lordador.http.client.multipart.HttpMultipartMode;
import com.lordador.http.client.multipart.MultipartEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Parameters of one request: query string parameters go into the url, body parameters into a form
 * body, which is sent as multipart/form-data as soon as a file is among them. All text is UTF-8.
 */
public class RequestParams {

	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();
	// Every text parameter by name, for callers that sign a request.
	private final Map<String, String> signMap = new HashMap<String, String>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
		signMap.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
		signMap.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		fileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
	}

	/**
	 * The text parameters added so far, read-only.
	 */
	public Map<String, String> getSignMap() {
		return Collections.unmodifiableMap(signMap);
	}

	/**
	 * The list itself, not a copy; HttpRequest reads it to build the url.
	 */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/**
	 * @return the body, or null when there are no body parameters
	 */
	public HttpEntity getEntity() {
		// One file makes the whole body multipart: the text fields first, then the files, each
		// group in the order added.
		if (!fileParams.isEmpty()) {
			MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
					StandardCharsets.UTF_8);
			for (NameValuePair param : bodyParams) {
				multipart.addPart(param.getName(), param.getValue());
			}
			for (Map.Entry<String, File> file : fileParams) {
				multipart.addPart(file.getKey(), file.getValue());
			}
			return multipart;
		}
		if (!bodyParams.isEmpty()) {
			// Without files the body is application/x-www-form-urlencoded.
			return new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
		}
		// A new entity on every call, so a body can be built again from the same parameters.
		return null;
	}
}
