package com.drabetro.tool;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Network streams may skip fewer bytes than asked, or none, before the end is reached; this skip
 * goes on until n bytes are skipped or the stream really ends, as image decoding expects.
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		long totalBytesSkipped = 0L;
		// Fewer than n bytes come back only at the end of the stream. An n of 0 or less returns 0.
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if (bytesSkipped == 0L) {
				// When skip moves nothing, a single read tells a stall apart from the end of the
				// stream.
				if (read() < 0) {
					break; // we reached EOF
				}
				bytesSkipped = 1; // we read one byte
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
