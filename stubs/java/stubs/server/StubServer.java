package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import javax.net.ssl.*;

/**
 * Stand-in for the app's servers: the news CMS (cms.portal.example and its other host names), the
 * tax service (mobile-api.example, basic-api.example, the declare gateway) and the comment service's
 * HTTP route (changyan.sohu.com). It is an HTTP proxy on
 * 127.0.0.1:port (-Dhttp.proxyHost/-Dhttp.proxyPort, and https.* for https): plain-HTTP calls arrive
 * with absolute URIs, CONNECT tunnels are ended with the certificate in stub-tls.p12; both are
 * answered by one com.sun.net.httpserver server behind it.
 * Replies come from dataDir/site.json and from what the app posted before (kept in memory).
 */
public class StubServer {
	private static StubServer running;

	public final int port;
	final JSONObject site;
	final Cms cms;
	final Tax tax;
	final Misc misc;
	/** Files posted by the app (avatars, pictures, videos), served back under /upload/. */
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final File dataDir;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private ServerSocket front;
	private HttpServer http;
	private SSLContext tls;
	private final KeyStore keyStore;

	/** Starts the server once; later calls return the one already running. */
	public static synchronized StubServer start(int port, File dataDir) {
		if (running == null) {
			try {
				StubServer s = new StubServer(port, dataDir);
				s.open();
				running = s;
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server could not start on port " + port, e);
			}
		}
		return running;
	}

