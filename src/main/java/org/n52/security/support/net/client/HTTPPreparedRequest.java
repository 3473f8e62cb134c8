package org.n52.security.support.net.client;

/**
 * A request ready to send.
 */
public interface HTTPPreparedRequest<T> {
    /**
     * Sends the request. Failures end up in the response's error, nothing is thrown.
     */
    HTTPResponse<T> execute();
}
