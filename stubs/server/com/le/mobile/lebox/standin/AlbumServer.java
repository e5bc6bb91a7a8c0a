// Stand-in for the internet album service the album page (ui.album.AlbumUrls) reads: answers
// GET /mms/album/videos/id/<id>[/year/<y>/month/<m> | /date/<yyyyMMdd>]/region/<r>/lang/<l>
// with the album's episodes from stubs/album/albums.json in the {year:{month:[video…]}} shape
// ui.album.AlbumParser reads. Without a month every month is listed and only the newest one
// carries its videos (the list loads the others when they are opened).
// Host album.api.example (127.0.0.25, http:80; see stubs/hosts).
package com.le.mobile.lebox.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AlbumServer {
    public static final String ADDRESS = "127.0.0.25";
    private static final String RUNNING = "lebox.standin.album";
    private static final String PATH = "/mms/album/videos";
    private final File dataFile;
    private HttpServer server;

    public AlbumServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts the stand-in once per JVM (later calls, also from another class loader, do nothing). */
    public static synchronized void ensureStarted() throws IOException {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        new AlbumServer(new File("stubs/album/albums.json")).start();
        System.setProperty(RUNNING, "1");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 16);
        server.createContext(PATH, exchange -> {
            try {
                byte[] body = answer(params(exchange.getRequestURI().getRawPath().substring(PATH.length())))
                        .toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject answer(Map<String, String> params) throws IOException {
        JsonObject albums = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject result = new JsonObject();
        JsonElement album = albums.get(String.valueOf(params.get("id")));
        if (album == null) {
            return result;
        }
        String cid = album.getAsJsonObject().get("cid").getAsString();
        JsonObject years = album.getAsJsonObject().getAsJsonObject("months");
        String date = params.get("date");
        String year = date != null && date.length() == 8 ? date.substring(0, 4) : params.get("year");
        String month = date != null && date.length() == 8 ? String.valueOf(Integer.parseInt(date.substring(4, 6)))
                : params.get("month");
        String newestYear = null;
        String newestMonth = null;
        for (Map.Entry<String, JsonElement> y : years.entrySet()) {
            for (String m : y.getValue().getAsJsonObject().keySet()) {
                if (newestYear == null || Integer.parseInt(y.getKey()) * 100 + Integer.parseInt(m)
                        > Integer.parseInt(newestYear) * 100 + Integer.parseInt(newestMonth)) {
                    newestYear = y.getKey();
                    newestMonth = m;
                }
            }
        }
        boolean oneMonth = year != null && month != null;
        for (Map.Entry<String, JsonElement> y : years.entrySet()) {
            if (oneMonth && !y.getKey().equals(year)) {
                continue;
            }
            JsonObject yearOut = new JsonObject();
            for (Map.Entry<String, JsonElement> m : y.getValue().getAsJsonObject().entrySet()) {
                boolean filled = oneMonth ? m.getKey().equals(month)
                        : y.getKey().equals(newestYear) && m.getKey().equals(newestMonth);
                if (oneMonth && !filled) {
                    continue;
                }
                JsonArray videos = new JsonArray();
                if (filled) {
                    for (JsonElement v : m.getValue().getAsJsonArray()) {
                        videos.add(video(v.getAsJsonObject(), cid));
                    }
                }
                yearOut.add(m.getKey(), videos);
            }
            result.add(y.getKey(), yearOut);
        }
        return result;
    }

    /** One episode in the full shape the parser reads; what the data file leaves out takes the usual values. */
    private static JsonObject video(JsonObject v, String cid) {
        String id = v.get("id").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("cid", cid);
        out.addProperty("nameCn", v.get("episode").getAsString() + " " + v.get("subTitle").getAsString());
        out.addProperty("subTitle", v.get("subTitle").getAsString());
        out.addProperty("singer", "");
        out.addProperty("guest", "");
        out.addProperty("type", "1");
        out.addProperty("btime", "0");
        out.addProperty("etime", "0");
        out.addProperty("duration", v.get("duration").getAsString());
        out.addProperty("mid", id);
        out.addProperty("episode", v.get("episode").getAsString());
        out.addProperty("porder", v.get("episode").getAsString());
        out.addProperty("pay", "0");
        out.addProperty("album_pay", 0);
        out.addProperty("play", "1");
        out.addProperty("jump", "0");
        out.addProperty("videoType", "正片");
        out.addProperty("videoTypeKey", "180001");
        out.addProperty("controlAreas", "");
        out.addProperty("disableType", "0");
        out.addProperty("download", v.get("download").getAsString());
        JsonObject pics = new JsonObject();
        pics.addProperty("120*90", "");
        out.add("picAll", pics);
        out.add("brList", v.get("brList"));
        return out;
    }

    /** "/k1/v1/k2/v2…" → map. */
    private static Map<String, String> params(String path) {
        Map<String, String> params = new HashMap<>();
        String[] parts = path.replaceFirst("^/", "").split("/");
        for (int i = 0; i + 1 < parts.length; i += 2) {
            params.put(parts[i], java.net.URLDecoder.decode(parts[i + 1], StandardCharsets.UTF_8));
        }
        return params;
    }
}
