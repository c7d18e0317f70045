// Stand-in for the maker's servers: the time server (GET /getTime?tz=ZONE) and the ad-config
// server (GET /config), served on this machine with the JDK's built-in HTTP server.
package com.fineboost.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class StubServer {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final File configFile;

    private StubServer(HttpServer server, File configFile) {
        this.server = server;
        this.configFile = configFile;
    }

    /**
     * Starts serving on port (0 picks a free one, see {@link #getPort()}). configFile is what
     * /config answers, read on every request; null or missing gives 404.
     */
    public static StubServer start(int port, File configFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        StubServer stub = new StubServer(http, configFile);
        http.createContext("/getTime", stub::handleTime);
        http.createContext("/config", stub::handleConfig);
        http.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The current time in zone tz (UTC when absent) as {"time":"yyyy-MM-dd HH:mm:ss"}. */
    private void handleTime(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // getQuery() decodes %xx but keeps '+', as in "GMT+08:00" sent unencoded.
            String tz = queryParam(exchange.getRequestURI().getQuery(), "tz");
            ZoneId zone;
            try {
                zone = (tz == null || tz.isEmpty()) ? ZoneOffset.UTC : ZoneId.of(tz, ZoneId.SHORT_IDS);
            } catch (DateTimeException e) {
                send(exchange, 400, "text/plain", ("unknown time zone: " + tz).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = "{\"time\":\"" + ZonedDateTime.now(zone).format(TIME_FORMAT) + "\"}";
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The bytes of the config file. */
    private void handleConfig(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (configFile == null || !configFile.isFile()) {
                send(exchange, 404, "text/plain", "no config".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(configFile.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static String queryParam(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Usage: StubServer PORT [CONFIG_FILE]. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer PORT [CONFIG_FILE]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        File config = args.length > 1 ? new File(args[1]) : null;
        StubServer stub = start(port, config);
        System.out.println("StubServer listening on port " + stub.getPort()
                + (config != null ? ", config " + config.getAbsolutePath() : ", no config"));
    }
}
