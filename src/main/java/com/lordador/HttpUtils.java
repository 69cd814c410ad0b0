/*
 * Runs each request on a shared cached thread pool and reports to the callback by posting to the
 * main looper. send builds an HttpRequest from the params, posts onStart, then queues execute,
 * which opens the connection, streams any body, and posts onFailure for a status of 300 or more or
 * an IOException, otherwise onSuccess with the body as a string. A body that is an UploadEntity
 * gets an UploadProgress, which throttles onLoading calls to one per PROGRESS_RATE milliseconds
 * plus a forced last one.
 */
package com.lordador;

import android.os.Handler;
import android.os.Looper;

import com.lordador.exception.HttpException;
import com.lordador.http.RequestParams;
import com.lordador.http.ResponseInfo;
import com.lordador.http.callback.RequestCallBack;
import com.lordador.http.callback.RequestCallBackHandler;
import com.lordador.http.client.HttpRequest;
import com.lordador.http.client.entity.UploadEntity;
import com.lordador.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

/**
 * Sends requests in the background over HttpURLConnection and reports to a RequestCallBack on the
 * main thread. The reply is read as text.
 */
public class HttpUtils {

	/**
	 * Both connecting and reading time out after 15,000 ms.
	 */
	private static final int TIMEOUT = 15 * 1000;

	// Upload progress reaches the callback at most this often, besides the final report.
	private static final long PROGRESS_RATE = 500;

	/**
	 * A cached pool makes threads on demand with no limit and reuses idle ones, so requests run in
	 * parallel.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public HttpUtils() {
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final HttpRequest request = new HttpRequest(method, url);
		request.setRequestParams(params);
		// Posted before the work is queued, so on the main queue onStart comes ahead of any result
		// the worker posts.
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				execute(request, callBack);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void execute(HttpRequest request, final RequestCallBack<T> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(request.getMethod().name());
			HttpEntity entity = request.getEntity();
			if (entity != null) {
				conn.setDoOutput(true);
				Header contentType = entity.getContentType();
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType.getValue());
				}
				// A known length streams with a fixed Content-Length; -1 means unknown and
				// switches to chunked mode, where 0 picks the default chunk size, so the body is
				// not buffered whole.
				long length = entity.getContentLength();
				if (length >= 0) {
					conn.setFixedLengthStreamingMode(length);
				} else {
					conn.setChunkedStreamingMode(0);
				}
				// The progress handler must be set before writeTo, which reports as it writes.
				if (entity instanceof UploadEntity) {
					((UploadEntity) entity).setCallBackHandler(new UploadProgress(callBack));
				}
				OutputStream out = conn.getOutputStream();
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
			}
			final int code = conn.getResponseCode();
			// The server's reason phrase becomes both the exception message and msg, with the
			// status as exceptionCode.
			if (code >= 300) {
				final String reason = conn.getResponseMessage();
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new HttpException(code, reason), reason);
					}
				});
				return;
			}
			// The body is always delivered as a String, so callers must use String as T.
			final String text = readText(conn);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) text));
				}
			});
		} catch (final IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				// Runs on every path, including failures and the early return.
				conn.disconnect();
			}
		}
	}

	/**
	 * The reply in the charset it names, UTF-8 when it names none.
	 */
	private static String readText(HttpURLConnection conn) throws IOException {
		Charset charset = null;
		try {
			if (conn.getContentType() != null) {
				// The charset named in Content-Type, if any; a header without one leaves it null.
				charset = ContentType.parse(conn.getContentType()).getCharset();
			}
		} catch (RuntimeException e) {
			// An unreadable Content-Type falls back to UTF-8.
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			// For example, a Content-Type of text/html with no charset decodes as UTF-8.
			return new String(bytes.toByteArray(), charset != null ? charset : StandardCharsets.UTF_8);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	private static void post(Runnable runnable) {
		// Each post makes a Handler bound to the main looper, so callbacks run on the main thread
		// whatever thread posts.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Passes the body's progress on to onLoading with isUploading true.
	 */
	private static class UploadProgress implements RequestCallBackHandler {
		private final RequestCallBack<?> callBack;
		/**
		 * Starts at 0, so the first update always passes the interval test.
		 */
		private long lastUpdate;

		UploadProgress(RequestCallBack<?> callBack) {
			this.callBack = callBack;
		}

		@Override
		public boolean updateProgress(final long total, final long current, boolean forceUpdateUI) {
			long now = System.currentTimeMillis();
			// A forced update bypasses the interval; writes every 200 ms yield roughly one report
			// per 500 ms.
			if (forceUpdateUI || now - lastUpdate >= PROGRESS_RATE) {
				lastUpdate = now;
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, current, true);
					}
				});
			}
			// Always true, so the upload is never stopped from here.
			return true;
		}
	}
}