	/** Usage: java stubs.server.StubServer [port] [dataDir]; the defaults come from -Dstub.port / -Dstub.data. */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18080);
		File data = new File(args.length > 1 ? args[1] : System.getProperty("stub.data", "stubs/data"));
		start(port, data);
		System.out.println("stand-in server: proxy on 127.0.0.1:" + port + ", data " + data.getAbsolutePath());
		new CountDownLatch(1).await();
	}

	private StubServer(int port, File dataDir) throws IOException {
		this.port = port;
		this.dataDir = dataDir;
		try {
			keyStore = KeyStore.getInstance("PKCS12");
		} catch (Exception e) {
			throw new IOException(e);
		}
		site = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "site.json").toPath()), StandardCharsets.UTF_8));
		cms = new Cms(this);
		tax = new Tax(this);
		misc = new Misc(this);
	}

	private void open() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 64);
		http.createContext("/", ex -> {
			try {
				dispatch(new Req(ex));
			} catch (Throwable t) {
				t.printStackTrace();
				byte[] b = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
				try {
					ex.sendResponseHeaders(500, b.length);
					ex.getResponseBody().write(b);
				} catch (IOException ignored) {
				}
			} finally {
				ex.close();
			}
		});
		http.setExecutor(pool);
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(lo, port));
		trustOwnCertificate();
		// threads inherit daemon status: starting from a daemon thread keeps the dispatcher a daemon
		Thread starter = new Thread(() -> {
			http.start();
			while (!front.isClosed()) {
				try {
					Socket s = front.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-server-accept");
		starter.setDaemon(true);
		starter.start();
	}

	/** The code last texted to a phone by either service (the stand-in has no SMS gateway). */
	public String smsCode(String phone) {
		String c = cms.smsCodes.get(phone);
		return c != null ? c : tax.smsCodes.get(phone);
	}

	/** The feedback the app sent to the CMS (index/feedback), each as its posted fields and time. */
	public List<Map<String, String>> feedback() {
		return new ArrayList<>(cms.feedback);
	}

	/** The letters shown on a vote's verification picture. */
	public String voteCode(String sessionid) {
		return cms.seccodes.get(sessionid);
	}

	/** The tip-offs (baoliao) the app has sent, each as the fields it posted. */
	public List<Map<String, String>> tipoffs() {
		return new ArrayList<>(cms.tipoffs);
	}

	/** The areacode header of the app's last CMS call to controller/action, e.g. "weather/weather". */
	public String areacode(String controllerAction) {
		return cms.areacodes.get(controllerAction);
	}

	// ---- front door: proxy requests and CONNECT tunnels, both handed to the HTTP server ----

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int last4 = 0;
			while (true) { // read the request head byte by byte so nothing past it is consumed
				int c = in.read();
				if (c < 0) {
					s.close();
					return;
				}
				head.write(c);
				last4 = (last4 << 8) | c;
				if (last4 == 0x0d0a0d0a || head.size() > 65536) break;
			}
			byte[] h = head.toByteArray();
			if (new String(h, 0, Math.min(8, h.length), StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
				OutputStream o = s.getOutputStream();
				o.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				o.flush();
				// Every CONNECT is answered with the one certificate from stub-tls.p12, whatever
				// host was asked for, where a real server presents its own. The app accepts it
				// only through the trust store that trustOwnCertificate sets up.
				SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, "localhost", port, true);
				ssl.setUseClientMode(false);
				pipe(ssl, new byte[0]);
			} else {
				pipe(s, h);
			}
		} catch (Exception e) {
			close(s);
		}
	}

	private void pipe(Socket client, byte[] first) throws IOException {
		Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
		back.getOutputStream().write(first);
		pool.execute(() -> {
			try {
				copy(client.getInputStream(), back.getOutputStream(), false);
				back.shutdownOutput();
			} catch (IOException e) {
				close(back);
			}
		});
		try {
			copy(back.getInputStream(), client.getOutputStream(), true);
		} finally {
			close(back);
			close(client);
		}
	}

	private static final byte[] CD = "\r\nContent-disposition:".getBytes(StandardCharsets.ISO_8859_1);

	/** The HTTP server writes header names as "Content-disposition"; replies get the name back as the app looks it up. */
	private static void copy(InputStream in, OutputStream out, boolean replies) throws IOException {
		byte[] buf = new byte[16384];
		for (int n; (n = in.read(buf)) > 0; ) {
			for (int i = replies ? Req.indexOf(buf, CD, 0) : -1; i >= 0 && i < n; i = Req.indexOf(buf, CD, i + 1)) buf[i + 10] = 'D';
			out.write(buf, 0, n);
			out.flush();
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) { // already closed
		}
	}

	private synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, "stubstub".toCharArray());
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
		}
		return tls;
	}

	/**
	 * Makes this JVM trust the stand-in's certificate next to the JDK's own authorities (a trust
	 * store written to a temporary file and named in javax.net.ssl.trustStore), unless a trust
	 * store was already chosen. Without it the app's https calls fail at the handshake.
	 */
	private void trustOwnCertificate() {
		try (InputStream in = new FileInputStream(new File(dataDir, "stub-tls.p12"))) {
			keyStore.load(in, "stubstub".toCharArray());
			if (System.getProperty("javax.net.ssl.trustStore") != null) return;
			KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream ca = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
				jdk.load(ca, null);
			}
			KeyStore all = KeyStore.getInstance("PKCS12");
			all.load(null, null);
			for (String a : Collections.list(jdk.aliases())) {
				Certificate c = jdk.getCertificate(a);
				if (c != null) all.setCertificateEntry(a, c);
			}
			all.setCertificateEntry("stand-in-server", keyStore.getCertificate("stub"));
			File f = File.createTempFile("stub-trust", ".p12");
			f.deleteOnExit();
			try (OutputStream out = new FileOutputStream(f)) {
				all.store(out, "stubstub".toCharArray());
			}
			System.setProperty("javax.net.ssl.trustStore", f.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", "stubstub");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		} catch (Exception e) {
			System.err.println("stand-in server: https calls will not be trusted: " + e);
		}
	}

	// ---- routing ----

	private void dispatch(Req r) throws Exception {
		String h = r.host, p = r.path;
		// Pictures and media are answered here for every host. A posted file comes back as posted;
		// anything else is drawn from its name or is a short text, not the real file.
		if (p.matches(".*\\.(jpg|jpeg|png|gif|mp4|m3u8|apk)$") || p.startsWith("/upload/")) {
			file(r);
		} else if (h.equals("mobile-api.example")) {
			tax.mobile(r);
		} else if (h.equals("basic-api.example")) {
			tax.basic(r);
		} else if (p.startsWith("/api/GateRedirect/")) {
			tax.gate(r);
		} else if (h.equals("changyan.sohu.com")) {
			misc.changyan(r);
		} else if (p.endsWith("/index.php")) {
			if (!r.get("reqData").isEmpty()) tax.mobile(r); // the tax service's encoded form, on any host
			else cms.handle(r);
		} else if (p.endsWith(".html") || p.equals("/")) { // what the app's web views open
			// Every web page is the same empty page with the host name as its heading, not the
			// real site's content.
			r.text("<!DOCTYPE html><html><head><meta charset='utf-8'></head><body><h1>" + h + "</h1></body></html>", "text/html; charset=utf-8");
		} else {
			r.send(404, "text/plain; charset=utf-8", ("no such route: " + h + p).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Posted files come back as posted; any other picture is drawn from its name. */
	private void file(Req r) throws IOException {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		byte[] b = uploads.get(name);
		if (b != null) {
			r.send(200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
		} else if (name.matches(".*\\.(jpg|jpeg|png|gif)$") || !name.contains(".")) {
			r.send(200, "image/png", png(name));
		} else {
			r.send(200, "application/octet-stream", ("stand-in media " + name).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A 160x120 PNG with two bands of colour taken from the name. */
	static byte[] png(String name) throws IOException {
		int c1 = 0x808080 ^ (name.hashCode() & 0x7f7f7f);
		return png(160, 120, (x, y) -> (x + y) % 40 < 20 ? c1 : c1 ^ 0x3f3f3f);
	}

	/** Segments a (top) to g (middle) of the seven-segment figures 0 to 9, bit 0 = a. */
	private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

	/** The digits of code in red seven-segment figures (16x28, 8 apart) on white: a vote's verification picture. */
	static byte[] digits(String code) throws IOException {
		return png(24 * code.length() + 8, 40, (x, y) -> {
			int i = (x - 8) / 24, u = (x - 8) % 24, v = y - 6;
			if (x < 8 || i >= code.length() || u >= 16 || v < 0 || v >= 28) return 0xffffff;
			boolean up = v < 14, left = u < 3, right = u >= 13;
			int seg = (v < 3 ? 1 : 0) | (right && up ? 2 : 0) | (right && !up ? 4 : 0) | (v >= 25 ? 8 : 0)
					| (left && !up ? 16 : 0) | (left && up ? 32 : 0) | (v >= 12 && v < 15 ? 64 : 0);
			return (seg & SEGMENTS[code.charAt(i) - '0']) != 0 ? 0xcc0000 : 0xffffff;
		});
	}

	/** A w x hgt RGB PNG whose pixel (x, y) has the colour 0xRRGGBB that color gives. */
	private static byte[] png(int w, int hgt, java.util.function.IntBinaryOperator color) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < hgt; y++) {
			raw.write(0); // no filter
			for (int x = 0, c; x < w; x++, raw.write(c >> 16), raw.write(c >> 8), raw.write(c)) c = color.applyAsInt(x, y);
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (hgt >> 8), (byte) hgt, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
	}

	/** A picture address under the CMS's upload folder for a name from the data file. */
	String img(String name) {
		if (name == null || name.isEmpty()) return "";
		return name.startsWith("http") ? name : site.getString("img") + name;
	}
}
