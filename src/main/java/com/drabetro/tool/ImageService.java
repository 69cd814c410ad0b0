package com.drabetro.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class ImageService {

	/**
	 * Downloads the package at url to &lt;sdcard&gt;/mobile/&lt;version&gt;.apk, the path SplashActivity
	 * looks for first. A partial download is written to a .tmp file and renamed only when complete.
	 * 
	 * @return the downloaded file
	 */
	public static File getFile(String url, String version) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "mobile");
		// The mkdirs result is not checked. A folder that cannot be made shows up as an exception
		// when the .tmp file is opened.
		dir.mkdirs();
		File file = new File(dir, version + ".apk");
		File tmp = new File(dir, version + ".apk.tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			// A non-2xx status throws before the .tmp file is opened, so no empty file is left
			// behind.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("download failed: HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// The rename happens only after a full copy, so <version>.apk never holds part of a
		// download. If the download fails, the .tmp file stays and is truncated on the next try.
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot move " + tmp + " to " + file);
		}
		return file;
	}
}
