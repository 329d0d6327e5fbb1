/*
 * Stands in for the servers the app talks to, all on 127.0.0.1 (ephemeral ports): the e-card order
 * server (OrderServer, Constants.BASE_URL), the bus app's API server (AppApiServer,
 * OkHttpRequest.BASE_URL) and the bus query server of the cities (BusQueryServer, TCP), with the
 * seed data in stubs/server/data/. start() points the two settings of the app at them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServers {
    /** The data folder, relative to the project dir (surefire's working directory). */
    static final File DATA = new File(System.getProperty("basedir", "."), "stubs/server/data");
    /** Guards all server state. */
    static final Object LOCK = new Object();
    static int orderPort, apiPort, busPort;
    private static boolean started;

    /**
     * Starts the three servers once and points wuzhong.base.url and bus.api.base at them. Each
     * Robolectric sandbox (class loader) has its own servers; every call sets the two properties
     * again, so app classes first loaded after it in this sandbox reach this sandbox's servers.
     */
    public static synchronized void start() {
        if (!started) {
            reset();
            // Threads inherit the daemon flag: servers started from a daemon thread get daemon threads.
            Thread starter = new Thread(() -> {
                try {
                    busPort = BusQueryServer.start();
                    orderPort = http("/wuzhong/", OrderServer::handle);
                    apiPort = http("/AppApiServer/", AppApiServer::handle);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (busPort == 0 || orderPort == 0 || apiPort == 0) {
                throw new IllegalStateException("stand-in servers did not start");
            }
            started = true;
        }
        System.setProperty("wuzhong.base.url", "http://127.0.0.1:" + orderPort + "/wuzhong");
        System.setProperty("bus.api.base", "http://127.0.0.1:" + apiPort + "/AppApiServer");
    }

    /** Reloads the seed data (users, orders, ads, cities, versions, route network). */
    public static void reset() {
        synchronized (LOCK) {
            try {
                OrderServer.load();
                AppApiServer.load();
                BusQueryServer.load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int http(String context, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(context, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    /** The data lines of a seed file: no blank lines, no "#" comments, fields split at ','. */
    static List<String[]> lines(String name) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.add(line.trim().split(",", -1));
            }
        }
        return out;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
