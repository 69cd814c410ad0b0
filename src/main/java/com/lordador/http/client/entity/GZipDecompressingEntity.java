package com.lordador.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Simple implementation of a GZIP aware HttpEntity wrapper.
 */
public class GZipDecompressingEntity extends DecompressingEntity {

    /**
     * Creates a new {@link GZipDecompressingEntity} which wraps the specified
     * wrapped entity.
     * @param wrapped The {@link org.apache.http.HttpEntity} to wrap.
     */
    public GZipDecompressingEntity(final HttpEntity wrapped) {
        // The wrapped entity's raw gzip bytes are decoded only when content is read through the
        // decorate stream.
        super(wrapped);
    }

    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        // GZIPInputStream reads the gzip header at construction, so a body that is not gzip fails
        // here with an IOException.
        return new GZIPInputStream(wrapped);
    }

    /**
     * Returning null keeps callers from decoding the already-decoded stream a second time.
     */
    @Override
	public Header getContentEncoding() {

		/* This HttpEntityWrapper has dealt with the Content-Encoding. */
		return null;

	}

}
