/*
 * Stand-in for the servers the app talks to (the platform API, the rescue API and socket, the
 * partner report API, the update server, the map geocode API and the trip tracker API). One small
 * program on the JDK's HTTP server, on loopback only; its state lives in memory and every
 * answer is computed from the request and that state. Calls under /standin/ are the controls of a
 * test or a try (pay an order, trigger a driver event, ...), never called by the app.
 */
package com.quamedex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    static final Gson GSON = new Gson();

    // created before the areas' fields below, which register their routes on it; bound on start
    private final HttpServer http = HttpServer.create();
    private final AtomicInteger inFlight = new AtomicInteger();

    public final Platform platform = new Platform(this);
    public final Update update = new Update(this);
    public final AppConfig appConfig = new AppConfig(this);
    public final Tracker tracker = new Tracker(this);
    public final Evaluation evaluation = new Evaluation(this);
    public final Cloud cloud = new Cloud(this);
    public final Rescue rescue = new Rescue(this);

    private StandInServer(int port) throws IOException {
        http.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts on the given port (0: a free one).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The address that the app's constants file points every host at.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /**
     * Forgets what the tests or tries stored: every server as on a first start.
     */
    public void reset() {
        platform.reset();
        update.reset();
        evaluation.reset();
        cloud.reset();
        rescue.reset();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The requests being answered now.
     */
    public int inFlight() {
        return inFlight.get();
    }

    void route(String path, Handler handler) {
        http.createContext(path, exchange -> {
            inFlight.incrementAndGet();
            try {
                Request request = new Request(exchange);
                handler.handle(request);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
                inFlight.decrementAndGet();
            }
        });
    }

    interface Handler {
        void handle(Request request) throws IOException;
    }

    /**
     * One HTTP exchange: the query and the body parsed, and the ways to answer.
     */
    static class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            this.body = readAll(exchange.getRequestBody());
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The body as a JSON object; an empty body gives an empty object.
         */
        JsonObject json() {
            String text = bodyText().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        void reply(int code, Object json) throws IOException {
            send(exchange, code, "application/json; charset=utf-8",
                    GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * The platform's reply envelope {code, msg, body}; CD000001 is success.
         */
        void replyEnvelope(String code, String msg, Object body) throws IOException {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", code);
            envelope.put("msg", msg);
            envelope.put("body", body);
            reply(200, envelope);
        }

        void replyBytes(int code, String contentType, byte[] data) throws IOException {
            send(exchange, code, contentType, data);
        }
    }

    /**
     * A field of a JSON body as text; null when absent or null.
     */
    static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // one request a connection: the JDK's server drops idle connections that a client's pool
        // would otherwise send its next request on
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * For a try: java ... StandInServer [port]. Prints the base URL for the app's constants file.
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in servers at " + server.baseUrl());
        System.out.println("rescue socket at " + server.rescue.socketUrl());
    }
}
