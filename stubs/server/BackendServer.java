// Stand-in for the app's backend (http://app.example/: POST api/http, POST uploadimg, the image host
// and the summary/task pages), a small server on the JDK's HttpServer with its state in memory,
// seeded from stubs/server/seed.json. The websocket protocol of com.jalnelia.sdk is in SessionSocket.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** A refused call: errCode and errMsg of the app's error envelope. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final long HOUR = 3600_000L;
    private static final int PAGE = 10;

    private HttpServer http;
    private SessionSocket ws;
    private final JsonObject config;
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private final List<JsonObject> tasks = new ArrayList<>();
    private final List<JsonObject> tracks = new ArrayList<>();
    private final List<JsonObject> summaries = new ArrayList<>();
    private final JsonArray courses;
    private final JsonArray groups;
    private final JsonObject colours;
    private final List<JsonObject> shares = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int seq;

    BackendServer(JsonObject seed) {
        long now = System.currentTimeMillis();
        config = seed.getAsJsonObject("config");
        for (JsonElement e : seed.getAsJsonArray("people")) people.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("questions")) questions.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tasks")) tasks.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("timestamp", now - (long) (t.get("hoursAgo").getAsDouble() * HOUR));
            for (JsonElement c : t.getAsJsonArray("comments"))
                c.getAsJsonObject().addProperty("time", now - (long) (c.getAsJsonObject().get("hoursAgo").getAsDouble() * HOUR));
            tracks.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("summaries")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("date", LocalDate.now().minusDays(s.get("daysAgo").getAsInt()).toString());
            summaries.add(s);
        }
        courses = seed.getAsJsonArray("courses");
        groups = seed.getAsJsonArray("groups");
        colours = seed.getAsJsonObject("images");
    }

    /** Starts the server on port (0 = a free one); the websocket listens on port + 1. */
    public static BackendServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        BackendServer s = new BackendServer(seed);
        for (int tries = 0; ; tries++) {
            s.http = HttpServer.create(new InetSocketAddress(port), 16);
            try {
                s.ws = SessionSocket.open(s, s.http.getAddress().getPort() + 1);
                break;
            } catch (IOException e) {
                s.http.stop(0);
                if (port != 0 || tries > 20) throw e;
            }
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The websocket URL for APIConnection.wsURL: same host, port + 1. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + (http.getAddress().getPort() + 1) + "/";
    }

    public void stop() {
        http.stop(0);
        ws.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = start(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Backend at " + s.baseUrl() + " (api: " + s.baseUrl() + "api/http), websocket at " + s.wsUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + http.getAddress().getPort()) + "/";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/api/http")) {
                JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                send(ex, 200, "application/json; charset=utf-8", call(req, base).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/uploadimg")) {
                byte[] img = multipartPart(ex.getRequestHeaders().getFirst("Content-Type"), body, "img");
                if (img == null) {
                    send(ex, 400, "text/plain", "no img part".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String id;
                synchronized (this) {
                    id = "up" + Long.toString(System.currentTimeMillis(), 36) + (++seq);
                    images.put(id, img);
                }
                send(ex, 200, "text/plain; charset=utf-8", id.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                String id = path.substring(5);
                boolean mini = "v=mini".equals(ex.getRequestURI().getQuery());
                byte[] img = image(id, mini);
                if (img == null) send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, img.length > 3 && img[0] == (byte) 0xFF && img[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", img);
            } else if (path.startsWith("/page/")) {
                String html = page(path.substring(path.lastIndexOf('/') + 1));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>没有这个页面</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The bytes of the multipart part with the given name, or null. */
    static byte[] multipartPart(String contentType, byte[] body, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delim, headStart);
            if (headEnd < 0 || next < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                byte[] part = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, part, 0, part.length);
                return part;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** An uploaded picture, or a solid-colour PNG for a seeded image id. */
    synchronized byte[] image(String id, boolean mini) throws IOException {
        if (images.containsKey(id)) return images.get(id);
        if (!colours.has(id)) return null;
        BufferedImage img = mini ? new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB) : new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colours.get(id).getAsString()));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The web page of a summary or task list item, made from its data. */
    synchronized String page(String id) {
        JsonObject s = find(summaries, id);
        if (s == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(s, "name"))).append("</title></head><body><h2>").append(esc(str(s, "name"))).append("</h2><p>")
                .append(esc(subjectName(str(s, "subject")))).append(" · ").append(str(s, "date")).append("</p><p>")
                .append(esc(str(s, "shareContent"))).append("</p>");
        if (s.has("text")) b.append("<p>教师评语：").append(esc(str(s, "text"))).append("</p>");
        if (s.has("body")) b.append("<p>").append(esc(str(s, "body"))).append("</p>");
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- obj/act calls

    /** Answers one api/http request body: the app's envelope, with act "error" on a refusal. */
    synchronized JsonObject call(JsonObject req, String base) {
        String obj = str(req, "obj"), act = str(req, "act");
        JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("io", "o");
        out.addProperty("obj", obj);
        try {
            if ("person".equals(obj) && "login".equals(act)) return login(data, base);
            String uid = tokens.get(str(req, "token"));
            if (uid == null) throw new ApiError(100, "请重新登录");
            out.add("response", dispatch(obj + "/" + act, people.get(uid), data, req));
            out.addProperty("act", act);
        } catch (ApiError e) {
            out.addProperty("act", "error");
            JsonObject err = new JsonObject();
            err.addProperty("errCode", e.code);
            err.addProperty("errMsg", e.getMessage());
            out.add("error", err);
            if ("course".equals(obj)) out.add("response", obj("tongbu", new JsonArray()));
        }
        return out;
    }

    JsonObject dispatch(String call, JsonObject user, JsonObject data, JsonObject req) throws ApiError {
        switch (call) {
            case "index/Info": return indexInfo(user);
            case "index/UpdateSlogan": return updateSlogan(user, data);
            case "track/Get": return trackGet(user, data);
            case "track/Comment": return trackComment(user, data);
            case "track/Like": return trackLike(user, data);
            case "track/Publish": return trackPublish(user, data);
            case "questions/Info": return questionInfo(user, data);
            case "questions/Upload": return questionUpload(user, data);
            case "questions/SubmitAnswer": return submitAnswer(user, data, req);
            case "course/Query": return courseQuery(data);
            case "ranking/Get": return ranking(user);
            case "bill/MonthInfo": return obj("items", user.has("bill") ? user.get("bill") : new JsonArray());
            case "chat/ContactList": return contacts(user);
            case "chat/ChatMessage": return chatMessage(user, data);
            case "summary/ClassesSummaryQuery": return list(user, "class", data);
            case "summary/MonthSummaryQuery": return list(user, "month", data);
            case "summary/LearnSolutionSummaryQuery": return list(user, "solution", data);
            case "task/Query": return list(user, "task", data);
            case "summary/getMonthSummaryGoodPlace": return goodPlace(data);
            case "share/callback": return shareCallback(user, data);
            default: throw new ApiError(404, "未知的请求 " + call);
        }
    }

    /** Checks an account; the user's person record, or an ApiError saying why not. */
    JsonObject account(String name, String passwd) throws ApiError {
        if (name == null || name.trim().isEmpty()) throw new ApiError(101, "请输入账号");
        if (passwd == null || passwd.isEmpty()) throw new ApiError(102, "请输入密码");
        for (JsonObject p : people.values())
            if (name.trim().equals(str(p, "loginName"))) {
                if (!passwd.equals(str(p, "password"))) throw new ApiError(104, "密码错误");
                return p;
            }
        throw new ApiError(103, "账号不存在");
    }

    private JsonObject login(JsonObject data, String base) {
        JsonObject out = new JsonObject();
        out.addProperty("io", "o");
        out.addProperty("obj", "person");
        try {
            JsonObject p = account(str(data, "login_name") != null ? str(data, "login_name") : str(data, "loginName"),
                    str(data, "login_passwd") != null ? str(data, "login_passwd") : str(data, "password"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, str(p, "id"));
            JsonObject cfg = config.deepCopy();
            cfg.addProperty("quizDownloadUrl", base + "img/");
            cfg.addProperty("quizUpdateUrl", base + "uploadimg");
            cfg.addProperty("miniSuffix", "?v=mini");
            cfg.addProperty("oriSuffix", "?v=ori");
            String[][] pages = {{"classesSummary", "class"}, {"monthSummary", "month"}, {"learnSolution", "solution"},
                    {"taskPage", "task"}, {"examSummary", "exam"}};
            for (String[] pg : pages) {
                cfg.addProperty(pg[0] + "UrlPre", base + "page/" + pg[1] + "/");
                cfg.addProperty(pg[0] + "UrlSuff", "?share=1");
            }
            cfg.getAsJsonObject("share").addProperty("shareWww", base);
            JsonObject d = new JsonObject();
            d.addProperty("token", token);
            d.add("userInfo", userInfo(p));
            d.add("config", cfg);
            out.addProperty("act", "login");
            out.addProperty("success", true);
            out.addProperty("msg", "");
            out.add("data", d);
        } catch (ApiError e) {
            out.addProperty("act", "error");
            out.addProperty("success", false);
            out.addProperty("msg", e.getMessage());
            JsonObject err = new JsonObject();
            err.addProperty("errCode", e.code);
            err.addProperty("errMsg", e.getMessage());
            out.add("error", err);
        }
        return out;
    }

    static JsonObject userInfo(JsonObject p) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"id", "loginName", "displayName", "sex", "role"}) u.addProperty(k, str(p, k));
        return u;
    }

    private JsonObject indexInfo(JsonObject user) {
        JsonArray itms = new JsonArray();
        int total = 0, cur = 0, last = 0;
        for (JsonElement e : user.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonArray ts = new JsonArray();
            for (JsonObject t : tasks)
                if (str(t, "user").equals(str(user, "id")) && str(t, "subject").equals(str(s, "subject"))) {
                    JsonObject v = new JsonObject();
                    for (String k : new String[]{"id", "taskId", "subject", "status"}) v.addProperty(k, str(t, k));
                    JsonObject q = questions.get(str(t, "id"));
                    v.addProperty("content", q == null ? "" : str(q.getAsJsonArray("details").get(0), "content"));
                    ts.add(v);
                }
            s.add("tasks", ts);
            JsonObject sc = s.getAsJsonObject("score");
            total += sc.get("total").getAsInt();
            cur += sc.get("cur").getAsInt();
            last += sc.get("last").getAsInt();
            itms.add(s);
        }
        JsonObject score = new JsonObject();
        score.addProperty("total", total);
        score.addProperty("cur", cur);
        score.addProperty("last", last);
        JsonObject all = new JsonObject();
        all.addProperty("slogan", str(user, "slogan"));
        all.add("score", score);
        JsonObject r = obj("all", all);
        r.add("itms", itms);
        return r;
    }

    private JsonObject updateSlogan(JsonObject user, JsonObject data) {
        String slogan = str(data, "slogan");
        if (slogan != null) user.addProperty("slogan", slogan);
        return obj("slogan", str(user, "slogan"));
    }

    private JsonObject trackGet(JsonObject user, JsonObject data) {
        String type = str(data, "type");
        boolean older = "B".equals(str(data, "action"));
        long lastTime = data.has("lastTime") ? Long.parseLong(str(data, "lastTime")) : 0;
        List<JsonObject> sorted = new ArrayList<>(tracks);
        sorted.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        JsonArray infos = new JsonArray();
        for (JsonObject t : sorted) {
            if (infos.size() == PAGE) break;
            if (type != null && !type.isEmpty() && !type.equals(str(t, "type"))) continue;
            if (older && t.get("timestamp").getAsLong() >= lastTime) continue;
            infos.add(trackItem(user, t));
        }
        return obj("infos", infos);
    }

    private JsonObject trackItem(JsonObject user, JsonObject t) {
        JsonObject v = new JsonObject();
        JsonObject author = people.get(str(t, "author"));
        v.addProperty("id", str(t, "id"));
        v.addProperty("userName", str(author, "displayName"));
        v.addProperty("timestamp", t.get("timestamp").getAsLong());
        v.addProperty("type", str(t, "type"));
        v.addProperty("text", str(t, "text"));
        v.addProperty("imgs", str(t, "imgs"));
        JsonArray comments = t.getAsJsonArray("comments");
        v.addProperty("commentCount", String.valueOf(comments.size()));
        v.addProperty("ifLike", t.getAsJsonArray("likes").contains(user.get("id")));
        if (comments.size() > 0) {
            SimpleDateFormat f = new SimpleDateFormat("MM-dd HH时mm分");
            StringBuilder b = new StringBuilder();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                JsonObject from = people.get(str(c, "user")), to = people.get(str(c, "to"));
                if (b.length() > 0) b.append("||||");
                b.append(str(from, "id")).append('|').append(clean(str(from, "displayName"))).append('|').append(str(to, "id")).append('|')
                        .append(clean(str(to, "displayName"))).append(':').append(f.format(new Date(c.get("time").getAsLong())))
                        .append(':').append(clean(str(c, "text")));
            }
            v.addProperty("comments", b.toString());
        }
        if (t.has("taskId")) v.add("ext", obj("taskId", str(t, "taskId")));
        return v;
    }

    /** Keeps the separators of the comment string out of its fields. */
    private static String clean(String s) {
        return s == null ? "" : s.replace(":", "：").replace("|", "｜");
    }

    private JsonObject track(String id) throws ApiError {
        JsonObject t = find(tracks, id);
        if (t == null) throw new ApiError(404, "动态不存在");
        return t;
    }

    private JsonObject trackComment(JsonObject user, JsonObject data) throws ApiError {
        JsonObject t = track(str(data, "id"));
        String text = str(data, "content");
        if (text == null || text.trim().isEmpty()) throw new ApiError(400, "评论内容为空");
        JsonObject c = new JsonObject();
        c.addProperty("user", str(user, "id"));
        c.addProperty("to", str(t, "author"));
        c.addProperty("time", System.currentTimeMillis());
        c.addProperty("text", text);
        t.getAsJsonArray("comments").add(c);
        JsonObject r = obj("id", str(t, "id"));
        r.addProperty("commentCount", String.valueOf(t.getAsJsonArray("comments").size()));
        return r;
    }

    private JsonObject trackLike(JsonObject user, JsonObject data) throws ApiError {
        JsonObject t = track(str(data, "id"));
        JsonArray likes = t.getAsJsonArray("likes");
        boolean liked = likes.remove(user.get("id"));
        if (!liked) likes.add(user.get("id"));
        JsonObject r = obj("id", str(t, "id"));
        r.addProperty("ifLike", !liked);
        return r;
    }

    private JsonObject trackPublish(JsonObject user, JsonObject data) throws ApiError {
        String txt = str(data, "txt"), img = str(data, "img");
        if ((txt == null || txt.trim().isEmpty()) && (img == null || img.isEmpty())) throw new ApiError(400, "内容为空");
        JsonObject t = new JsonObject();
        t.addProperty("id", "tr" + System.currentTimeMillis() + (++seq));
        t.addProperty("author", str(user, "id"));
        t.addProperty("timestamp", System.currentTimeMillis());
        t.addProperty("type", "00D");
        t.addProperty("text", txt == null ? "" : txt);
        t.addProperty("imgs", img == null ? "" : img);
        t.add("likes", new JsonArray());
        t.add("comments", new JsonArray());
        tracks.add(t);
        return obj("id", str(t, "id"));
    }

    /** The question of a question id, or of a feed item that points at one. */
    private JsonObject question(String id) throws ApiError {
        JsonObject q = questions.get(id);
        JsonObject t = q == null ? find(tracks, id) : null;
        if (t != null && t.has("question")) q = questions.get(str(t, "question"));
        if (q == null) throw new ApiError(404, "题目不存在");
        return q;
    }

    private JsonObject questionInfo(JsonObject user, JsonObject data) throws ApiError {
        JsonObject q = question(str(data, "id"));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"id", "subject", "description"}) info.addProperty(k, str(q, k));
        JsonArray details = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("user") && !str(d, "user").equals(str(user, "id"))) continue;
            JsonObject v = d.deepCopy();
            v.remove("user");
            if (!v.has("answerType")) v.addProperty("answerType", 0);
            details.add(v);
        }
        info.add("details", details);
        return obj("info", info);
    }

    private JsonObject questionUpload(JsonObject user, JsonObject data) throws ApiError {
        JsonObject info = data.has("info") ? data.getAsJsonObject("info") : null;
        if (info == null || !info.has("details") || info.getAsJsonArray("details").size() == 0) throw new ApiError(400, "题目内容为空");
        JsonObject q = new JsonObject();
        q.addProperty("id", "q" + System.currentTimeMillis() + (++seq));
        q.addProperty("studentId", str(user, "id"));
        q.addProperty("subject", str(info, "subject"));
        q.addProperty("description", str(info, "description"));
        q.add("details", info.getAsJsonArray("details").deepCopy());
        questions.put(str(q, "id"), q);
        return obj("id", str(q, "id"));
    }

    private JsonObject submitAnswer(JsonObject user, JsonObject data, JsonObject req) throws ApiError {
        JsonObject q = question(str(data, "id"));
        if (!data.has("detail") || str(data.get("detail"), "content") == null) throw new ApiError(400, "答案内容为空");
        JsonObject d = data.getAsJsonObject("detail").deepCopy();
        d.addProperty("answerType", req.has("answertype") ? req.get("answertype").getAsInt() : 4);
        d.addProperty("user", str(user, "id"));
        q.getAsJsonArray("details").add(d);
        JsonObject t = find(tracks, str(data, "id"));
        String taskId = data.has("ext") ? str(data.get("ext"), "taskId") : t != null ? str(t, "taskId") : null;
        for (JsonObject task : tasks)
            if (str(task, "user").equals(str(user, "id")) && str(task, "id").equals(str(q, "id"))
                    && (taskId == null || taskId.equals(str(task, "taskId"))))
                task.addProperty("status", "00B");
        return obj("id", str(q, "id"));
    }

    private JsonObject courseQuery(JsonObject data) throws ApiError {
        LocalDate begin, end;
        try {
            begin = LocalDate.parse(str(data, "begin"));
            end = LocalDate.parse(str(data, "end"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "日期格式错误");
        }
        String subject = str(data, "subject");
        JsonArray out = new JsonArray();
        for (LocalDate d = begin; !d.isAfter(end) && !d.isAfter(begin.plusDays(13)); d = d.plusDays(1))
            for (JsonElement e : courses) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("dayofweek").getAsInt() != d.getDayOfWeek().getValue()) continue;
                if (subject != null && !subject.isEmpty() && !subject.equals(str(c, "subject"))) continue;
                JsonObject v = c.deepCopy();
                v.addProperty("minutes", (c.get("planEnd").getAsInt() - c.get("planBegin").getAsInt()) / 60);
                v.addProperty("date", java.sql.Date.valueOf(d).getTime());
                out.add(v);
            }
        return obj("tongbu", out);
    }

    private JsonObject ranking(JsonObject user) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject p : people.values()) if (p.has("points")) ranked.add(p);
        ranked.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
        JsonArray itms = new JsonArray();
        JsonObject self = new JsonObject();
        self.addProperty("userName", str(user, "displayName"));
        self.addProperty("rangking", "-");
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject p = ranked.get(i), v = new JsonObject();
            v.addProperty("userName", str(p, "displayName"));
            v.addProperty("rangking", String.valueOf(i + 1));
            v.addProperty("comment", str(p, "comment"));
            itms.add(v);
            if (p == user) self.addProperty("rangking", String.valueOf(i + 1));
        }
        JsonObject r = obj("itms", itms);
        r.add("selfRanking", self);
        return r;
    }

    private JsonObject friend(String id) {
        JsonObject p = people.get(id), f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("phone", str(p, "phone"));
        f.addProperty("name", str(p, "displayName"));
        return f;
    }

    private JsonObject contacts(JsonObject user) {
        JsonArray friends = new JsonArray(), grouper = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("friends")) friends.add(friend(e.getAsString()));
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            if (!g.getAsJsonArray("members").contains(user.get("id"))) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", str(g, "id"));
            v.addProperty("name", str(g, "name"));
            JsonArray menber = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) menber.add(friend(m.getAsString()));
            v.add("menber", menber);
            grouper.add(v);
        }
        JsonObject r = obj("friends", friends);
        r.add("grouper", grouper);
        return r;
    }

    private JsonObject chatMessage(JsonObject user, JsonObject data) throws ApiError {
        String id = str(data, "id"), type = str(data, "targetType");
        boolean known = false;
        if ("group".equals(type)) {
            JsonObject g = find(groups, id);
            known = g != null && g.getAsJsonArray("members").contains(user.get("id"));
        } else {
            for (JsonElement e : user.getAsJsonArray("friends")) known |= str(people.get(e.getAsString()), "phone").equals(id);
        }
        if (!known) throw new ApiError(404, "联系人不存在");
        JsonObject r = obj("id", id);
        r.addProperty("targetType", type);
        r.add("messages", new JsonArray()); // chat messages live in the app's own chat service
        return r;
    }

    private JsonObject list(JsonObject user, String kind, JsonObject data) {
        String subject = str(data, "subject"), from = str(data, "beginDate"), to = str(data, "endDate"), type = str(data, "type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : summaries) {
            if (!kind.equals(str(s, "kind")) || (s.has("user") && !str(s, "user").equals(str(user, "id")))) continue;
            if (subject != null && !subject.isEmpty() && !subject.equals(str(s, "subject"))) continue;
            if (type != null && !type.isEmpty() && !type.equals(str(s, "type"))) continue;
            if (from != null && !from.isEmpty() && str(s, "date").compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && str(s, "date").compareTo(to) > 0) continue;
            hits.add(s);
        }
        hits.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        JsonArray itms = new JsonArray();
        for (JsonObject s : hits) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "name", "shareText", "shareContent"}) v.addProperty(k, str(s, k));
            itms.add(v);
        }
        return obj("itms", itms);
    }

    private JsonObject goodPlace(JsonObject data) throws ApiError {
        JsonObject s = find(summaries, str(data, "id"));
        if (s == null) throw new ApiError(404, "总结不存在");
        JsonObject r = new JsonObject();
        if (s.has("text")) r.addProperty("text", str(s, "text"));
        return r;
    }

    private JsonObject shareCallback(JsonObject user, JsonObject data) {
        JsonObject s = data.deepCopy();
        s.addProperty("user", str(user, "id"));
        s.addProperty("time", System.currentTimeMillis());
        shares.add(s);
        int n = 0;
        for (JsonObject o : shares) if (str(o, "user").equals(str(user, "id"))) n++;
        return obj("shares", n);
    }

    // ---------------------------------------------------------------- helpers

    String subjectName(String code) {
        JsonObject subjects = config.getAsJsonObject("code").getAsJsonObject("subjects");
        return code != null && subjects.has(code) ? subjects.get(code).getAsString() : "";
    }

    private static JsonObject find(Iterable<?> items, String id) {
        for (Object o : items) {
            JsonObject j = o instanceof JsonObject ? (JsonObject) o : ((JsonElement) o).getAsJsonObject();
            if (id != null && id.equals(str(j, "id"))) return j;
        }
        return null;
    }

    static String str(JsonElement e, String key) {
        if (e == null || !e.isJsonObject()) return null;
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return o;
    }

    /** The person logged in with an api/http token, or null. */
    synchronized JsonObject userOfToken(String token) {
        return token == null || !tokens.containsKey(token) ? null : people.get(tokens.get(token));
    }

    /** Registers an account (websocket person/register); the new person record. */
    synchronized JsonObject register(String name, String passwd, String displayName) throws ApiError {
        if (name == null || name.trim().isEmpty()) throw new ApiError(101, "请输入账号");
        if (passwd == null || passwd.isEmpty()) throw new ApiError(102, "请输入密码");
        for (JsonObject p : people.values())
            if (name.trim().equals(str(p, "loginName"))) throw new ApiError(105, "账号已存在");
        JsonObject p = new JsonObject();
        p.addProperty("id", "u" + System.currentTimeMillis() + (++seq));
        p.addProperty("loginName", name.trim());
        p.addProperty("password", passwd);
        p.addProperty("displayName", displayName == null || displayName.isEmpty() ? name.trim() : displayName);
        p.addProperty("role", "student");
        p.addProperty("phone", name.trim());
        p.addProperty("slogan", "");
        p.add("subjects", new JsonArray());
        p.add("friends", new JsonArray());
        people.put(str(p, "id"), p);
        return p;
    }
}
