/*
 * Picks how request bodies become bytes and how response bodies become objects, from the Java
 * class involved and the parsed Content-Type. Strings work with any mime type, DOM documents only
 * with an XML mime type, and every other class gets null, which callers must check. The charset
 * comes from the content type and falls back to UTF-8, so writer and reader decode and encode by
 * the same rule.
 */
package org.n52.security.support.net.client.adapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.n52.security.support.net.client.HTTPContentReader;
import org.n52.security.support.net.client.HTTPContentWriter;
import org.n52.security.support.net.client.HTTPResponse;
import org.w3c.dom.Document;

/**
 * Finds the writer for request content and the reader for a response: String for any content
 * type, Document for XML content types. Null where there is none.
 */
public class ContentTransformerResolver {
    /**
     * Returns "application/xml" for Document and any subtype, and "" for every other class, String
     * included.
     */
    public String guessDefaultContentType(Class<?> targetClass, Type genericType) {
        return Document.class.isAssignableFrom(targetClass) ? "application/xml" : "";
    }

    public <T> HTTPContentWriter resolveWriter(final T content, Class<T> targetClass, Type genericType, ContentType contentType) {
        // The charset is looked up once, when the writer is built, not when it writes; an unknown
        // charset name throws here.
        final Charset charset = getCharset(contentType);

        if(String.class.equals(targetClass)) {
            return new HTTPContentWriter() {
                @Override
                public void write(OutputStream out)
                        throws Exception {
                    out.write(((String)content).getBytes(charset));
                }
            };
        }

        if(Document.class.isAssignableFrom(targetClass) && isXml(contentType)) {
            return new HTTPContentWriter() {
                @Override
                public void write(OutputStream out)
                        throws Exception {
                    // A fresh identity Transformer on each write serialises the whole DOM, and it
                    // writes an XML declaration before the elements.
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.ENCODING, charset.name());
                    transformer.transform(new DOMSource((Document)content), new StreamResult(out));
                }
            };
        }

        return null;
    }

    /**
     * The unchecked cast holds because each branch is taken only when targetClass is exactly the
     * class its reader returns.
     */
    @SuppressWarnings("unchecked")
    public <T> HTTPContentReader<T> resolveReader(Class<T> targetClass, Type genericType, ContentType contentType) {
        if(String.class.equals(targetClass)) {
            final Charset charset = getCharset(contentType);

            return (HTTPContentReader<T>)new HTTPContentReader<String>() {
                @Override
                public String readRawResponse(HTTPResponse<?> response, InputStream rawStream)
                        throws Exception {
                    // Reads the whole stream into memory; with "text/plain;charset=UTF-8" and the
                    // bytes of "hello" this yields "hello".
                    return new String(rawStream.readAllBytes(), charset);
                }

                @Override
                public boolean isDisposingResponseStream() {
                    return false;
                }
            };
        }

        if(Document.class.equals(targetClass) && isXml(contentType)) {
            return (HTTPContentReader<T>)new HTTPContentReader<Document>() {
                @Override
                public Document readRawResponse(HTTPResponse<?> response, InputStream rawStream)
                        throws Exception {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Namespace awareness lets getNamespaceURI report the default namespace, as
                    // the asXml test checks with "urn:t".
                    factory.setNamespaceAware(true);

                    return factory.newDocumentBuilder().parse(rawStream);
                }

                @Override
                public boolean isDisposingResponseStream() {
                    return false;
                }
            };
        }

        return null;
    }

    private Charset getCharset(ContentType contentType) {
        // An empty charset, as from "application/xml", falls back to UTF-8.
        return Charset.forName(contentType.getCharset().isEmpty() ? "UTF-8" : contentType.getCharset());
    }

    private boolean isXml(ContentType contentType) {
        // Matches "text/xml" through "/xml" and "application/atom+xml" through "+xml";
        // "text/plain" matches neither.
        return contentType.getMimeType().endsWith("/xml") || contentType.getMimeType().endsWith("+xml");
    }
}
