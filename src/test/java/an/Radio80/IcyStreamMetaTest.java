/*
 * Tests IcyStreamMeta without a real station. parseMetadata is fed strings directly. titled
 * overrides getMetadata so that getArtist and getTitle split a fixed title. streamTitleFrom builds
 * a URL whose handler returns canned headers and a body of 16-byte audio chunks, each followed by
 * a metadata block. The last test uses a local HttpServer that sends no metaint at all, and
 * expects null metadata and the error flag.
 */
package an.Radio80;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class IcyStreamMetaTest {

    @Test
    public void parseMetadataKeepsOnlyQuotedEntries() {
        // Only key='value' pairs count: the unquoted Bare entry is dropped, and an empty quoted
        // value stays as an empty string.
        Map<String, String> meta = IcyStreamMeta.parseMetadata(
                "StreamTitle='Kim Wilde - Cambodia';StreamUrl='';Bare=value;");
        assertEquals("Kim Wilde - Cambodia", meta.get("StreamTitle"));
        assertEquals("", meta.get("StreamUrl"));
        assertFalse(meta.containsKey("Bare"));
        // An apostrophe inside the value doesn't end it; the value runs to the quote that precedes
        // the semicolon.
        assertEquals("Guns N' Roses - Patience", IcyStreamMeta.parseMetadata("StreamTitle='Guns N' Roses - Patience';").get("StreamTitle"));
    }

    private static IcyStreamMeta titled(String streamTitle) throws Exception {
        // The URL is never opened, because getMetadata is overridden.
        return new IcyStreamMeta(new URL("http://stream.laut.fm/club85")) {
            @Override
            public Map<String, String> getMetadata() {
                return parseMetadata("StreamTitle='" + streamTitle + "';");
            }
        };
    }

    @Test
    public void artistAndTitleSplitAtTheFirstDash() throws Exception {
        // With " - " present, artist and title are its two sides. With no dash, both give the
        // whole string. A leading "- " keeps the full string as the artist and only the text after
        // the dash as the title.
        assertEquals("Kim Wilde", titled("Kim Wilde - Kids In America").getArtist());
        assertEquals("Kids In America", titled("Kim Wilde - Kids In America").getTitle());
        assertEquals("Cambodia", titled("Cambodia").getArtist());
        assertEquals("Cambodia", titled("Cambodia").getTitle());
        assertEquals("- Cambodia", titled("- Cambodia").getArtist());
        assertEquals("Cambodia", titled("- Cambodia").getTitle());
    }

    /**
     * The StreamTitle that IcyStreamMeta reads from a connection with the given header fields
     * whose stream starts with head, then sends 16 bytes of audio before each metadata block.
     */
    private static String streamTitleFrom(Map<String, List<String>> headers, String head, String streamTitle) throws Exception {
        // One block, built as StationServer builds it, is repeated after every 16 audio bytes to
        // match an icy-metaint of 16.
        byte[] metadata = StationServer.metadataBlock(streamTitle);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(head.getBytes(StandardCharsets.US_ASCII));
        // The 1000 audio-and-metadata pairs make the body long enough that reading never runs out.
        for (int i = 0; i < 1000; i++) {
            stream.write(new byte[16]);
            stream.write(metadata);
        }
        // The handler needs no network: connect does nothing, and the header fields and body come
        // from this method's arguments.
        URL url = new URL("http", "stream.laut.fm", 80, "/club85", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    @Override
                    public void connect() { }

                    @Override
                    public Map<String, List<String>> getHeaderFields() {
                        return headers;
                    }

                    @Override
                    public InputStream getInputStream() {
                        // Each call returns a fresh stream starting at the head bytes.
                        return new ByteArrayInputStream(stream.toByteArray());
                    }
                };
            }
        });
        Map<String, String> read = new IcyStreamMeta(url).getMetadata();
        // Null metadata gives a null title instead of throwing.
        return read == null ? null : read.get("StreamTitle");
    }

    @Test
    public void titlesKeepTheirApostrophes() throws Exception {
        // A metaint of 16 matches the 16 audio bytes written before each block.
        Map<String, List<String>> metaint = Collections.singletonMap("icy-metaint", Collections.singletonList("16"));
        assertEquals("Guns N' Roses - Sweet Child O' Mine", streamTitleFrom(metaint, "", "Guns N' Roses - Sweet Child O' Mine"));
        assertEquals("Bonnie Tyler - It's A Heartache", streamTitleFrom(metaint, "", "Bonnie Tyler - It's A Heartache"));
    }

    @Test
    public void metaintIsFoundInTheStreamWhenTheConnectionHidesIt() throws Exception {
        // With no header fields at all, the metaint must be taken from the ICY status and header
        // lines at the start of the body, up to the blank line that ends them.
        assertEquals("Kim Wilde - Cambodia", streamTitleFrom(Collections.emptyMap(),
                "ICY 200 OK\r\nicy-metaint: 16\r\n\r\n", "Kim Wilde - Cambodia"));
    }

    @Test
    public void streamWithoutMetaintIsAnError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the reply chunked with no fixed length, and no icy-metaint
            // header is sent.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("no metadata\r\n".getBytes());
            }
        });
        server.start();
        try {
            IcyStreamMeta meta = new IcyStreamMeta(new URL("http://stream.laut.fm:" + server.getAddress().getPort() + "/"));
            assertNull(meta.getMetadata());
            assertTrue(meta.isError());
        } finally {
            // stop(0) shuts the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
