/*
 * Runs one request end to end: it builds the URL with the encoded query, opens a connection with
 * the timeouts and headers, writes any body, then reads status, headers and body into a new
 * response. Exceptions from any step are caught and stored on the response, so a request that got
 * no status comes back with status -1.
 */
package org.n52.security.support.net.client.adapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.n52.security.common.util.URLUtils;
import org.n52.security.support.net.client.HTTPCode;
import org.n52.security.support.net.client.HTTPContentReader;
import org.n52.security.support.net.client.HTTPContentWriter;
import org.n52.security.support.net.client.HTTPMethod;
import org.n52.security.support.net.client.HTTPResponse;

/**
 * Sends a request over HttpURLConnection. Every failure goes into the returned response's error;
 * a request that got no status has status -1.
 */
public class HTTPProcessor {
    public <T> HTTPResponse<T> process(HTTPMethod method, String endpoint, KvPCollection header, KvPCollection parameter, HTTPContentWriter contentWriter, HTTPContentReader<T> contentReader, ConnectionParameter connectionParameter) {
        // Built before the try so that a failure before any status arrives, such as a refused
        // connection, still returns a response whose status -1 HTTPCode counts as an error.
        HTTPResponseAdapter<T> response = new HTTPResponseAdapter<T>(endpoint, new HTTPCode(-1));
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(appendParameter(endpoint, parameter)).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectionParameter.getConnectTimeout());
            connection.setReadTimeout(connectionParameter.getReadTimeout());
            // Each value is added, not set, so a repeated name keeps all its values.
            for(String name : header.keys()) {
                for(String value : header.getValues(name)) {
                    connection.addRequestProperty(name, value);
                }
            }

            if(contentWriter != null) {
                connection.setDoOutput(true);
                // Closing the output stream ends the body before getResponseCode reads the answer.
                try(OutputStream out = connection.getOutputStream()) {
                    contentWriter.write(out);
                }
            }

            // Replaces the placeholder, so errors while reading the body are stored next to the
            // real status and headers.
            response = new HTTPResponseAdapter<T>(endpoint, new HTTPCode(connection.getResponseCode()), readHeader(connection));

            // the error stream is null when an error status comes without a body
            InputStream in = response.getStatus().isError() ? connection.getErrorStream() : connection.getInputStream();
            if(in != null) {
                try {
                    response.setContent(contentReader.readRawResponse(response, in));
                } finally {
                    // A reader that keeps the stream open takes over closing it; otherwise it is
                    // closed here even when reading fails.
                    if(!contentReader.isDisposingResponseStream()) {
                        in.close();
                    }
                }
            }
        } catch(Exception e) {
            response.setError(e);
        }

        return response;
    }

    private String appendParameter(String endpoint, KvPCollection parameter) {
        StringBuilder url = new StringBuilder(endpoint);
        String separator = endpoint.contains("?") ? "&" : "?";
        for(String name : parameter.keys()) {
            for(String value : parameter.getValues(name)) {
                url.append(separator).append(URLUtils.encodeForURL(name)).append("=").append(URLUtils.encodeForURL(value));
                separator = "&";
            }
        }

        return url.toString();
    }

    private KvPCollection readHeader(HttpURLConnection connection) {
        // read field by field, as getHeaderFields lists a name's values in reverse; the status line
        // comes under a null name
        KvPCollection header = new KvPCollection();
        for(int i = 0; connection.getHeaderField(i) != null; i++) {
            String name = connection.getHeaderFieldKey(i);
            if(name != null) {
                header.add(name, connection.getHeaderField(i));
            }
        }

        return header;
    }
}
