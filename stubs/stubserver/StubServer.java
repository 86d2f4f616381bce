package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the servers the code names (ad server and tracking endpoint, plug-in update server,
 * report server): one small HTTP server on this machine. Clients reach it through the JVM proxy
 * setting (http.proxyHost/http.proxyPort), so each request arrives with its absolute URL and is
 * answered by the route of its host. HTTPS requests (https.proxyHost/https.proxyPort) open a CONNECT
 * tunnel to a TLS server on this machine with the same routes; its key and certificate (for
 * plugin-server.example) are stubs/data/stub-tls.p12, which {@link #startAsProxy} makes this JVM trust.
 * Every request is kept in {@link #hits}. Data files are under stubs/data.
 * <p>
 * Alone: {@code java -cp target/classes stubserver.StubServer [port]} (prints each hit).
 */
public class StubServer {
    public static final File DATA = new File("stubs/data");
    private static final char[] TLS_PASSWORD = "stubserver".toCharArray();

    /** Answers the requests for one host. */
    public interface Route {
        Reply answer(Hit hit) throws IOException;
    }

    /** One request as the server received it. */
    public static class Hit {
        public final String method;
        public final URI uri;
        public final byte[] body;

        Hit(String method, URI uri, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }

        public String host() {
            return uri.getHost();
        }

        public String path() {
            return uri.getPath();
        }

        /** The decoded value of a query parameter, or null. */
        public String query(String name) {
            String raw = uri.getRawQuery();
            if (raw == null) {
                return null;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (key.equals(name)) {
                    try {
                        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + uri + (body.length > 0 ? " " + bodyText() : "");
        }
    }

    /** What a route sends back. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply file(String type, String name) throws IOException {
            return new Reply(200, type, Files.readAllBytes(new File(DATA, name).toPath()));
        }
    }

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final SSLContext tls = tlsContext();
    private final HttpsServer tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    public boolean print;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::handle);
        // the stand-in servers, by the host the code names
        route("page.example", new PageRoute());
        route("ads.px.example", new PxAdRoute());
        route("plugin-server.example", new PluginServerRoute());
        route("report-server.example", new ReportServerRoute());
        route("img.example", new ImageRoute());
    }

    /** Adds or replaces the route of a host. */
    public StubServer route(String host, Route route) {
        routes.put(host, route);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Starts on a free port and points this JVM's HTTP and HTTPS proxy settings at it. */
    public static StubServer startAsProxy() throws IOException {
        StubServer stub = new StubServer(0);
        stub.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(stub.tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(stub.tls.getSocketFactory());
        return stub;
    }

    private void start() {
        server.start();
        tlsServer.start();
        Thread thread = new Thread(this::tunnel, "stub server tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // closed already
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** A TLS context with the stand-in servers' key that trusts their certificate only. */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(new File(DATA, "stub-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, TLS_PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT with 200, then carries the bytes between the client and the TLS server. */
    private void tunnel() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                for (int c, last = 0; (c = in.read()) >= 0 && (last = last << 8 | c) != 0x0d0a0d0a; ) {
                    // skips the CONNECT request up to its blank line
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort());
                pipe(client, target);
                pipe(target, client);
            }
        } catch (IOException e) {
            // stop() closed the tunnel
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // one side closed
            }
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // closed already
            }
        }, "stub server pipe");
        thread.setDaemon(true);
        thread.start();
    }

    /** The hits whose URL contains the given text. */
    public List<Hit> hits(String part) {
        List<Hit> found = new CopyOnWriteArrayList<>();
        for (Hit hit : hits) {
            if (hit.uri.toString().contains(part)) {
                found.add(hit);
            }
        }
        return found;
    }

    /** Prints the hits so far, one a line. */
    public void printHits() {
        System.out.println("hits the stub saw:");
        for (Hit hit : hits) {
            System.out.println("  " + hit);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        if (uri.getHost() == null) {
            String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
            uri = URI.create(scheme + exchange.getRequestHeaders().getFirst("Host") + uri);
        }
        Hit hit = new Hit(exchange.getRequestMethod(), uri, readAll(exchange.getRequestBody()));
        hits.add(hit);
        if (print) {
            System.out.println("stub server: " + hit);
        }
        Route route = routes.get(uri.getHost());
        Reply reply;
        try {
            reply = route == null ? Reply.text(404, "text/plain", "no route for " + uri.getHost())
                    : route.answer(hit);
        } catch (RuntimeException | IOException e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8100);
        stub.print = true;
        stub.start();
        System.out.println("stub server on 127.0.0.1:" + stub.port() + ", its HTTPS tunnel on 127.0.0.1:"
                + stub.tunnel.getLocalPort());
    }
}
