/*
 * Lets an upload entity accept a request callback handler.
 */
package com.lordador.http.client.entity;

import com.lordador.http.callback.RequestCallBackHandler;

public interface UploadEntity {
    public void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
