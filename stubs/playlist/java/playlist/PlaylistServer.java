// Stand-in for the YouTube playlist server (https://www.googleapis.com/youtube/v3/playlistItems) and the
// thumbnail host (https://i.ytimg.com), which can't be reached here. A small local HTTP server that answers
// the playlist request from its own data file (stubs/playlist/videos.txt) in pages with nextPageToken, and
// serves each thumbnail as a small PNG it makes itself. A wrong request gets 400 (404 for an unknown path).
// install() sets, once a JVM, a URL handler for https that carries those two hosts to this server, as a
// phone's network would carry them; other https hosts go their usual way. Built for the tests only.
package playlist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PlaylistServer {

    public static final String DATA_FILE = "stubs/playlist/videos.txt";
    /** Where the server listens; the installed handler reads it on every request (it outlives a sandbox). */
    private static final String PORT_PROPERTY = "playlist.standin.port";
    private static final List<String> HOSTS = Arrays.asList("www.googleapis.com", "i.ytimg.com");

    private final HttpServer m_server;
    private final List<String[]> m_items = new ArrayList<>();
    private String m_playlist_id;
    private int m_page_size;
    private volatile boolean m_available = true;
    private volatile boolean m_sign_in_page = false;

    /** Reads the data file, starts the server on a free local port and points the handler at it. */
    public static PlaylistServer start() throws IOException {
        PlaylistServer server = new PlaylistServer();
        System.setProperty(PORT_PROPERTY, "" + server.m_server.getAddress().getPort());
        install();
        return server;
    }

    private PlaylistServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            if (line.startsWith("playlist ")) {
                m_playlist_id = line.substring(9).trim();
            } else if (line.startsWith("page ")) {
                m_page_size = Integer.parseInt(line.substring(5).trim());
            } else if (!line.startsWith("#") && !line.trim().isEmpty()) {
                m_items.add(line.split("\\|"));
            }
        }
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        m_server.createContext("/", this::answer);
        m_server.start();
    }

    public void stop() {
        m_server.stop(0);
    }

    /** false: every request gets 503, as from a server that is down. */
    public void setAvailable(boolean available) {
        m_available = available;
    }

    /** true: every request gets 200 with an HTML sign-in page, as behind a hotel's Wi-Fi. */
    public void setSignInPage(boolean shown) {
        m_sign_in_page = shown;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] png = path.startsWith("/vi/") ? thumbnail(path) : null;
        if (!m_available) {
            send(exchange, 503, "application/json", "{\"error\":{\"code\":503}}".getBytes(StandardCharsets.UTF_8));
        } else if (m_sign_in_page) {
            send(exchange, 200, "text/html", "<html><body>Sign in to use this Wi-Fi</body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/youtube/v3/playlistItems")) {
            String token = query.get("pageToken");
            int first = token == null ? 0 : pageOf(token) * m_page_size;
            if (!"snippet".equals(query.get("part")) || !m_playlist_id.equals(query.get("playlistId"))
                    || query.get("key") == null || query.get("key").isEmpty() || first < 0) {
                send(exchange, 400, "application/json", "{\"error\":{\"code\":400}}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", page(first).getBytes(StandardCharsets.UTF_8));
        } else if (png != null) {
            send(exchange, 200, "image/png", png);
        } else {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** "page2" is the second page; -1 for a token this server never gave. */
    private int pageOf(String token) {
        try {
            int page = Integer.parseInt(token.substring(4)) - 1;
            return token.startsWith("page") && page > 0 && page * m_page_size < m_items.size() ? page : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String page(int first) {
        StringBuilder json = new StringBuilder("{\"kind\":\"youtube#playlistItemListResponse\",");
        int last = Math.min(first + m_page_size, m_items.size());
        if (last < m_items.size()) {
            json.append("\"nextPageToken\":\"page").append(last / m_page_size + 1).append("\",");
        }
        json.append("\"pageInfo\":{\"totalResults\":").append(m_items.size()).append(",\"resultsPerPage\":")
                .append(m_page_size).append("},\"items\":[");
        for (int i = first; i < last; i++) {
            String[] item = m_items.get(i);
            json.append(i > first ? "," : "").append("{\"kind\":\"youtube#playlistItem\",\"snippet\":{\"position\":").append(i)
                    .append(",\"title\":").append(quote(item[1])).append(",\"description\":").append(quote(item[2]))
                    .append(",\"thumbnails\":{");
            String[] sizes = item[3].split(",");
            for (int s = 0; s < sizes.length; s++) {
                json.append(s > 0 ? "," : "").append(quote(sizes[s])).append(":{\"url\":")
                        .append(quote("https://i.ytimg.com/vi/" + item[0] + "/" + fileName(sizes[s]))).append("}");
            }
            json.append("},\"playlistId\":").append(quote(m_playlist_id))
                    .append(",\"resourceId\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(item[0])).append("}}}");
        }
        return json.append("]}").toString();
    }

    private static String fileName(String size) {
        return size.equals("medium") ? "mqdefault.jpg" : size.equals("high") ? "hqdefault.jpg" : "default.jpg";
    }

    /** A 32x18 PNG in a colour of its own for a thumbnail the data lists; null for any other path. */
    private byte[] thumbnail(String path) throws IOException {
        String[] parts = path.split("/");
        for (String[] item : m_items) {
            for (String size : item[3].split(",")) {
                if (parts.length == 4 && parts[2].equals(item[0]) && parts[3].equals(fileName(size))) {
                    BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
                    Color colour = new Color(path.hashCode() & 0xffffff);
                    for (int x = 0; x < 32; x++) {
                        for (int y = 0; y < 18; y++) {
                            image.setRGB(x, y, colour.getRGB());
                        }
                    }
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", png);
                    return png.toByteArray();
                }
            }
        }
        return null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sets the https handler once a JVM (a second call, even from another class loader, leaves it). */
    private static synchronized void install() throws IOException {
        if (System.getProperty(PORT_PROPERTY + ".installed") != null) {
            return;
        }
        // Made before the factory is set, this URL keeps the JVM's own https handler for the other hosts.
        final URL usual = new URL("https://localhost/");
        final URLStreamHandler carrier = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return openConnection(url, null);
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                if (!HOSTS.contains(url.getHost())) {
                    URL same = new URL(usual, url.toExternalForm());
                    return proxy == null ? same.openConnection() : same.openConnection(proxy);
                }
                return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                        Integer.parseInt(System.getProperty(PORT_PROPERTY)), url.getFile()).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? carrier : null);
        System.setProperty(PORT_PROPERTY + ".installed", "true");
    }
}
