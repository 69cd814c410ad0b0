/*
 * The two multipart modes; this enum holds no behaviour itself.
 */
package com.lordador.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE
}
