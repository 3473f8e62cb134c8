package org.n52.security.support.net.client.adapter;

/**
 * A parsed Content-Type value: the mime type and its charset parameter. Other parameters are
 * dropped.
 */
public class ContentType {
    private final String m_mimeType;

    private String m_charset = "";

    /**
     * "text/plain; Charset=ISO-8859-1" gives the mime type "text/plain" and the charset
     * "ISO-8859-1".
     */
    public ContentType(String contentType) {
        String[] parts = contentType.split(";");
        m_mimeType = parts[0].trim();

        for(int i = 1; i < parts.length; i++) {
            String[] parameter = parts[i].split("=", 2);
            // Parameter names match without regard to case. A later charset parameter replaces an
            // earlier one.
            if(parameter.length == 2 && parameter[0].trim().equalsIgnoreCase("charset")) {
                m_charset = parameter[1].trim();
            }
        }
    }

    public String getMimeType() {
        return m_mimeType;
    }

    /**
     * The charset, or "" when there is none.
     */
    public String getCharset() {
        return m_charset;
    }

    /**
     * A null or empty charset keeps the parsed one.
     */
    public ContentType setCharset(String charset) {
        if(charset != null && !charset.isEmpty()) {
            m_charset = charset;
        }

        return this;
    }

    @Override
    public String toString() {
        // Written without a space, as "text/plain;charset=ISO-8859-1".
        return m_charset.isEmpty() ? m_mimeType : m_mimeType + ";charset=" + m_charset;
    }
}
