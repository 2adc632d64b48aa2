// Stand-in for the playlist web server: the m3u.php list and the AndroidM3u/file_upload.php upload.
package playlisthost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylistServer {
    private static final String[] KEYS = {"m3u_path", "m3u_desc", "date", "good", "id", "bed", "download"};
    private final List<String[]> records = Collections.synchronizedList(new ArrayList<String[]>());
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;
    private final Path dir;

    private PlaylistServer(int port) throws IOException {
        dir = Files.createTempDirectory("playlisthost");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (path.equals("/m3u.php")) {
                    send(ex, 200, list());
                } else if (path.equals("/AndroidM3u/file_upload.php")) {
                    boolean ok = upload(ex);
                    send(ex, ok ? 200 : 400, "{\"error\":" + !ok + ",\"message\":\""
                            + (ok ? "File uploaded" : "pdf file and name required") + "\"}");
                } else {
                    send(ex, 404, "{}");
                }
            }
        });
        server.setExecutor(pool);
        server.start();
    }

    public static PlaylistServer start(int port) throws IOException {
        return new PlaylistServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private String list() {
        StringBuilder sb = new StringBuilder("[");
        synchronized (records) {
            for (String[] r : records) {
                for (int k = 0; k < KEYS.length; k++) {
                    sb.append(k > 0 ? "," : sb.length() > 1 ? ",{" : "{");
                    sb.append(json(KEYS[k])).append(':').append(json(r[k]));
                }
                sb.append('}');
            }
        }
        return sb.append(']').toString();
    }

    private boolean upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!ex.getRequestMethod().equals("POST") || !m.find()) {
            return false;
        }
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive unchanged.
        String body = "\r\n" + new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("date", "");
        String fileName = null;
        byte[] data = null;
        for (String part : body.split(Pattern.quote("\r\n--" + m.group(1).trim()), -1)) {
            int h = part.indexOf("\r\n\r\n");
            String name = param(part, h, "name");
            if (name == null) {
                continue;
            }
            String file = param(part, h, "filename");
            byte[] content = part.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (file != null && !file.isEmpty() && name.equals("pdf")) {
                fileName = file;
                data = content;
            } else if (file == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
        if (data == null || fields.get("name") == null) {
            return false;
        }
        synchronized (records) {
            String id = String.valueOf(records.size() + 1);
            String stored = id + "_" + fileName.replaceAll("[^\\w.-]", "_");
            Files.write(dir.resolve(stored), data);
            records.add(new String[] {"http://playlist-host.example/AndroidM3u/uploads/" + stored,
                    fields.get("name"), fields.get("date"), "0", id, "0", "0"});
        }
        return true;
    }

    private static String param(String part, int headEnd, String key) {
        String head = headEnd < 0 ? "" : part.substring(0, headEnd);
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c == '"' || c == '\\' ? "\\" : "").append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        PlaylistServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PlaylistServer listening on 127.0.0.1:" + s.port());
    }
}
