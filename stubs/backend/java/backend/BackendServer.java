// Stand-in for the app's backend, for the tests and the start command: a small HTTP server on this
// machine that answers each request path with the JSON file of that path (path + ".json") from the
// folder it is given, and 404 when there is none. A request without the user's accessToken header
// gets path + ".anon.json" instead where that file exists (a reply for logged-out users). A path
// that names a file itself, such as a guide's .html page, gets that file.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    private final HttpServer server;
    public final File folder;
    /** The last request body seen on each path. */
    public final Map<String, String> lastBodies = new ConcurrentHashMap<>();

    public BackendServer(final File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            lastBodies.put(path, read(exchange.getRequestBody()));
            File anon = new File(folder, path + ".anon.json");
            boolean loggedOut = exchange.getRequestHeaders().getFirst("accessToken") == null;
            File page = new File(folder, path);
            File file = page.isFile() ? page : loggedOut && anon.isFile() ? anon : new File(folder, path + ".json");
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (page.isFile() ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL that the app's server setting takes, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
