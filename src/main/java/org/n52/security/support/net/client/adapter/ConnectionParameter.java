package org.n52.security.support.net.client.adapter;

/**
 * Connect and read timeouts in milliseconds, set on each connection. 0 waits without end.
 */
public class ConnectionParameter {
    private final int m_connectTimeout;

    private final int m_readTimeout;

    /**
     * HttpURLConnection rejects negative values with IllegalArgumentException. The processor then
     * reports that as the response error.
     */
    public ConnectionParameter(int connectTimeout, int readTimeout) {
        m_connectTimeout = connectTimeout;
        m_readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return m_connectTimeout;
    }

    public int getReadTimeout() {
        return m_readTimeout;
    }
}
