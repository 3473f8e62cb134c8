/*
 * Builds one HTTP request step by step and hands a frozen copy to an HTTPPreparedRequestAdapter
 * for execution. Headers, cookies, basic auth and parameters accumulate in two KvPCollections, and
 * an optional body writer is registered through content(...). Body writers and response readers
 * come from the ContentTransformerResolver, keyed on target class, generic type and content type.
 * A terminal as/asString/asXml/readBy call passes copies of the headers and parameters, together
 * with the method, endpoint, connection parameters and processor. The reader lookup is put off
 * until a response arrives.
 */
package org.n52.security.support.net.client.adapter;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import org.n52.security.common.util.StringUtils;
import org.n52.security.common.util.URLUtils;
import org.n52.security.support.net.client.HTTPContentReader;
import org.n52.security.support.net.client.HTTPContentRequest;
import org.n52.security.support.net.client.HTTPContentWriter;
import org.n52.security.support.net.client.HTTPHeader;
import org.n52.security.support.net.client.HTTPMethod;
import org.n52.security.support.net.client.HTTPPreparedRequest;
import org.n52.security.support.net.client.HTTPResponse;
import org.w3c.dom.Document;

public class HTTPRequestAdapter
        implements HTTPContentRequest {
    private final HTTPMethod m_method;

    private final HTTPProcessor m_processor;

    private final String m_endpoint;

    private final ConnectionParameter m_connectionParameter;

    private final ContentTransformerResolver m_contentTransformerResolver;

    /**
     * Header names compare case-insensitively, so contentType, cookie and raw header calls hit one
     * entry whatever their spelling; header(...) appends values, while contentType, basicAuth and
     * cookie replace the entry.
     */
    private final KvPCollection m_header = new KvPCollection();

    /**
     * Repeated parameter keys keep every value.
     */
    private final KvPCollection m_parameter = new KvPCollection();

    /**
     * Stays null until content(...) registers a writer, and is then passed as is to every prepared
     * request.
     */
    private HTTPContentWriter m_contentWriter;

    protected HTTPRequestAdapter(HTTPMethod method, String endpoint, ConnectionParameter connectionParameter, ContentTransformerResolver contentTransformerResolver, HTTPProcessor processor) {
        m_method = method;
        m_endpoint = endpoint;
        m_connectionParameter = connectionParameter;
        m_contentTransformerResolver = contentTransformerResolver;
        m_processor = processor;
    }

    @Override
    public String getEndpoint() {
        return m_endpoint;
    }

    @Override
    public HTTPContentRequest contentType(String contentType) {
        // Passes a null charset, leaving that case to ContentType.
        contentType(contentType, null);

        return this;
    }

    @Override
    public HTTPContentRequest contentType(String contentType, String contentCharset) {
        if(contentType == null || contentType.isEmpty()) {
            throw new IllegalArgumentException("'contentType' must not null or empty!");
        }

        // Replaces any earlier Content-Type instead of adding a second value.
        setHeader(HTTPHeader.CONTENT_TYPE.getName(), appendCharsetToContentType(contentType, contentCharset));

        return this;
    }

    private void setHeader(String name, String value) {
        m_header.set(name, value);
    }

    private String appendCharsetToContentType(String contentType, String contentCharset) {
        return new ContentType(contentType).
                setCharset(contentCharset).
                toString();
    }

    @Override
    public HTTPContentRequest basicAuth(String username, char[] password) {
        // Credentials are joined as username:password, e.g. user "u" and password {'p','w'} give
        // "u:pw", which is Base64-encoded behind the "Basic " prefix; any earlier Authorization
        // value is replaced.
        setHeader(HTTPHeader.AUTHORIZATION.getName(), "Basic " + StringUtils.encodeBase64(new StringBuilder().
                append(username).
                append(":").
                append(password).
                toString()));

        return this;
    }

    @Override
    public HTTPContentRequest cookie(String name, String value) {
        // getValue returns "" when no Cookie header exists yet, so the first cookie starts a fresh
        // string.
        String values = m_header.getValue(HTTPHeader.COOKIE.getName());
        // Terminates an existing list before appending, e.g. "a=1" becomes "a=1;" and then
        // "a=1;b=2;" after adding b=2.
        if(!values.isEmpty() && !values.endsWith(";")) {
            values += ";";
        }

        values += URLUtils.encodeForURL(name) + "=" + URLUtils.encodeForURL(value) + ";";

        setHeader(HTTPHeader.COOKIE.getName(), values);

        return this;
    }

    @Override
    public HTTPContentRequest header(String... kvps) {
        // Arguments alternate key, value; an odd count fails inside KvPCollection.addAll.
        return header(Arrays.asList(kvps));
    }

    @Override
    public HTTPContentRequest header(Map<String, ? extends Object> kvps) {
        // Adds to existing values; a map value that is an Iterable contributes one header value
        // per element.
        m_header.addAll(kvps);

        return this;
    }

    @Override
    public HTTPContentRequest header(Iterable<String> kvps) {
        m_header.addAll(kvps);

        return this;
    }

    @Override
    public HTTPContentRequest parameter(String... kvps) {
        return parameter(Arrays.asList(kvps));
    }

    @Override
    public HTTPContentRequest parameter(Map<String, String> kvps) {
        m_parameter.addAll(kvps);

        return this;
    }

    @Override
    public HTTPContentRequest parameter(Iterable<String> kvps) {
        m_parameter.addAll(kvps);

        return this;
    }

    @Override
    public <T> HTTPContentRequest content(T content) {
        // The runtime class of content serves as both target class and generic type, so content
        // must be non-null here; the other overloads accept null.
        return content(content, (Class<T>)content.getClass());
    }

    @Override
    public <T> HTTPContentRequest content(T content, Class<T> contentClass) {
        return content(content, contentClass, contentClass);
    }

    @Override
    public <T> HTTPContentRequest content(T content, Class<T> contentClass, Type genericType) {
        // A null content resolves to a null writer, which leaves m_contentWriter unset.
        return content(resolveContentWriter(content, contentClass, genericType));
    }

    @Override
    public HTTPContentRequest content(HTTPContentWriter contentWriter) {
        // Only one body per request: a second non-null writer is rejected, while a null
        // registration can still be followed by a real one.
        if(m_contentWriter != null) {
            throw new IllegalStateException("<contentWriter> allready registered!");
        }

        m_contentWriter = contentWriter;

        return this;
    }

    @Override
    public <T> HTTPPreparedRequest<T> as(Class<T> resultType) {
        // The raw class doubles as the generic type.
        return as(resultType, resultType);
    }

    @Override
    public <T> HTTPPreparedRequest<T> as(Class<T> resultType, Type genericType) {
        // The concrete reader depends on the response's Content-Type, so only a resolving wrapper
        // is created now.
        return readBy(createResolvingContentReader(resultType, genericType));
    }

    @Override
    public HTTPPreparedRequest<String> asString() {
        return as(String.class);
    }

    @Override
    public HTTPPreparedRequest<Document> asXml() {
        return as(Document.class);
    }

    @Override
    public <T> HTTPPreparedRequest<T> readBy(HTTPContentReader<T> contentReader) {
        // Uses whatever writer has been registered so far, possibly null.
        return prepare(m_contentWriter, contentReader);
    }

    private <T> HTTPPreparedRequest<T> prepare(HTTPContentWriter contentWriter, HTTPContentReader<T> contentReader) {
        if(contentReader == null) {
            throw new IllegalArgumentException("'contentReader' must not null!");
        }

        String contentType = m_header.getValue(HTTPHeader.CONTENT_TYPE.getName());

        // A body with no declared type is sent as UTF-8 form data; the header is written into this
        // builder, so it also holds for later prepares.
        if(contentWriter != null && contentType.isEmpty()) {
            contentType("application/x-www-form-urlencoded", "UTF-8");
        }

        // Headers and parameters are copied, so later builder calls leave this prepared request
        // unchanged and one builder can prepare several requests; writer and reader objects are
        // shared.
        return new HTTPPreparedRequestAdapter<T>(m_method, m_endpoint, m_header.clone(), m_parameter.clone(), contentWriter, contentReader, m_connectionParameter, m_processor);
    }

    private <T> HTTPContentWriter resolveContentWriter(T content, Class<T> targetClass, Type genericType) {
        // A writer passed as content is used directly, without resolution.
        if(content == null) {
            return null;
        } else if(content instanceof HTTPContentWriter) {
            return (HTTPContentWriter)content;
        }

        String contentType = m_header.getValue(HTTPHeader.CONTENT_TYPE.getName());
        if(contentType.isEmpty()) {
            // With no declared Content-Type, the resolver suggests one for the class; an empty
            // suggestion falls back to UTF-8 form encoding. The choice is stored as the header, so
            // the request declares the type the writer was picked for.
            contentType = m_contentTransformerResolver.guessDefaultContentType(targetClass, genericType);

            if(contentType.isEmpty()) {
                contentType = "application/x-www-form-urlencoded;charset=UTF-8";
            }

            contentType(contentType);
        }

        // Fails when content is registered, not when the request is sent, if no writer matches.
        HTTPContentWriter writer = m_contentTransformerResolver.resolveWriter(content, targetClass, genericType, new ContentType(contentType));
        if(writer == null) {
            throw new IllegalStateException("no writer registered for mimetype <" + contentType + "> and targetClass <" + targetClass + "> and genericType <" + genericType + ">");
        }

        return writer;
    }

    private <T> HTTPContentReader<T> createResolvingContentReader(Class<T> targetClass, Type genericType) {
        // the actual reader is resolved lazily from the response's content type
        return new HTTPContentReader<T>() {
            // The reader resolved by the last read; isDisposingResponseStream consults it.
            private HTTPContentReader<T> m_realReader;

            @Override
            public T readRawResponse(HTTPResponse response, InputStream rawStream)
                    throws Exception {
                String contentType = response.getContentType();
                // Resolution runs on every read, so one prepared request can decode responses with
                // differing content types.
                m_realReader = m_contentTransformerResolver.resolveReader(targetClass, genericType, new ContentType(contentType));

                if(m_realReader == null) {
                    throw new IllegalStateException("no reader registered for mimetype <" + contentType + "> and targetClass <" + targetClass + "> and genericType <" + genericType + ">");
                }

                return m_realReader.readRawResponse(response, rawStream);
            }

            @Override
            public boolean isDisposingResponseStream() {
                // Reports false before any response has been read, since no reader is known yet.
                return m_realReader == null ? false : m_realReader.isDisposingResponseStream();
            }
        };
    }
}
