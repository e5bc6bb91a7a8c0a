// Stand-in for the app-update service (ota.update-service.example and update.example, which
// stubs/hosts send to 127.0.0.10 and 127.0.0.11), over https with a StandInTls key. It answers
// apk/api/v1/getUpgradeInfo from the request's package and version, offering the newest APK held
// in its folder when that is newer, and serves the APKs under /apk/files/. A held APK is named
// <package>_<versionCode>_<versionName>.apk, with its release note in a .txt of the same name; its
// MD5 is taken when the server starts.
package com.le.mobile.lebox.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class UpdateServer {
    public static final String[] ADDRESSES = {"127.0.0.10", "127.0.0.11"};
    private static SSLContext tls;

    private final List<Release> releases = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    static class Release {
        String packageName;
        int versionCode;
        String versionName;
        File file;
        String md5;
        String note;
    }

    public UpdateServer(File folder) throws Exception {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().split("_");
            if (!file.getName().endsWith(".apk") || parts.length != 3) {
                continue;
            }
            Release r = new Release();
            r.packageName = parts[0];
            r.versionCode = Integer.parseInt(parts[1]);
            r.versionName = parts[2].substring(0, parts[2].length() - 4);
            r.file = file;
            r.md5 = md5(Files.readAllBytes(file.toPath()));
            File note = new File(folder, file.getName().replace(".apk", ".txt"));
            r.note = note.exists() ? new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8).trim() : "";
            releases.add(r);
        }
    }

    public UpdateServer start(int port) throws Exception {
        synchronized (UpdateServer.class) {
            if (tls == null) {
                tls = StandInTls.serverContext("ota.update-service.example", "update.example");
            }
        }
        for (String address : ADDRESSES) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/apk/api/v1/getUpgradeInfo", this::upgradeInfo);
            server.createContext("/apk/files/", this::file);
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void upgradeInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/files/";
        JsonObject answer = new JsonObject();
        if (query.containsKey("packageName")) {
            // AppUpdateTask and UpdateAppService: packageName + apkVersion (the version code).
            Release r = newest(query.get("packageName"), parseInt(query.get("apkVersion")), null);
            JsonObject data = new JsonObject();
            data.addProperty("fileUrl", r == null ? "" : base + r.file.getName());
            data.addProperty("description", r == null ? "" : r.note);
            data.addProperty("fileMd5", r == null ? "" : r.md5);
            data.addProperty("upgradeType", r == null ? 0 : 1);
            data.addProperty("apkVersion", r == null ? 0 : r.versionCode);
            answer.addProperty("errno", 10000);
            answer.add("data", data);
        } else if (query.containsKey("package")) {
            // UpdateService's older form: package + version (the version name).
            Release r = newest(query.get("package"), 0, String.valueOf(query.get("version")));
            answer.addProperty("update", r == null ? 0 : 1);
            answer.addProperty("version", r == null ? "" : r.versionName);
            answer.addProperty("note", r == null ? "" : r.note);
            answer.addProperty("url", r == null ? "" : base + r.file.getName());
        } else {
            answer.addProperty("errno", 10001);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apk/files/".length());
        for (Release r : releases) {
            if (r.file.getName().equals(name)) {
                send(exchange, 200, Files.readAllBytes(r.file.toPath()), "application/vnd.android.package-archive");
                return;
            }
        }
        send(exchange, 404, new byte[0], "text/plain");
    }

    /** The newest release of the package above the given version code, or version name when one is given. */
    private Release newest(String packageName, int versionCode, String versionName) {
        Release best = null;
        for (Release r : releases) {
            boolean newer = versionName == null ? r.versionCode > versionCode : compareNames(r.versionName, versionName) > 0;
            if (r.packageName.equals(packageName) && newer && (best == null || r.versionCode > best.versionCode)) {
                best = r;
            }
        }
        return best;
    }

    private static int compareNames(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = parseInt(i < x.length ? x[i] : "0") - parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                map.put(pair, "");
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
