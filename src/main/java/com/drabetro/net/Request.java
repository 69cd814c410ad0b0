/*
 * Gives each request subclass the shared HttpClient and either a fixed url or a Uri.Builder.
 * Subclasses build the HTTP method in executeObject and add parameters through append. run
 * executes that method and returns the UTF-8 body of a 200 response as a String. token and
 * secretToken are static, so every instance sees the same values.
 */
package com.drabetro.net;

import android.net.Uri;

import com.drabetro.exception.HostNotFindException;
import com.drabetro.tool.Tool;
import com.renvonia.tax.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * Base for requests that share one HttpClient taken from DrabeTroHttpClient and build their request
 * object in a subclass.
 */
public abstract class Request {
	
	protected HttpClient httpClient;
	
	protected String url;

	protected Uri.Builder uri;
	
	protected final static String TAG = "HttpRequest";

	protected static String token;
	
	protected static String secretToken;
	
	public Request() {
		httpClient = DrabeTroHttpClient.getHttpClient();
	}

	public Request(String url){
		this.url = url;
		httpClient = DrabeTroHttpClient.getHttpClient();
	}
	
	public Request(Uri.Builder uri) {
		this.uri = uri;
		httpClient = DrabeTroHttpClient.getHttpClient();
	}

	public void setUri(Uri.Builder uri) {
		this.uri = uri;
	}
	
	/**
	 * 此处返回json字符串，需要上层处理
	 * 
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public Object run() throws ClientProtocolException, IOException,
			HostNotFindException {
		// The result stays "ERROR" for any non-200 status and after any caught protocol, I/O or
		// IllegalStateException, so callers must check for that string rather than expect an
		// exception.
		String result = "ERROR";// 初始值为ERROR
		if("".equals(uri))
			throw new ClientProtocolException("非法调用，执行请求时必须设置uri对象");
		Tool.SystemOut("uri" + uri);
		HttpRequestBase http = executeObject();
		try {
			HttpResponse httpResp = httpClient.execute(http);
			int thCode = httpResp.getStatusLine().getStatusCode();
			// 请求成功接受服务器返回的信息
			if (200 == thCode) {
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
			} else if (httpResp.getEntity() != null) {
				httpResp.getEntity().consumeContent();
			}
			// A 404 throws only after the entity has been drained. It is not among the caught
			// types, so it reaches the caller, and initHttp must have run first or getContext
			// returns null.
			if (404 == thCode) {
				throw new HostNotFindException(HttpHelper.getContext()
						.getString(R.string.host_not_find));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// 直接忽略
		}
		return result;
	}

	protected abstract HttpRequestBase executeObject();

	public abstract Request append(String name, Object value);
}
