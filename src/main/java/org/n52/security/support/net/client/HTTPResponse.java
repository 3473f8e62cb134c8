package org.n52.security.support.net.client;

import java.util.Map;

/**
 * The answer to one request: status, headers, the content as read, or the error that stopped it.
 */
public interface HTTPResponse<T> {
    String getEndpoint();

    /**
     * -1 when no status was received.
     */
    HTTPCode getStatus();

    Map<String, Iterable<String>> getHeader();

    String getHeaderValue(String name);

    Iterable<String> getHeaderValues(String name);

    String getContentType();

    int getContentLength();

    String getContentCharset();

    T getContent();

    boolean isError();

    /**
     * Set only from a caught exception. An error status alone leaves it null.
     */
    Throwable getError();
}
