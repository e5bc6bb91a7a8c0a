// Stand-in for the internet video-URL parse service (host vpsea.flvcd.com, see stubs/hosts) that
// player.VideoParseTask and player.AdRequestTask call. It also serves the web pages to be parsed
// (files of a folder, e.g. stubs/server/pages) on its own loopback address.
// Parse: GET /parse-le.php?url=<page>&format=<f>&key=<k> fetches <page> and answers
// {"source","title","format","TYPE":"DIRECT","V":[{"U":<stream>}]} with every stream URL found in
// it (no "V" when there is none), or {"error",...} when the page can't be fetched.
// Ad: GET /inc_ad/call.php?url=<page> answers {"source","url","ad_url","clickthrough"} from the
// page's first <img src> and <a href> (no ad_url when it has no image).
package com.le.mobile.lebox.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseStandIn {
    public static final String SERVICE_ADDRESS = "127.0.0.15";
    public static final String PAGES_ADDRESS = "127.0.0.16";
    private static final Pattern STREAM = Pattern.compile("https?://[^\"'\\s<>]+\\.(?:mp4|m3u8|flv)");
    private static final Pattern TITLE = Pattern.compile("<title>([^<]*)</title>");
    private static final Pattern IMG = Pattern.compile("<img[^>]+src=\"([^\"]+)\"");
    private static final Pattern LINK = Pattern.compile("<a[^>]+href=\"([^\"]+)\"");

    private final HttpServer service;
    private final HttpServer pages;

    public ParseStandIn(final File pagesDir, int port) throws IOException {
        service = HttpServer.create(new InetSocketAddress(SERVICE_ADDRESS, port), 0);
        service.createContext("/parse-le.php", ex -> answer(ex, () -> parse(query(ex, "url"), query(ex, "format"))));
        service.createContext("/inc_ad/call.php", ex -> answer(ex, () -> ad(rawUrlParam(ex))));
        pages = HttpServer.create(new InetSocketAddress(PAGES_ADDRESS, port), 0);
        pages.createContext("/", ex -> {
            File f = new File(pagesDir, ex.getRequestURI().getPath());
            byte[] body = f.isFile() && f.getCanonicalPath().startsWith(pagesDir.getCanonicalPath())
                    ? Files.readAllBytes(f.toPath()) : null;
            send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body, "text/html; charset=utf-8");
        });
    }

    public ParseStandIn start() {
        service.start();
        pages.start();
        return this;
    }

    public void stop() {
        service.stop(0);
        pages.stop(0);
    }

    /** A page URL on this stand-in for a file of the pages folder. */
    public static String pageUrl(String name, int port) {
        return "http://" + PAGES_ADDRESS + (port == 80 ? "" : ":" + port) + "/" + name;
    }

    private JsonObject parse(String pageUrl, String format) {
        String html = fetch(pageUrl);
        JsonObject reply = new JsonObject();
        if (html == null) {
            reply.addProperty("error", 404);
            reply.addProperty("code", "page_unreachable");
            reply.addProperty("description", "cannot fetch " + pageUrl);
            return reply;
        }
        reply.addProperty("source", URI.create(pageUrl).getHost());
        reply.addProperty("format", format == null ? "" : format);
        reply.addProperty("TYPE", "DIRECT");
        Matcher t = TITLE.matcher(html);
        if (t.find()) {
            reply.addProperty("title", t.group(1).trim());
        }
        JsonArray v = new JsonArray();
        Matcher m = STREAM.matcher(html);
        while (m.find()) {
            JsonObject u = new JsonObject();
            u.addProperty("U", m.group());
            v.add(u);
        }
        if (v.size() > 0) {
            reply.add("V", v);
        }
        return reply;
    }

    private JsonObject ad(String pageUrl) {
        String html = fetch(pageUrl);
        JsonObject reply = new JsonObject();
        if (html == null) {
            reply.addProperty("error", 404);
            reply.addProperty("code", "page_unreachable");
            return reply;
        }
        reply.addProperty("source", URI.create(pageUrl).getHost());
        reply.addProperty("url", pageUrl);
        Matcher img = IMG.matcher(html);
        if (img.find()) {
            reply.addProperty("ad_url", img.group(1));
            Matcher a = LINK.matcher(html);
            if (a.find()) {
                reply.addProperty("clickthrough", a.group(1));
            }
        }
        return reply;
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** The ad call puts the page URL unencoded at the end of the query: all after "url=". */
    private static String rawUrlParam(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        int i = q == null ? -1 : q.indexOf("url=");
        return i < 0 ? "" : q.substring(i + 4);
    }

    private interface Reply {
        JsonObject get() throws IOException;
    }

    private static void answer(HttpExchange ex, Reply reply) throws IOException {
        byte[] body;
        try {
            body = reply.get().toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            send(ex, 500, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, body, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
