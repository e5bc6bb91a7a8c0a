/*
 * Stand-in for the tracker SDK's config service behind config.tracker.example (stubs/hosts sends it to
 * 127.0.0.6): https on 443 with a StandInTls key. It answers the SDK's POST /home/config/query (form
 * "imei=...") with {"res":{"value":<settings>}}, the settings read at each query from a JSON file
 * (stubs/tracker/config.json), and keeps the IMEIs it was asked for.
 */
package com.letv.tracker.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.le.mobile.lebox.standin.StandInTls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class ConfigService implements Closeable {

    public static final String NAME = "config.tracker.example";
    public static final String HOST = "127.0.0.6";
    public static final int PORT = 443;
    private static final String PATH = "/home/config/query";

    private final File settings;
    private final PrintStream log;
    private final List<String> imeis = new ArrayList<String>();
    private final HttpsServer server;

    public ConfigService(File settings, PrintStream log) throws Exception {
        this.settings = settings;
        this.log = log;
        server = HttpsServer.create(new InetSocketAddress(HOST, PORT), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext(NAME)));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String imei = "POST".equals(exchange.getRequestMethod()) ? param(readBody(exchange), "imei") : null;
            if (!PATH.equals(exchange.getRequestURI().getPath()) || imei == null) {
                send(exchange, 404, "no such query");
                return;
            }
            keep(imei);
            String answer;
            try {
                JsonObject res = new JsonObject();
                // The IMEI is only recorded: every query gets the same settings, read afresh from
                // the file on each request, so an edit to the file shows in the next answer
                // without a restart, and a missing or non-object file gives a 500.
                res.add("value", JsonParser.parseString(new String(Files.readAllBytes(settings.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject());
                JsonObject whole = new JsonObject();
                whole.add("res", res);
                answer = whole.toString();
            } catch (RuntimeException | IOException bad) {
                send(exchange, 500, "settings unreadable: " + bad);
                return;
            }
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    private static String param(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json;charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void keep(String imei) {
        imeis.add(imei);
        if (log != null) {
            log.println("config query, imei " + imei);
        }
    }

    /** The IMEIs of the queries answered so far, in order. */
    public synchronized List<String> queries() {
        return new ArrayList<String>(imeis);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
