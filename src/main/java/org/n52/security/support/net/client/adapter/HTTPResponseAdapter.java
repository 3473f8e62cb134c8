/*
 * Holds the outcome of one request: endpoint, status and a case-insensitive header collection,
 * plus a decoded content object and an error that are filled in later through setters. Header
 * accessors delegate to KvPCollection, so absent headers read as "". The content type, length and
 * charset are derived from those headers on each call.
 */
package org.n52.security.support.net.client.adapter;

import java.util.Map;

import org.n52.security.support.net.client.HTTPCode;
import org.n52.security.support.net.client.HTTPHeader;
import org.n52.security.support.net.client.HTTPResponse;

public class HTTPResponseAdapter<T>
        implements HTTPResponse<T> {
    private String m_endpoint;

    /**
     * Never null after construction, because setHeader substitutes an empty collection for null;
     * header getters therefore work on status-only responses.
     */
    private KvPCollection m_header;

    private HTTPCode m_status;

    private Throwable m_error;

    private T m_content;

    public HTTPResponseAdapter(String endpoint, HTTPCode status) {
        this(endpoint, status, null);
    }

    public HTTPResponseAdapter(String endpoint, HTTPCode status, KvPCollection header) {
        m_endpoint = endpoint;
        m_status = status;

        setHeader(header);
    }

    @Override
    public String getEndpoint() {
        return m_endpoint;
    }

    @Override
    public HTTPCode getStatus() {
        return m_status;
    }

    @Override
    public Map<String, Iterable<String>> getHeader() {
        return m_header.asMap();
    }

    @Override
    public String getHeaderValue(String name) {
        return m_header.getValue(name);
    }

    @Override
    public Iterable<String> getHeaderValues(String name) {
        return m_header.getValues(name);
    }

    @Override
    public String getContentType() {
        return getHeaderValue(HTTPHeader.CONTENT_TYPE.getName());
    }

    @Override
    public int getContentLength() {
        String length = getHeaderValue(HTTPHeader.CONTENT_LENGTH.getName());

        // An absent header yields -1; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if(length.isEmpty()) {
            return -1;
        }

        return Integer.parseInt(length);
    }

    @Override
    public String getContentCharset() {
        return new ContentType(getContentType()).getCharset();
    }

    @Override
    public T getContent() {
        return m_content;
    }

    @Override
    public boolean isError() {
        // A recorded exception makes the response an error even when the status itself is a
        // success.
        return getError() != null || m_status.isError();
    }

    @Override
    public Throwable getError() {
        return m_error;
    }

    public void setHeader(KvPCollection header) {
        m_header = header == null ? new KvPCollection() : header;
    }

    public void setError(Throwable error) {
        m_error = error;
    }

    public void setContent(T content) {
        m_content = content;
    }
}
