package com.lordador.util;

import java.io.Closeable;

public class IOUtils {

	private IOUtils() {
	}

	/**
	 * Closes the stream if there is one; a failure to close is ignored.
	 */
	public static void closeQuietly(Closeable closeable) {
		// null is accepted and does nothing.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}
}
