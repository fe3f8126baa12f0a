/*
 * Stand-in for the servers the SDK talks to (the game platform's API and the statistics hosts).
 * One HTTP server on 127.0.0.1 and a free port; start() points Java's proxy setting at it, so the
 * SDK's requests to its named hosts arrive here, and each endpoint answers from the request itself.
 */
package com.obsalio.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    public interface Endpoint {
        /** The answer's body: a String (JSON or HTML) or a byte[]. */
        Object answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String host;
        public final String path;
        /** Query string and urlencoded form, merged and decoded. */
        public final Map<String, String> params;

        Request(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, String> gameKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> statsKeys = new ConcurrentHashMap<String, String>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
    }

    public static StandInServer start() {
        try {
            StandInServer standIn = new StandInServer();
            StatsEndpoints.register(standIn);
            PlatformEndpoints.register(standIn);
            standIn.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Answers path with endpoint from now on; returns the endpoint it replaces, or null. */
    public Endpoint on(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    public List<Request> received(String path) {
        List<Request> found = new ArrayList<Request>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** A game: the platform checks signs with its app key, the statistics hosts with its TG key. */
    public void addGame(String appId, String appKey, String tgKey) {
        gameKeys.put(appId, appKey);
        statsKeys.put(appId, tgKey);
    }

    public String signKey(String appId) {
        return appId == null ? null : gameKeys.get(appId);
    }

    public String statsKey(String appId) {
        return appId == null ? null : statsKeys.get(appId);
    }

    public static String json(Object value) {
        return new Gson().toJson(value);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(uri.getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        Request request = new Request(host, uri.getPath(), params);
        received.add(request);
        Endpoint endpoint = endpoints.get(request.path);
        int status = 200;
        byte[] body;
        try {
            if (endpoint == null) {
                status = 404;
                body = ("no stand-in for " + request.path).getBytes("UTF-8");
            } else {
                Object answer = endpoint.answer(request);
                body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty() || text.startsWith("{")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
