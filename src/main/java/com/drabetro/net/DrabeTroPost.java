package com.drabetro.net;

import android.net.Uri;

import com.drabetro.tool.JsonHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request subclass that sends HTTP POST; parameters go into a UTF-8 form body. Setting a new Uri
 * starts a new request, so the parameters of the one before are dropped.
 */
public class DrabeTroPost extends Request {

	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public DrabeTroPost() {

	}

	public DrabeTroPost(String url) {
		super(url);
	}

	public DrabeTroPost(Uri.Builder uri) {
		super(uri);
	}

	@Override
	public void setUri(Uri.Builder uri) {
		super.setUri(uri);
		// A fresh list, so parameters appended for the earlier address are not sent to the new
		// one.
		params = new ArrayList<NameValuePair>();
	}

	@Override
	public Request append(String name, Object value) {
		// Same value forms as DrabeTroGet: arrays and collections as one JSON parameter, numbers
		// as text, anything else as a String.
		if (JsonHelper.isArray(value.getClass())
				|| JsonHelper.isCollection(value.getClass())) {
			params.add(new BasicNameValuePair(name, JsonHelper.toJSON(value)));
		} else if (JsonHelper.isNumber(value.getClass())) {
			// For example, Integer 3 becomes "3" and Double 2.5 becomes "2.5".
			params.add(new BasicNameValuePair(name, value + ""));
		} else {
			// The value must be non-null (getClass above), and anything but an array, collection
			// or number must already be a String, or this cast throws.
			params.add(new BasicNameValuePair(name, (String) value));
		}
		return this;
	}

	@Override
	protected HttpRequestBase executeObject() {
		// A non-empty url wins; otherwise the Uri.Builder is built into the address.
		String urlShow = url;
		if (url == null || url.equals("")) {
			urlShow = uri.build().toString();
		}
		HttpPost post = new HttpPost(urlShow);
		// Parameters are sent in the order they were appended, and repeated names are all sent.
		post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		return post;
	}
}
