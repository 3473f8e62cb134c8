/*
 * Lists four header names as enum constants, each holding the spelling sent on the wire, such as
 * "Content-Type".
 */
package org.n52.security.support.net.client;

public enum HTTPHeader {
    CONTENT_TYPE("Content-Type"),
    CONTENT_LENGTH("Content-Length"),
    AUTHORIZATION("Authorization"),
    COOKIE("Cookie");

    private final String m_name;

    private HTTPHeader(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
