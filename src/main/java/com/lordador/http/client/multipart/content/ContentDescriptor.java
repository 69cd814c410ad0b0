package com.lordador.http.client.multipart.content;

/**
 * Marks a description of a multipart part's content; ContentBody adds how it is written.
 */
public interface ContentDescriptor {
}
