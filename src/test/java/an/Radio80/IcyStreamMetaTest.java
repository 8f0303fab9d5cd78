package an.Radio80;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcyStreamMetaTest {

    @Test
    public void parseMetadataKeepsOnlyQuotedEntriesWithoutApostrophes() {
        Map<String, String> meta = IcyStreamMeta.parseMetadata(
                "StreamTitle='Kim Wilde - Cambodia';StreamUrl='';Bare=value;");
        assertEquals("Kim Wilde - Cambodia", meta.get("StreamTitle"));
        assertEquals("", meta.get("StreamUrl"));
        assertFalse(meta.containsKey("Bare"));
        assertFalse(IcyStreamMeta.parseMetadata("StreamTitle='Guns N' Roses - Patience';").containsKey("StreamTitle"));
    }

    private static IcyStreamMeta titled(String streamTitle) throws Exception {
        return new IcyStreamMeta(new URL("http://stream.laut.fm/club85")) {
            @Override
            public Map<String, String> getMetadata() {
                return parseMetadata("StreamTitle='" + streamTitle + "';");
            }
        };
    }

    @Test
    public void artistAndTitleSplitAtTheFirstDash() throws Exception {
        assertEquals("Kim Wilde", titled("Kim Wilde - Kids In America").getArtist());
        assertEquals("Kids In America", titled("Kim Wilde - Kids In America").getTitle());
        assertEquals("Cambodia", titled("Cambodia").getArtist());
        assertEquals("Cambodia", titled("Cambodia").getTitle());
        assertEquals("- Cambodia", titled("- Cambodia").getArtist());
        assertEquals("Cambodia", titled("- Cambodia").getTitle());
    }

    @Test
    public void streamWithoutMetaintIsAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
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
            server.stop(0);
        }
    }
}
