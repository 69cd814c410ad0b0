package com.drabetro.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient that every Request shares. Connections are pooled, so requests from several
 * threads may run at once; the JVM's proxy and host settings are honoured.
 */
public class DrabeTroHttpClient {

	/**
	 * 20 seconds each for connecting, for waiting for data and for waiting for a free pooled
	 * connection.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static HttpClient httpClient;

	/**
	 * Synchronized, so threads asking at the same time share one client and one pool, not several.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			// Only plain http is registered: the app's servers are all called over http, and the
			// default registry would also load the TLS socket factory, whose class clashes with the
			// older org.apache.http.conn.ssl classes that the Android platform jar still carries.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			// At most 50 open connections in all and 10 to one route (host and port); further
			// requests wait up to TIMEOUT for a free one.
			manager.setMaxTotal(50);
			manager.setDefaultMaxPerRoute(10);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).setConnectionRequestTimeout(TIMEOUT).build();
			httpClient = HttpClientBuilder.create().useSystemProperties()
					.setConnectionManager(manager).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
