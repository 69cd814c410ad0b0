/*
 * Sends text fields and at most one file as a multipart/form-data POST, and returns the response
 * body decoded as UTF-8. Each part starts with a boundary line and its headers, and the body ends
 * with the boundary followed by two dashes. The file stream, the request and response streams and
 * the connection are each closed in finally blocks, even when writing fails or the status check
 * throws.
 */
package com.drabetro.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传：文本字段加一个文件，返回服务器的回复正文。文件流在发送后关闭。
 */
public class FormPost {

	private static final String BOUNDARY = "----DrabeTroFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	public static String post(String url, FormFile file) throws IOException {
		// Sends the file with no text fields.
		return post(url, null, file);
	}

	/**
	 * @throws IOException
	 *             also when the server answers with a status other than 2xx
	 */
	public static String post(String url, Map<String, String> params, FormFile file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			// Chunked streaming sends the body in 8 KB chunks, so its total length need not be
			// known beforehand.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			OutputStream out = conn.getOutputStream();
			try {
				if (params != null) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						StringBuilder field = new StringBuilder();
						// Each field is a boundary line, a Content-Disposition header naming the
						// key, a text/plain header, a blank line and then the value. A null value
						// is sent empty.
						field.append("--").append(BOUNDARY).append(LINE_END);
						field.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
								.append(LINE_END);
						field.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END).append(LINE_END);
						field.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
						out.write(field.toString().getBytes("UTF-8"));
					}
				}
				if (file != null) {
					StringBuilder head = new StringBuilder();
					head.append("--").append(BOUNDARY).append(LINE_END);
					head.append("Content-Disposition: form-data; name=\"").append(file.getParameterName())
							.append("\"; filename=\"").append(file.getFileName()).append("\"").append(LINE_END);
					head.append("Content-Type: ").append(file.getContentType()).append(LINE_END).append(LINE_END);
					out.write(head.toString().getBytes("UTF-8"));
					InputStream in = file.getInStream();
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						// The caller's file stream is closed here, even when copying fails.
						in.close();
					}
					// A CRLF ends the file content before the closing boundary.
					out.write(LINE_END.getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			// Any status outside 200..299, for example 404 or 500, ends in an IOException before
			// the body is read.
			if (code / 100 != 2) {
				throw new IOException("upload failed: HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Releases the connection on every path, including a thrown error.
			conn.disconnect();
		}
	}
}
