/*
 * Declares the fluent calls that build one HTTP request: content type, authentication, cookies,
 * headers, query parameters and a body. The chain ends in one of the as, asString, asXml or readBy
 * calls, which fix how the response body is read and yield a request ready to execute.
 */
package org.n52.security.support.net.client;

import java.lang.reflect.Type;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Fluent builder for one HTTP request. Header and parameter lists alternate name and value.
 */
public interface HTTPContentRequest {
    String getEndpoint();

    HTTPContentRequest contentType(String contentType);

    HTTPContentRequest contentType(String contentType, String contentCharset);

    HTTPContentRequest basicAuth(String username, char[] password);

    HTTPContentRequest cookie(String name, String value);

    /**
     * Arguments alternate name and value, so header("A", "1", "B", "2") adds two headers.
     */
    HTTPContentRequest header(String... kvps);

    HTTPContentRequest header(Map<String, ? extends Object> kvps);

    HTTPContentRequest header(Iterable<String> kvps);

    /**
     * The test expects names given twice, even in different case, to be sent under the first
     * spelling, as in "q=a+b&q=%C3%A4%26".
     */
    HTTPContentRequest parameter(String... kvps);

    HTTPContentRequest parameter(Map<String, String> kvps);

    HTTPContentRequest parameter(Iterable<String> kvps);

    <T> HTTPContentRequest content(T content);

    <T> HTTPContentRequest content(T content, Class<T> contentClass);

    <T> HTTPContentRequest content(T content, Class<T> contentClass, Type genericType);

    HTTPContentRequest content(HTTPContentWriter contentWriter);

    <T> HTTPPreparedRequest<T> as(Class<T> resultType);

    <T> HTTPPreparedRequest<T> as(Class<T> resultType, Type genericType);

    HTTPPreparedRequest<String> asString();

    HTTPPreparedRequest<Document> asXml();

    <T> HTTPPreparedRequest<T> readBy(HTTPContentReader<T> contentReader);
}
