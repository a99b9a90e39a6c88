/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on 127.0.0.1
 * doing the real work for the paths the app's *Api classes call, with the JSON shapes their DTOs
 * read. Data is kept in memory (Store), seeded from stubs/server/data/*.json. Each area of the app
 * has its own *Routes class; they are all registered in ROUTES below.
 * Run: mvn -q test-compile exec:java (see README), or StubServer.start(port) from a test.
 */
package com.velleria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public static final int DEFAULT_PORT = 8086;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One register method per area. */
    private static final List<Consumer<StubServer>> ROUTES = List.of(
            CoreRoutes::register,
            BoardingRoutes::register,
            SharedLibRoutes::register,
            HomeRoutes::register,
            PushRoutes::register,
            PostUgcRoutes::register,
            BadgeRoutes::register,
            LoginRoutes::register,
            SupportRoutes::register,
            ReviewRoutes::register,
            UgcDetailRoutes::register,
            SurveyRoutes::register,
            SearchRoutes::register,
            ProfileRoutes::register,
            SettingsRoutes::register
    );

    public interface Handler {
        /** Returns a Reply, or any object that is sent as JSON with status 200. */
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One request at a time: handlers change live rows that other answers are serialising.
        this.http.setExecutor(Executors.newSingleThreadExecutor());
        this.http.createContext("/", this::dispatch);
        for (Consumer<StubServer> area : ROUTES) {
            area.accept(this);
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, Store.seeded());
        server.http.start();
        log("listening on " + server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("wom.server.port", DEFAULT_PORT);
        start(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /**
     * Adds a route. The pattern is the path without the leading slash; {name} matches one segment
     * and {name*} the rest of the path.
     */
    public void route(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder("^");
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start())));
            regex.append(m.group(2).isEmpty() ? "([^/]*)" : "(.*)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last))).append("/?$");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        route("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        route("DELETE", pattern, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
        String method = exchange.getRequestMethod();
        Reply reply;
        try {
            reply = null;
            for (Route route : routes) {
                if (!route.method.equals(method)) {
                    continue;
                }
                Matcher m = route.pattern.matcher(path);
                if (m.matches()) {
                    Call call = new Call(this, exchange, path);
                    for (int i = 0; i < route.names.size(); i++) {
                        call.params.put(route.names.get(i), Call.decode(m.group(i + 1)));
                    }
                    Object result = route.handler.handle(call);
                    reply = result instanceof Reply ? (Reply) result : Reply.json(result);
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.error(404, "Not Found: " + method + " " + path);
            }
        } catch (Reply.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e.getMessage()));
        }
        log(method + " /" + path + " -> " + reply.status);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
