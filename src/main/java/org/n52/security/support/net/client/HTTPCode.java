package org.n52.security.support.net.client;

/**
 * A response status. A request that got no status at all carries a code below 100.
 */
public class HTTPCode {
    private final int m_code;

    public HTTPCode(int code) {
        m_code = code;
    }

    public int getCode() {
        return m_code;
    }

    public boolean isError() {
        // Codes below 100, such as the -1 for no status, count as errors, as do 4xx and 5xx.
        return m_code < 100 || m_code >= 400;
    }
}
