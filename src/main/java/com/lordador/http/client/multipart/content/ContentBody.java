/*
 * A multipart body part that writes its bytes to a stream, reports a filename, and takes the
 * entity's callback info.
 */
package com.lordador.http.client.multipart.content;

import com.lordador.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    void writeTo(OutputStream out) throws IOException;
    String getFilename();
    void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
}
