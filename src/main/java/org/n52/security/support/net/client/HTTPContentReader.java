package org.n52.security.support.net.client;

import java.io.InputStream;

/**
 * Reads a response body into a result.
 */
public interface HTTPContentReader<T> {
    /**
     * Gets the error stream when the status is an error, so it may read an error body too.
     */
    T readRawResponse(HTTPResponse<?> response, InputStream rawStream)
            throws Exception;

    /**
     * True when the reader closes the stream itself, so the processor must not.
     */
    boolean isDisposingResponseStream();
}
