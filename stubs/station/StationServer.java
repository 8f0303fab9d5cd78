// Stand-in for the outside servers that the app talks to and that can't be reached here: the radio
// stations and the favourites endpoint. Point their host names at 127.0.0.1 (the JVM's
// -Djdk.net.hosts.file) and it answers for all of them. Runs on its own too:
//   java -cp target/classes station.StationServer [port] ['Artist - Title']
package station;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On GET streams silent MP3 as audio/mpeg; asked with "Icy-MetaData: 1" it sends "icy-metaint"
 * and a StreamTitle block after every METAINT audio bytes. On POST /android/radio80favorite.php
 * it records the form's fields.
 */
public class StationServer implements Closeable {

    public static final int METAINT = 8192;
    // One MPEG-1 layer III frame, 128 kbit/s, 44.1 kHz, no padding: a header and silence.
    private static final byte[] FRAME = new byte[417];

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x64;
    }

    private final ServerSocket serverSocket;
    private volatile String title;
    /** The fields of each favourites POST, in the order they arrived. */
    public final List<Map<String, String>> favorites = new CopyOnWriteArrayList<>();
    /** Host and path of each stream asked for, in the order they were asked for. */
    public final List<String> streams = new CopyOnWriteArrayList<>();

    public StationServer(int port, String title) throws IOException {
        this.title = title;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        startThread(this::acceptLoop);
    }

    public static void main(String[] args) throws IOException {
        StationServer server = new StationServer(args.length > 0 ? Integer.parseInt(args[0]) : 80,
                args.length > 1 ? args[1] : "Artist - Title");
        System.out.println("Listening on 127.0.0.1:" + server.serverSocket.getLocalPort());
        for (int shown = 0; ; ) {
            while (shown < server.favorites.size()) System.out.println("favorite " + server.favorites.get(shown++));
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private static void startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "station-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                startThread(() -> serve(socket));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            if (request[0].equals("POST")) {
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                boolean known = request[1].equals("/android/radio80favorite.php");
                if (known) favorites.add(parseForm(new String(body, StandardCharsets.UTF_8)));
                write(out, (known ? "HTTP/1.0 200 OK" : "HTTP/1.0 404 Not Found") + "\r\nContent-Length: 0\r\n\r\n");
                return;
            }
            streams.add(headers.get("host") + request[1]);
            boolean icy = "1".equals(headers.get("icy-metadata"));
            // Written by hand: stations send the header name in lower case, and so must this.
            write(out, "HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n");
            int position = 0;
            int untilMeta = METAINT;
            while (true) {
                int length = Math.min(FRAME.length - position, icy ? untilMeta : FRAME.length);
                out.write(FRAME, position, length);
                position = (position + length) % FRAME.length;
                if (icy && (untilMeta -= length) == 0) {
                    out.write(metadataBlock(title));
                    untilMeta = METAINT;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A length byte (in units of 16 bytes), then the StreamTitle entry NUL-padded to that length. */
    public static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
