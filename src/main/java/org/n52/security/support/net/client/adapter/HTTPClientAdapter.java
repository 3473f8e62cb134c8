/*
 * Hands out request builders that all share this adapter's timeouts, one
 * ContentTransformerResolver and one HTTPProcessor.
 */
package org.n52.security.support.net.client.adapter;

import org.n52.security.support.net.client.HTTPContentRequest;
import org.n52.security.support.net.client.HTTPMethod;

/**
 * Creates requests that share one connection parameter, content transformer resolver and
 * processor.
 */
public class HTTPClientAdapter {
    private final ConnectionParameter m_connectionParameter;

    private final ContentTransformerResolver m_contentTransformerResolver = new ContentTransformerResolver();

    private final HTTPProcessor m_processor = new HTTPProcessor();

    public HTTPClientAdapter(ConnectionParameter connectionParameter) {
        m_connectionParameter = connectionParameter;
    }

    public HTTPContentRequest request(HTTPMethod method, String endpoint) {
        // Each call returns a new builder for the given method and endpoint; an endpoint that
        // already carries a query gets later parameters joined with "&".
        return new HTTPRequestAdapter(method, endpoint, m_connectionParameter, m_contentTransformerResolver, m_processor);
    }
}
