/*
 * Holds everything one request needs, from method and endpoint to the reader that turns the body
 * into T, and passes it unchanged to the HTTPProcessor on execute. All fields are final and set
 * only in the constructor, so repeated execute calls send the same request again.
 */
package org.n52.security.support.net.client.adapter;

import org.n52.security.support.net.client.HTTPContentReader;
import org.n52.security.support.net.client.HTTPContentWriter;
import org.n52.security.support.net.client.HTTPMethod;
import org.n52.security.support.net.client.HTTPPreparedRequest;
import org.n52.security.support.net.client.HTTPResponse;

/**
 * Snapshot of a request builder's state, handed to the processor on each execute.
 */
public class HTTPPreparedRequestAdapter<T>
        implements HTTPPreparedRequest<T> {
    private final HTTPMethod m_method;

    private final String m_endpoint;

    private final KvPCollection m_header;

    private final KvPCollection m_parameter;

    private final HTTPContentWriter m_contentWriter;

    private final HTTPContentReader<T> m_contentReader;

    private final ConnectionParameter m_connectionParameter;

    private final HTTPProcessor m_processor;

    /**
     * A null contentWriter means no body; process then skips setDoOutput.
     */
    public HTTPPreparedRequestAdapter(HTTPMethod method, String endpoint, KvPCollection header, KvPCollection parameter, HTTPContentWriter contentWriter, HTTPContentReader<T> contentReader, ConnectionParameter connectionParameter, HTTPProcessor processor) {
        m_method = method;
        m_endpoint = endpoint;
        m_header = header;
        m_parameter = parameter;
        m_contentWriter = contentWriter;
        m_contentReader = contentReader;
        m_connectionParameter = connectionParameter;
        m_processor = processor;
    }

    @Override
    public HTTPResponse<T> execute() {
        // Each call opens a new connection and returns a new response, with failures stored inside
        // it rather than thrown.
        return m_processor.process(m_method, m_endpoint, m_header, m_parameter, m_contentWriter, m_contentReader, m_connectionParameter);
    }
}
