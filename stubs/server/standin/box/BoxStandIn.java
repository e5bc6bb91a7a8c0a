// Stand-in for the LeBox storage box (the real one is at 10.10.10.254) for runs and tests on loopback: its
// HTTP API GET /letv/..., its pages /webs/... and its share's files /public/... . It keeps the box's state
// (phones and their rights, tasks that download into <folder>/media/, follows, names, Wi-Fi and WAN, SMB
// rights, firmware) and computes storage figures and file counts from the folder it is given, which is
// also the share that samba and apache serve. Replies are {"code":"0","msg":"ok","data":{...}}; errors:
// 1 no permission, 2 bad parameter, 3 not found, 4 already there, 6 disk full, 7 no disk, 8 network
// failed, 9 busy.
package standin.box;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BoxStandIn {
    static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    static final String[] VIDEOS = {"mp4", "mkv", "avi", "mov", "flv", "3gp", "rmvb", "wmv", "ts"};
    private static final long TICK_MS = 200;

    private final File folder;
    private HttpServer server;
    private ScheduledExecutorService ticker;

    // the box
    private String code;
    private String name = "LeBox";
    private String hotspotSsid = "LEHE-BOX";
    private String hotspotKey = "12345678";
    /**
     * The MAC is one fixed, locally administered address, the same on every run, and only login
     * reports it.
     */
    private final String mac = "02:00:00:00:00:01";
    private String mode = "0";
    private String curVersion = "1.0.0";
    private String nextVersion = "1.0.0";
    private int power = 80;
    private long clockOffset;
    // its internet link
    private final Map<String, String[]> networks = new LinkedHashMap<>(); // ssid -> key, signal
    private String wanSsid = "";
    private String wanKey = "";
    private boolean wanConnected;
    // the share's SMB users
    private String adminPwd = "1234";
    private String guestPwd = "5678";
    private String guestRight = "ro";
    // phones: sid -> admin?, and their tokens
    private final Map<String, Boolean> phones = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    // tasks and follows
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, JSONObject> follows = new LinkedHashMap<>();
    private final Set<String> endedAlbums = new HashSet<>();
    private long taskSize = 2 * 1024 * 1024;
    private long speed = 1024 * 1024;
    // versions the heartbeat reports
    private int completeVersion;
    private int uncompleteVersion;
    private int progressVersion;
    private int permissionVersion;

    static class Task {
        String vid;
        String pid;
        String status = "0";
        long totalSize;
        long progress;
        long speed;
        long time;
        JSONObject ext = new JSONObject();
        JSONObject tag = new JSONObject();
    }

    public BoxStandIn(File folder) {
        this.folder = folder;
    }

    public synchronized BoxStandIn start(int port) throws IOException {
        new File(folder, "media").mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick(TICK_MS);
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** The box's code (its QR); null takes the first one a phone sends. */
    public synchronized void setCode(String code) {
        this.code = code;
    }

    /** A phone the box already knows (e.g. an admin, so that the next one is a guest). */
    public synchronized void registerPhone(String sid, boolean admin) {
        phones.put(sid, admin);
    }

    /** What the video service tells the box: album pid has no more episodes to come. */
    public synchronized void setAlbumEnded(String pid, boolean ended) {
        if (ended) {
            endedAlbums.add(pid);
        } else {
            endedAlbums.remove(pid);
        }
        uncompleteVersion++;
        completeVersion++;
    }

    /** Bytes each new task has, and bytes per second it downloads. */
    public synchronized void setDownload(long taskSize, long bytesPerSecond) {
        this.taskSize = taskSize;
        this.speed = bytesPerSecond;
    }

    public synchronized void setNextVersion(String version) {
        nextVersion = version;
    }

    /**
     * Downloads are only simulated. Each tick advances one task: the running one, or else the
     * first waiting one ("0" or "8") in insertion order, which becomes "1". Its file is grown with
     * setLength, whose added bytes Java leaves undefined, so no video data is ever written.
     * Example: at the default 1 MiB/s and 200 ms ticks, a step is 1048576*200/1000 = 209715 bytes,
     * so a 2 MiB task needs 11 ticks, the last one only 2 bytes.
     */
    synchronized void tick(long ms) {
        Task running = null;
        for (Task t : tasks.values()) {
            if ("1".equals(t.status)) {
                running = t;
                break;
            }
        }
        if (running == null) {
            for (Task t : tasks.values()) {
                if ("0".equals(t.status) || "8".equals(t.status)) {
                    running = t;
                    running.status = "1";
                    uncompleteVersion++;
                    break;
                }
            }
        }
        if (running == null) {
            return;
        }
        long step = Math.min(running.totalSize - running.progress, speed * ms / 1000);
        try (RandomAccessFile file = new RandomAccessFile(videoFile(running.vid), "rw")) {
            file.setLength(running.progress + step);
        } catch (IOException e) {
            running.status = "4";
            running.speed = 0;
            uncompleteVersion++;
            return;
        }
        running.progress += step;
        running.speed = speed;
        progressVersion++;
        if (running.progress >= running.totalSize) {
            running.status = "2";
            running.speed = 0;
            completeVersion++;
            uncompleteVersion++;
        }
    }

    private File videoFile(String vid) {
        return new File(new File(folder, "media"), vid + ".mp4");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                q.putAll(query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/letv/file/download")) {
                download(exchange, q);
            } else if (path.startsWith("/public/")) {
                sendFile(exchange, new File(folder, path.substring("/public/".length())), null);
            } else if (path.startsWith("/webs/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/letv/")) {
                Object reply;
                synchronized (this) {
                    reply = answer(path.substring("/letv/".length()), q);
                }
                send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", "0");
        reply.put("msg", "ok");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static JSONObject error(String code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject parse(String json) {
        if (empty(json)) {
            return new JSONObject();
        }
        try {
            JSONObject o = JSON.parseObject(json);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** One request to the box; holds the box's lock. */
    Object answer(String api, Map<String, String> q) {
        String sid = q.get("sid") == null ? "" : q.get("sid");
        String phoneCode = q.get("code");
        if (empty(phoneCode) || (code != null && !code.equals(phoneCode))) {
            return error("1", "wrong box code");
        }
        if (code == null) {
            code = phoneCode;
        }
        if (api.equals("key/login")) {
            return login(sid);
        }
        Boolean admin = phones.get(sid);
        if (admin == null) {
            return error("1", "not registered");
        }
        if (!folder.isDirectory() && (api.startsWith("task/") || api.startsWith("storage/") || api.startsWith("public/"))) {
            return error("7", "no disk");
        }
        switch (api) {
            case "heartBeat":
                return ok(obj("completeVersion", "" + completeVersion, "uncompleteVersion", "" + uncompleteVersion,
                        "progressVersion", "" + progressVersion, "fileVersion", fileVersion(),
                        "permissionVersion", "" + permissionVersion, "internet", internet() ? "1" : "0",
                        "ssid", wanConnected ? wanSsid : "", "mode", mode, "token", tokens.get(sid)));
            case "task/version":
                return ok(obj("completeVersion", "" + completeVersion, "uncompleteVersion", "" + uncompleteVersion));
            case "task/getAll":
                return ok(obj("list", taskList(q.get("type"), q.get("pid"), "1".equals(q.get("info")))));
            case "task/getByTaskState": {
                Task t = tasks.get(q.get("vid"));
                return t == null ? error("3", "no such task") : ok(obj("task", obj("vid", t.vid, "status", t.status, "pr", "" + percent(t))));
            }
            case "task/getVideoInfo": {
                Task t = tasks.get(q.get("vid"));
                List<Object> list = new ArrayList<>();
                if (t == null) {
                    return error("3", "no such task");
                }
                list.add(info(t));
                return ok(obj("list", list));
            }
            case "task/getTaskNowPro":
                for (Task t : tasks.values()) {
                    if ("1".equals(t.status)) {
                        return ok(obj("vid", t.vid, "progress", "" + t.progress, "totalSize", "" + t.totalSize,
                                "pr", "" + percent(t), "speed", "" + t.speed));
                    }
                }
                return ok(new JSONObject());
            case "album/get": {
                String pid = q.get("pid");
                if (empty(pid)) {
                    return error("2", "pid missing");
                }
                return ok(obj("pid", pid, "albumName", albumName(pid, null), "list", taskList("0", pid, true)));
            }
            case "follow/getAll":
                return ok(obj("list", followList(q)));
            case "storage/getInfo":
                // The total is not a disk size. It is the bytes under the folder plus the free
                // space of its file system. Example: 3 MB of files with 10 GB free reports a total
                // of about 10.003 GB.
                return ok(obj("used", "" + used(folder), "total", "" + (used(folder) + folder.getUsableSpace())));
            case "storage/getOnline":
                // Always online, named after the folder, whether or not the folder exists.
                return ok(obj("online", "1", "name", folder.getName()));
            case "storage/getPower":
                return ok(obj("power", "" + power, "charging", "0"));
            case "ota/version":
                return ok(ota());
            case "public/getFileNum":
                return ok(fileNum());
            case "public/getSmb":
                return ok(obj("right", guestRight, "guestPwd", guestPwd, "adminPwd", admin ? adminPwd : ""));
            case "public/syncTime": {
                try {
                    // The offset only shifts the time stamped on tasks added later; no other reply
                    // uses it.
                    clockOffset = Long.parseLong(q.get("time")) * 1000 - System.currentTimeMillis();
                } catch (RuntimeException e) {
                    return error("2", "bad time");
                }
                return ok(null);
            }
            case "wifi/get":
                return ok(obj("ssid", hotspotSsid, "key", admin ? hotspotKey : ""));
            case "wifi/nameget":
                return ok(obj("name", name));
            case "wan/search": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String[]> n : networks.entrySet()) {
                    list.add(obj("ssid", n.getKey(), "signal", n.getValue()[1], "encrypt", empty(n.getValue()[0]) ? "0" : "1"));
                }
                return ok(obj("list", list));
            }
            case "wan/get":
                return ok(obj("ssid", wanSsid, "key", admin ? wanKey : ""));
            case "wan/status":
                return ok(obj("status", internet() ? "1" : "0", "ssid", wanConnected ? wanSsid : "",
                        "ip", wanConnected ? "192.168.1." + (100 + Math.abs(wanSsid.hashCode() % 100)) : "", "mode", mode));
            default:
                break;
        }
        if (!admin) {
            return error("1", "guests may not " + api);
        }
        return change(api, q, sid);
    }

    private Object login(String sid) {
        Boolean admin = phones.get(sid);
        if (admin == null) {
            admin = !phones.containsValue(Boolean.TRUE);
            phones.put(sid, admin);
            permissionVersion++;
        }
        if (!tokens.containsKey(sid)) {
            tokens.put(sid, UUID.randomUUID().toString());
        }
        long used = used(folder);
        return ok(obj("isAdmin", admin ? "1" : "0", "name", name, "power", "" + power, "ssid", hotspotSsid,
                "count", "" + phones.size(), "ota", ota(),
                "storage", obj("used", "" + used, "total", "" + (used + folder.getUsableSpace())),
                "info", obj("SCHEME", "WPA", "VERSION", "1", "SSID", hotspotSsid, "PASSWORD", admin ? hotspotKey : "", "MAC", mac),
                "smb", obj("right", guestRight, "guestPwd", guestPwd, "adminPwd", admin ? adminPwd : "")));
    }

    /** The admin's changes. */
    private Object change(String api, Map<String, String> q, String sid) {
        String vid = q.get("vid");
        String pid = q.get("pid");
        Task task = vid == null ? null : tasks.get(vid);
        switch (api) {
            case "key/clear":
                phones.keySet().retainAll(java.util.Collections.singleton(sid));
                tokens.keySet().retainAll(java.util.Collections.singleton(sid));
                permissionVersion++;
                return ok(null);
            case "task/add": {
                if (empty(vid) || empty(pid)) {
                    return error("2", "vid and pid are needed");
                }
                if (task != null) {
                    return error("4", "task exists");
                }
                JSONObject ext = parse(q.get("ext"));
                JSONObject tag = parse(q.get("tag"));
                if (ext == null || tag == null) {
                    return error("2", "ext and tag must be JSON");
                }
                if (folder.getUsableSpace() < taskSize) {
                    return error("6", "disk full");
                }
                Task t = new Task();
                t.vid = vid;
                t.pid = pid;
                t.totalSize = taskSize;
                t.time = System.currentTimeMillis() + clockOffset;
                t.ext = ext;
                t.tag = tag;
                tasks.put(vid, t);
                uncompleteVersion++;
                return ok(null);
            }
            case "task/remove":
            case "task/pause":
            case "task/start":
            case "task/toWait":
            case "task/updateTag":
                if (task == null) {
                    return error(empty(vid) ? "2" : "3", "no such task");
                }
                return changeTask(api, task, q);
            case "follow/add": {
                if (empty(pid)) {
                    return error("2", "pid missing");
                }
                if (follows.containsKey(pid)) {
                    return error("4", "followed already");
                }
                JSONObject ext = parse(q.get("ext"));
                JSONObject tag = parse(q.get("tag"));
                if (ext == null || tag == null) {
                    return error("2", "ext and tag must be JSON");
                }
                follows.put(pid, obj("pid", pid, "ext", ext, "tag", tag, "time", System.currentTimeMillis()));
                return ok(null);
            }
            case "follow/del":
                if (empty(pid)) {
                    return error("2", "pid missing");
                }
                return follows.remove(pid) == null ? error("3", "not followed") : ok(null);
            case "ota/upgrade":
                if (nextVersion.equals(curVersion)) {
                    return error("3", "no new version");
                }
                for (Task t : tasks.values()) {
                    if ("1".equals(t.status)) {
                        return error("9", "downloading");
                    }
                }
                // An upgrade only swaps the version strings: nothing is installed, nothing
                // restarts, and tasks keep their state.
                curVersion = nextVersion;
                return ok(null);
            case "public/setSmb": {
                String right = q.get("right");
                if (!empty(right) && !"rw".equals(right) && !"ro".equals(right)) {
                    return error("2", "right is rw or ro");
                }
                if (!empty(q.get("adminPwd"))) {
                    adminPwd = q.get("adminPwd");
                }
                if (!empty(q.get("guestPwd"))) {
                    guestPwd = q.get("guestPwd");
                }
                if (!empty(right) && !right.equals(guestRight)) {
                    guestRight = right;
                    permissionVersion++;
                }
                return ok(null);
            }
            case "wifi/set":
                if (empty(q.get("ssid")) && empty(q.get("key"))) {
                    return error("2", "ssid or key");
                }
                if (!empty(q.get("key")) && q.get("key").length() < 8) {
                    return error("2", "key too short");
                }
                hotspotSsid = empty(q.get("ssid")) ? hotspotSsid : q.get("ssid");
                hotspotKey = empty(q.get("key")) ? hotspotKey : q.get("key");
                return ok(null);
            case "wifi/nameset":
                if (empty(q.get("name"))) {
                    return error("2", "name missing");
                }
                name = q.get("name");
                return ok(null);
            // Accepted and ignored: it changes no state and bumps no version.
            case "wan/mgrWeb":
                return ok(null);
            case "wan/set":
            case "wan/connect": {
                String ssid = q.get("ssid");
                if (empty(ssid)) {
                    return error("2", "ssid missing");
                }
                wanSsid = ssid;
                wanKey = q.get("key") == null ? "" : q.get("key");
                String[] network = networks.get(ssid);
                // Joining succeeds only for an SSID in the networks map whose stored key equals
                // the one sent. No Wi-Fi is touched. wan/set stores the SSID and key even when
                // they don't match, and then reports success.
                wanConnected = network != null && network[0].equals(wanKey);
                if (api.equals("wan/connect") && !wanConnected) {
                    return error("8", "cannot join " + ssid);
                }
                return ok(null);
            }
            case "wan/switch": {
                final String to = q.get("mode");
                if (!"0".equals(to) && !"1".equals(to)) {
                    return error("2", "mode is 0 or 1");
                }
                if ("2".equals(mode) || "3".equals(mode)) {
                    return error("9", "switching");
                }
                if (!to.equals(mode)) {
                    // The modes "2" and "3" mark a switch in progress. The ticker sets the target
                    // mode two seconds later, and switches asked for meanwhile get "9". If stop()
                    // has shut the ticker down, schedule rejects the task and the request gets a
                    // 500.
                    mode = "1".equals(to) ? "2" : "3";
                    ticker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (BoxStandIn.this) {
                                mode = to;
                            }
                        }
                    }, 2, TimeUnit.SECONDS);
                }
                return ok(null);
            }
            default:
                return error("2", "unknown " + api);
        }
    }

    private Object changeTask(String api, Task task, Map<String, String> q) {
        boolean finished = "2".equals(task.status);
        switch (api) {
            case "task/remove":
                tasks.remove(task.vid);
                videoFile(task.vid).delete();
                if (finished) {
                    completeVersion++;
                } else {
                    uncompleteVersion++;
                }
                return ok(null);
            case "task/updateTag": {
                JSONObject tag = parse(q.get("tag"));
                if (tag == null) {
                    return error("2", "tag must be JSON");
                }
                task.tag.putAll(tag);
                if (finished) {
                    completeVersion++;
                } else {
                    uncompleteVersion++;
                }
                return ok(null);
            }
            default:
                break;
        }
        if (finished) {
            return error("2", "task finished");
        }
        task.status = api.equals("task/pause") ? "3" : api.equals("task/toWait") ? "8" : "0";
        task.speed = 0;
        uncompleteVersion++;
        return ok(null);
    }

    private boolean internet() {
        return "0".equals(mode) && wanConnected;
    }

    private JSONObject ota() {
        return obj("curVersion", curVersion, "nextVersion", nextVersion, "hasNew", nextVersion.equals(curVersion) ? "false" : "true");
    }

    private static int percent(Task t) {
        return t.totalSize == 0 ? 0 : (int) (t.progress * 100 / t.totalSize);
    }

    private String albumName(String pid, Task t) {
        JSONObject follow = follows.get(pid);
        String title = follow == null ? null : follow.getJSONObject("tag").getString("albumTitle");
        if (empty(title) && t != null) {
            title = t.tag.getString("albumName") != null ? t.tag.getString("albumName") : t.tag.getString("album");
        }
        return empty(title) ? "专辑" + pid : title;
    }

    private JSONObject info(Task t) {
        String videoName = t.tag.getString("videoName") != null ? t.tag.getString("videoName") : t.tag.getString("title");
        return obj("videoInfo", obj("vid", t.vid, "name", empty(videoName) ? "视频" + t.vid : videoName,
                        "stream", t.ext.getString("stream"), "episode", ""),
                "albumInfo", obj("pid", t.pid, "nameCn", albumName(t.pid, t), "isEnd", endedAlbums.contains(t.pid) ? "1" : "0",
                        "type", "1"));
    }

    /** type 0 all, 1 finished, 2 not finished. */
    private List<Object> taskList(String type, String pid, boolean withInfo) {
        List<Object> list = new ArrayList<>();
        for (Task t : tasks.values()) {
            boolean finished = "2".equals(t.status);
            if (("1".equals(type) && !finished) || ("2".equals(type) && finished) || (!empty(pid) && !pid.equals(t.pid))) {
                continue;
            }
            JSONObject info = info(t);
            JSONObject o = obj("vid", t.vid, "pid", t.pid, "status", t.status, "name", t.vid + ".mp4",
                    "videoName", info.getJSONObject("videoInfo").getString("name"), "totalSize", "" + t.totalSize,
                    "progress", "" + t.progress, "pr", "" + percent(t), "speed", "" + t.speed, "time", "" + t.time,
                    "tag", t.tag);
            if (withInfo) {
                o.put("info", info);
            }
            list.add(o);
        }
        return list;
    }

    /** type 0 or 1 every follow, 2 the ended ones; sort "1" newest first. */
    private List<Object> followList(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        String pid = q.get("pid");
        for (JSONObject f : follows.values()) {
            String fpid = f.getString("pid");
            boolean ended = endedAlbums.contains(fpid);
            if ((!empty(pid) && !pid.equals(fpid)) || ("2".equals(q.get("type")) && !ended)) {
                continue;
            }
            JSONObject o = obj("pid", fpid, "albumName", albumName(fpid, null),
                    "albumCover", f.getJSONObject("tag").getString("albumCover"), "isEnd", ended ? "1" : "0");
            if ("1".equals(q.get("ext"))) {
                JSONObject ext = new JSONObject(true);
                ext.putAll(f.getJSONObject("ext"));
                ext.put("isEnd", ended ? "1" : "0");
                o.put("ext", ext);
            }
            if ("1".equals(q.get("tag"))) {
                o.put("tag", f.getJSONObject("tag"));
            }
            if ("1".equals(q.get("sort"))) {
                list.add(0, o);
            } else {
                list.add(o);
            }
        }
        return list;
    }

    private static long used(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                sum += used(c);
            }
        }
        return sum;
    }

    static boolean hasExtension(String name, String[] extensions) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String e : extensions) {
            if (lower.endsWith("." + e)) {
                return true;
            }
        }
        return false;
    }

    /** Downloaded videos (media/) and the share's own files, pictures and videos. */
    private JSONObject fileNum() {
        int[] counts = new int[3];
        count(folder, counts);
        int letv = 0;
        File[] media = new File(folder, "media").listFiles();
        if (media != null) {
            for (File m : media) {
                // A video in media/ counts as downloaded when its task finished or when no task
                // claims it, so files put there by hand count too.
                Task t = tasks.get(m.getName().replaceFirst("\\.mp4$", ""));
                if (m.isFile() && hasExtension(m.getName(), VIDEOS) && (t == null || "2".equals(t.status))) {
                    letv++;
                }
            }
        }
        return obj("letvVideoNum", "" + letv, "publicImageNum", "" + counts[1], "publicTotalNum", "" + counts[0],
                "publicVideoNum", "" + counts[2]);
    }

    private void count(File dir, int[] counts) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                if (!(dir.equals(folder) && c.getName().equals("media"))) {
                    count(c, counts);
                }
            } else if (!c.getName().startsWith(".")) {
                counts[0]++;
                counts[1] += hasExtension(c.getName(), IMAGES) ? 1 : 0;
                counts[2] += hasExtension(c.getName(), VIDEOS) ? 1 : 0;
            }
        }
    }

    /** Changes whenever a file of the share comes, goes or changes. */
    private String fileVersion() {
        CRC32 crc = new CRC32();
        fingerprint(folder, crc);
        return Long.toHexString(crc.getValue());
    }

    private static void fingerprint(File dir, CRC32 crc) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        java.util.Arrays.sort(children);
        for (File c : children) {
            crc.update((c.getPath() + c.length() + c.lastModified()).getBytes(StandardCharsets.UTF_8));
            if (c.isDirectory()) {
                fingerprint(c, crc);
            }
        }
    }

    private void download(HttpExchange exchange, Map<String, String> q) throws IOException {
        Task t;
        synchronized (this) {
            if (empty(q.get("code")) || (code != null && !code.equals(q.get("code"))) || !phones.containsKey(q.get("sid"))) {
                send(exchange, 403, "text/plain", "no permission".getBytes(StandardCharsets.UTF_8));
                return;
            }
            t = tasks.get(q.get("vid"));
        }
        if (t == null) {
            send(exchange, 404, "text/plain", "no such task".getBytes(StandardCharsets.UTF_8));
        } else if ("0".equals(q.get("type"))) {
            sendFile(exchange, videoFile(t.vid), "video/mp4");
        } else {
            // Any type other than "0" gets the generated picture, even for a task not yet
            // finished.
            send(exchange, 200, "image/png", poster(t.vid.hashCode()));
        }
    }

    /** A file of the share, as the box's web server gives it. */
    private void sendFile(HttpExchange exchange, File f, String type) throws IOException {
        if (!f.isFile() || !f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String guessed = Files.probeContentType(f.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : guessed != null ? guessed : "application/octet-stream");
        exchange.sendResponseHeaders(200, f.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    /** A 16x9 picture of one colour made from the vid, standing in for the video's poster. */
    static byte[] poster(int seed) {
        int w = 16;
        int h = 9;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (seed >> 16);
                raw[row + 2 + x * 3] = (byte) (seed >> 8);
                raw[row + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private synchronized String page(String path) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(name))
                .append("</title></head><body><h3>").append(escape(name)).append("</h3>");
        if (path.equals("/webs/devmgr.html")) {
            html.append("<p>firmware ").append(curVersion).append("</p><p>battery ").append(power).append("%</p><p>phones ")
                    .append(phones.size()).append("</p><p>tasks ").append(tasks.size()).append("</p>");
        } else if (path.equals("/webs/wifimgr.html")) {
            html.append("<p>hotspot ").append(escape(hotspotSsid)).append("</p><p>internet ")
                    .append(internet() ? escape(wanSsid) : "-").append("</p>");
        } else {
            html.append("<ul>");
            for (String ssid : networks.keySet()) {
                html.append("<li>").append(escape(ssid)).append(ssid.equals(wanSsid) && wanConnected ? " *" : "").append("</li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
