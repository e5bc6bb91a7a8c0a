// Stand-in for the internet content-block service the app reads (welcome image, main and
// follow-page banners, hot list): answers GET /blockNew/get?id=N with the block N of
// stubs/block/blocks.json and serves the images under stubs/block/img/ at /img/<name>.
// Hosts (see stubs/hosts): static.api.video.example (127.0.0.20) and
// static.api.portal.example (127.0.0.21) over https:443, static.api.example (127.0.0.22) over http:80.
package com.le.mobile.lebox.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class BlockServer implements HttpHandler {
    private static final String RUNNING = "lebox.standin.block";
    private final File dir;

    public BlockServer(File dir) {
        this.dir = dir;
    }

    /** Starts the stand-in once per JVM (later calls, also from another class loader, do nothing). */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        new BlockServer(new File("stubs/block")).start();
        System.setProperty(RUNNING, "1");
    }

    public void start() throws Exception {
        SSLContext tls = StandInTls.serverContext("static.api.portal.example", "static.api.video.example");
        listen(HttpsServer.create(), "127.0.0.20", 443, tls);
        listen(HttpsServer.create(), "127.0.0.21", 443, tls);
        listen(HttpServer.create(), "127.0.0.22", 80, null);
    }

    private void listen(HttpServer server, String address, int port, SSLContext tls) throws IOException {
        if (tls != null) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        try {
            server.bind(new InetSocketAddress(address, port), 16);
        } catch (BindException e) {
            throw new BindException(address + ":" + port + " is taken: " + e.getMessage());
        }
        server.createContext("/", this);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        try {
            if ("/blockNew/get".equals(path)) {
                String id = param(query, "id");
                JsonObject blocks = JsonParser.parseString(new String(
                        Files.readAllBytes(new File(dir, "blocks.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement block = id == null ? null : blocks.get(id);
                String body = block != null ? block.toString()
                        : "{\"code\":\"404\",\"msg\":\"no block " + id + "\",\"data\":{}}";
                send(exchange, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && !path.contains("..")) {
                File image = new File(new File(dir, "img"), path.substring(5));
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
