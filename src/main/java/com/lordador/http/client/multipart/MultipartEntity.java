/*
 * Builds a multipart/form-data body with httpmime's MultipartEntityBuilder and forwards every
 * HttpEntity call to the entity built from it, built once on first need. writeTo wraps the output
 * so each write adds its length to callBackInfo.pos and asks the handler whether to go on; a false
 * answer aborts with an InterruptedIOException, and after the body a forced final report follows.
 * Parts must be added before the first call that builds the entity, such as getContentLength,
 * since later parts are left out.
 */
package com.lordador.http.client.multipart;

import com.lordador.http.callback.RequestCallBackHandler;
import com.lordador.http.client.entity.UploadEntity;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A multipart/form-data body of text and file parts. The parts are formatted by httpmime; this
 * class counts the bytes as they are written and reports them to the upload callback.
 */
public class MultipartEntity implements HttpEntity, UploadEntity {

    /**
     * Upload progress of one body: bytes written so far (pos) of totalLength.
     */
    public static class CallBackInfo {
        /**
         * With no handler set, doCallBack reports nothing and returns true.
         */
        public RequestCallBackHandler callBackHandler;
        public long totalLength;
        /**
         * Bytes that have passed through the counting stream in the current writeTo.
         */
        public long pos;

        /**
         * @return false when the handler asks to stop the upload
         */
        public boolean doCallBack(boolean forceUpdateUI) {
            // The handler's answer decides whether writing continues.
            if (callBackHandler != null) {
                return callBackHandler.updateProgress(totalLength, pos, forceUpdateUI);
            }
            return true;
        }
    }

    private final MultipartEntityBuilder builder;
    private final Charset charset;
    private HttpEntity multipart;
    private final CallBackInfo callBackInfo = new CallBackInfo();

    public MultipartEntity(HttpMultipartMode mode, Charset charset) {
        this.charset = charset;
        // STRICT maps to httpmime's STRICT; any other mode becomes BROWSER_COMPATIBLE.
        builder = MultipartEntityBuilder.create().setCharset(charset)
                .setMode(mode == HttpMultipartMode.STRICT ? org.apache.http.entity.mime.HttpMultipartMode.STRICT
                        : org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
    }

    public void addPart(String name, String value) {
        // Text parts are labelled text/plain in the entity's charset.
        builder.addTextBody(name, value, ContentType.create("text/plain", charset));
    }

    public void addPart(String name, File file) {
        // File parts are sent as application/octet-stream under the file's own name.
        builder.addBinaryBody(name, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
    }

    /**
     * The parts are fixed once the body is first asked for.
     */
    private HttpEntity multipart() {
        // Caching keeps the length, content type and written boundary the same across calls.
        if (multipart == null) {
            multipart = builder.build();
        }
        return multipart;
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        callBackInfo.callBackHandler = callBackHandler;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Whatever length the built entity reports, taken before writing starts.
        callBackInfo.totalLength = getContentLength();
        // Reset so a second write counts from zero.
        callBackInfo.pos = 0;
        OutputStream counting = new FilterOutputStream(outstream) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                // Counted only after the underlying write returns, so pos never exceeds what was
                // sent.
                callBackInfo.pos += len;
                if (!callBackInfo.doCallBack(false)) {
                    // Unwinds writeTo and reaches the caller as an IOException.
                    throw new InterruptedIOException("upload stopped");
                }
            }

            @Override
            public void write(int b) throws IOException {
                // Single bytes go through the counting path too.
                write(new byte[] { (byte) b }, 0, 1);
            }
        };
        // FilterOutputStream routes write(byte[]) to the three-argument write, so every byte is
        // counted.
        multipart().writeTo(counting);
        counting.flush();
        // The final report is forced past any throttle; its answer is ignored.
        callBackInfo.doCallBack(true);
    }

    @Override
    public boolean isRepeatable() {
        return multipart().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return multipart().isChunked();
    }

    @Override
    public long getContentLength() {
        return multipart().getContentLength();
    }

    @Override
    public Header getContentType() {
        return multipart().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return multipart().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return multipart().getContent();
    }

    @Override
    public boolean isStreaming() {
        return multipart().isStreaming();
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException {
        multipart().consumeContent();
    }
}
