/*
 * Runs the client against a local com.sun.net.httpserver server on a free port, whose single
 * handler records the request's headers, raw query and body and answers with the status, content
 * type and body held in fields. Each test sets those fields, sends, then checks what the server
 * saw and what the response reports: query and header encoding, body writing per content type,
 * authentication and cookies, reader choice, error handling and the builder's snapshot rules.
 */
package org.n52.security.support.net.client.adapter;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.n52.security.support.net.client.HTTPContentReader;
import org.n52.security.support.net.client.HTTPContentRequest;
import org.n52.security.support.net.client.HTTPMethod;
import org.n52.security.support.net.client.HTTPPreparedRequest;
import org.n52.security.support.net.client.HTTPResponse;
import org.w3c.dom.Document;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

public class HTTPClientAdapterTest {
    private HttpServer m_server;

    private Headers m_requestHeader;

    private String m_query;

    private byte[] m_body;

    /**
     * JUnit builds a new instance for each test, so changes to these three fields last for one
     * test only.
     */
    private int m_status = 200;

    private String m_responseType = "text/plain;charset=UTF-8";

    private String m_response = "hello";

    @Before
    public void startServer()
            throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress in request.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", exchange -> {
            m_requestHeader = exchange.getRequestHeaders();
            m_query = exchange.getRequestURI().getRawQuery();
            m_body = exchange.getRequestBody().readAllBytes();
            byte[] response = m_response.getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", m_responseType);
            exchange.getResponseHeaders().add("X-Test", "1");
            exchange.getResponseHeaders().add("X-Test", "2");
            exchange.sendResponseHeaders(m_status, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        m_server.start();
    }

    @After
    public void stopServer() {
        m_server.stop(0);
    }

    private HTTPContentRequest request(HTTPMethod method) {
        // The endpoint already holds "x=1", so added parameters are joined with "&".
        return new HTTPClientAdapter(new ConnectionParameter(5000, 5000)).request(method, "http://127.0.0.1:" + m_server.getAddress().getPort() + "/?x=1");
    }

    @Test
    public void getSendsParametersAndHeadersAndReadsString() {
        // Names given as "q" and "Q" land under "q", and "X-Test" and "x-test" under one header,
        // so the assertions expect names to be matched ignoring case.
        HTTPResponse<String> response = request(HTTPMethod.GET).parameter("q", "a b", "Q", "ä&").header("X-Test", "1", "x-test", "2").asString().execute();

        assertEquals("x=1&q=a+b&q=%C3%A4%26", m_query);
        assertEquals(Arrays.asList("1", "2"), m_requestHeader.get("X-Test"));
        assertEquals(200, response.getStatus().getCode());
        assertFalse(response.isError());
        assertEquals("hello", response.getContent());
        assertEquals("text/plain;charset=UTF-8", response.getHeaderValue("CONTENT-TYPE"));
        assertEquals(Arrays.asList("1", "2"), response.getHeaderValues("x-test"));
        assertEquals(5, response.getContentLength());
        assertEquals("UTF-8", response.getContentCharset());
    }

    @Test
    public void asXmlParsesDocument() {
        // The "+xml" suffix makes atom+xml count as XML, so asXml gets a reader.
        m_responseType = "application/atom+xml";
        m_response = "<a xmlns=\"urn:t\"><b/></a>";

        Document document = request(HTTPMethod.GET).asXml().execute().getContent();

        assertEquals("urn:t", document.getDocumentElement().getNamespaceURI());
    }

    @Test
    public void contentIsWrittenWithItsContentType()
            throws Exception {
        request(HTTPMethod.POST).content("a=ä").asString().execute();
        // A String body is expected to get form encoding by default, with UTF-8 as its charset.
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", m_requestHeader.getFirst("Content-Type"));
        assertEquals("a=ä", new String(m_body, UTF_8));

        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement("x"));
        request(HTTPMethod.PUT).content(document).asString().execute();
        // Document content gets "application/xml" with no charset, from guessDefaultContentType.
        assertEquals("application/xml", m_requestHeader.getFirst("Content-Type"));
        assertTrue(new String(m_body, UTF_8).endsWith("<x/>"));

        // The mixed-case "Charset" after a space is parsed and sent back as
        // "text/plain;charset=ISO-8859-1", and "ä" is written as one ISO-8859-1 byte.
        request(HTTPMethod.POST).contentType("text/plain; Charset=ISO-8859-1").content("ä").asString().execute();
        assertEquals("text/plain;charset=ISO-8859-1", m_requestHeader.getFirst("Content-Type"));
        assertEquals("ä", new String(m_body, ISO_8859_1));
    }

    @Test
    public void basicAuthAndCookiesReachServer() {
        request(HTTPMethod.GET).basicAuth("user", "pw".toCharArray()).cookie("a", "1").cookie("b", "2 3").asString().execute();

        assertEquals("Basic dXNlcjpwdw==", m_requestHeader.getFirst("Authorization"));
        // Both cookies go into one header, each ending in ";", with the space in "2 3"
        // form-encoded to "+".
        assertEquals("a=1;b=2+3;", m_requestHeader.getFirst("Cookie"));
    }

    @Test
    public void readersFollowTheResponse() {
        // A text/plain answer has no Document reader; the test expects an IllegalStateException
        // stored in the response, not thrown.
        HTTPResponse<Document> response = request(HTTPMethod.GET).as(Document.class).execute();
        assertTrue(response.isError());
        assertTrue(response.getError() instanceof IllegalStateException);

        HTTPResponse<Integer> read = request(HTTPMethod.GET).readBy(new HTTPContentReader<Integer>() {
            @Override
            public Integer readRawResponse(HTTPResponse<?> response, InputStream rawStream)
                    throws Exception {
                return rawStream.readAllBytes().length;
            }

            @Override
            public boolean isDisposingResponseStream() {
                return false;
            }
        }).execute();
        // The custom reader counts the five bytes of "hello" and leaves closing the stream to the
        // processor.
        assertEquals(Integer.valueOf(5), read.getContent());
    }

    @Test
    public void errorsAreReportedNotThrown() {
        m_status = 404;
        HTTPResponse<String> response = request(HTTPMethod.GET).asString().execute();
        assertTrue(response.isError());
        assertEquals(404, response.getStatus().getCode());
        // On 404 the body comes from the error stream and is still read.
        assertEquals("hello", response.getContent());

        // With the server stopped the connection is refused, so no status arrives and the error is
        // set.
        m_server.stop(0);
        HTTPResponse<String> refused = request(HTTPMethod.DELETE).asString().execute();
        assertTrue(refused.isError());
        assertNotNull(refused.getError());
    }

    @Test
    public void builderRules() {
        HTTPContentRequest request = request(HTTPMethod.POST).header("X-A", "1").content("a");
        // A second body is rejected, and so is an Integer body, for which no writer exists.
        assertThrows(IllegalStateException.class, () -> request.content("b"));
        assertThrows(IllegalStateException.class, () -> request(HTTPMethod.POST).content(1));
        assertThrows(IllegalArgumentException.class, () -> request(HTTPMethod.POST).contentType(""));

        HTTPPreparedRequest<String> prepared = request.asString();
        // Changes after asString must not reach the prepared request: the server still sees only
        // X-A 1 and x=1.
        request.header("X-A", "2").parameter("p", "1");
        prepared.execute();
        assertEquals(Arrays.asList("1"), m_requestHeader.get("X-A"));
        assertEquals("x=1", m_query);
    }
}
