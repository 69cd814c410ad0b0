package com.lordador.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity whose content is encoded; subclasses decode the stream in decorate. The decoded
 * length is not known in advance.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    private InputStream content;

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    /**
     * The returned stream must give the decoded bytes.
     */
    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    /**
     * A streaming entity's content can be read only once, so the decoded stream is kept.
     */
    @Override
    public InputStream getContent() throws IOException {
        // A non-streaming entity can be read again, so each call decodes a fresh stream.
        if (wrappedEntity.isStreaming()) {
            if (content == null) {
                content = decorate(wrappedEntity.getContent());
            }
            return content;
        }
        return decorate(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        // -1 means unknown, so HttpUtils sends such a body chunked.
        return -1;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            // For a streaming entity this closes the kept stream, so the body can be written only
            // once.
            in.close();
        }
    }
}
