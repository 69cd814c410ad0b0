package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.*;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's servers (see StubServer): one request (host, path, query and
 * form fields, uploaded files) and the reply written back.
 */
public class Req {
	public final HttpExchange ex;
	public final String host, path;
	/** Query and form fields; a repeated name keeps its values joined by commas. */
	public final Map<String, String> p = new LinkedHashMap<>();
	/** Files of a multipart body by field name, and their file names. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	public final Map<String, String> fileNames = new LinkedHashMap<>();

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		URI u = ex.getRequestURI();
		String h = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		host = h.toLowerCase();
		path = u.getRawPath() == null ? "/" : u.getRawPath();
		form(u.getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
		else form(new String(body, StandardCharsets.UTF_8));
	}

	public String get(String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	public int num(String k) {
		try {
			return Integer.parseInt(get(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String header(String k) {
		String v = ex.getRequestHeaders().getFirst(k);
		return v == null ? "" : v;
	}

	private void put(String k, String v) {
		String old = p.get(k);
		p.put(k, old == null || old.isEmpty() ? v : old + "," + v);
	}

	private void form(String s) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8).trim(), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
	}

	private void multipart(byte[] b, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = {13, 10, 13, 10};
		for (int pos = indexOf(b, sep, 0), next; pos >= 0; pos = next) {
			int start = pos + sep.length + 2, headEnd = indexOf(b, crlf2, start);
			next = indexOf(b, sep, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name != null && file != null) {
				files.put(name, data);
				fileNames.put(name, file);
			} else if (name != null) {
				put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public void send(int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	public void json(Object o) throws IOException {
		text(str(o), "application/json; charset=utf-8");
	}

	/** JSON text of an object, each repeated part written out again (no fastjson $ref). */
	static String str(Object o) {
		return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
	}

	public void text(String s, String type) throws IOException {
		send(200, type, s.getBytes(StandardCharsets.UTF_8));
	}
}
