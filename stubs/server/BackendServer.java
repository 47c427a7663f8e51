// Stand-in for the app's backend (http://app.example/: POST api/http, POST uploadimg, the image host
// and the summary/task pages), a small server on the JDK's HttpServer with its state in memory,
// seeded from stubs/server/seed.json. The websocket protocol of com.jalnelia.sdk is in SessionSocket.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /** A refused call: errCode and errMsg of the app's error envelope. */
    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private static final long HOUR = 3600_000L;
    private static final int PAGE = 10;

    private HttpServer http;
    private SessionSocket ws;
    private final JsonObject config, colours;
    private final JsonArray courses, groups;
    private final Map<String, JsonObject> people = new LinkedHashMap<>(), questions = new LinkedHashMap<>();
    private final List<JsonObject> tasks = new ArrayList<>(), tracks = new ArrayList<>(), summaries = new ArrayList<>(), shares = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private int seq;

    BackendServer(JsonObject seed) {
        long now = System.currentTimeMillis();
        config = seed.getAsJsonObject("config");
        colours = seed.getAsJsonObject("images");
        courses = seed.getAsJsonArray("courses");
        groups = seed.getAsJsonArray("groups");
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
    }

    /** Starts the server on port (0 = a free one) with the default seed; the websocket listens on port + 1. */
    public static BackendServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer s = new BackendServer(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8)).getAsJsonObject());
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
        s.http.setExecutor(s.pool);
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
        pool.shutdown();
        ws.close();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Backend at " + s.baseUrl() + " (app.host), websocket at " + s.wsUrl());
    }

    // ---------------------------------------------------------------- HTTP

    /** While true every HTTP call is dropped unanswered (tests' offline switch). */
    public volatile boolean offline;

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        String base = host != null ? "http://" + host + "/" : baseUrl();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/api/http")) {
                send(ex, 200, "application/json; charset=utf-8", call(JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject(), base).toString().getBytes(UTF_8));
            } else if (path.equals("/uploadimg")) {
                byte[] img = multipartPart(ex.getRequestHeaders().getFirst("Content-Type"), body, "img");
                if (img == null) {
                    send(ex, 400, "text/plain", "no img part".getBytes(UTF_8));
                    return;
                }
                String id;
                synchronized (this) {
                    id = "up" + Long.toString(System.currentTimeMillis(), 36) + (++seq);
                    images.put(id, img);
                }
                send(ex, 200, "text/plain; charset=utf-8", id.getBytes(UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] img = image(path.substring(5), "v=mini".equals(ex.getRequestURI().getQuery()));
                if (img == null) send(ex, 404, "text/plain", "no such image".getBytes(UTF_8));
                else send(ex, 200, img.length > 2 && img[0] == (byte) 0xFF && img[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", img);
            } else if (path.startsWith("/page/")) {
                String html = page(path.substring(path.lastIndexOf('/') + 1));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "<html><body>没有这个页面</body></html>" : html).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("bad request: " + e).getBytes(UTF_8));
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
        byte[] delim = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim()).getBytes(ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int head = pos + delim.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head), next = indexOf(body, delim, head);
            if (headEnd < 0 || next < 0) return null;
            if (new String(body, head, headEnd - head, UTF_8).contains("name=\"" + name + "\"")) {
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
        BufferedImage img = new BufferedImage(mini ? 120 : 480, mini ? 120 : 360, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.decode(colours.get(id).getAsString()));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The web page of a summary or task list item, or of an html question, made from its data. */
    synchronized String page(String id) {
        JsonObject s = find(summaries, id), q = questions.get(id);
        if (s == null && q != null && q.has("text"))
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + esc(str(q, "description")) + "</h3><p>" + esc(str(q, "text")) + "</p></body></html>";
        if (s == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(s, "name")) + "</title></head><body><h2>"
                + esc(str(s, "name")) + "</h2><p>" + esc(subjectName(str(s, "subject"))) + " · " + str(s, "date") + "</p><p>"
                + esc(str(s, "shareContent")) + "</p>" + (s.has("text") ? "<p>教师评语：" + esc(str(s, "text")) + "</p>" : "") + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- obj/act calls

    /** Answers one api/http request body: the app's envelope, with act "error" on a refusal. */
    synchronized JsonObject call(JsonObject req, String base) {
        String obj = str(req, "obj"), act = str(req, "act");
        JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
        try {
            if ("person".equals(obj) && "login".equals(act)) return login(data, base);
            String uid = tokens.get(str(req, "token"));
            if (uid == null) throw new ApiError(100, "请重新登录");
            return o("io", "o", "obj", obj, "act", act, "response", dispatch(obj + "/" + act, people.get(uid), data, req));
        } catch (ApiError e) {
            return o("io", "o", "obj", obj, "act", "error", "error", o("errCode", e.code, "errMsg", e.getMessage()));
        }
    }

    JsonObject dispatch(String call, JsonObject user, JsonObject data, JsonObject req) throws ApiError {
        switch (call) {
            case "index/Info": return indexInfo(user);
            case "index/UpdateSlogan":
                if (data.has("slogan")) user.addProperty("slogan", str(data, "slogan"));
                return o("slogan", str(user, "slogan"));
            case "track/Get": return trackGet(user, data);
            case "track/Comment": return trackComment(user, data);
            case "track/Like": return trackLike(user, data);
            case "track/Publish": return trackPublish(user, data);
            case "questions/Info": return questionInfo(user, data);
            case "questions/Upload": return questionUpload(user, data);
            case "questions/SubmitAnswer": return submitAnswer(user, data, req);
            case "course/Query": return courseQuery(data);
            case "ranking/Get": return ranking(user);
            case "bill/MonthInfo": return o("items", user.has("bill") ? user.get("bill") : new JsonArray());
            case "chat/ContactList": return contacts(user);
            case "chat/ChatMessage": return chatMessage(user, data);
            case "summary/ClassesSummaryQuery": return list(user, "class", data);
            case "summary/MonthSummaryQuery": return list(user, "month", data);
            case "summary/LearnSolutionSummaryQuery": return list(user, "solution", data);
            case "task/Query": return list(user, "task", data);
            case "summary/getMonthSummaryGoodPlace":
                JsonObject s = find(summaries, str(data, "id"));
                if (s == null) throw new ApiError(404, "总结不存在");
                return s.has("text") ? o("text", str(s, "text")) : new JsonObject();
            case "share/callback":
                JsonObject share = data.deepCopy();
                share.addProperty("user", str(user, "id"));
                share.addProperty("time", System.currentTimeMillis());
                shares.add(share);
                return o("shares", shares.stream().filter(x -> str(x, "user").equals(str(user, "id"))).count());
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

    /** person/login: the VOLogin shape; a refusal has success false, msg and the error envelope. */
    private JsonObject login(JsonObject data, String base) {
        try {
            JsonObject p = account(data.has("login_name") ? str(data, "login_name") : str(data, "loginName"),
                    data.has("login_passwd") ? str(data, "login_passwd") : str(data, "password"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, str(p, "id"));
            JsonObject cfg = config.deepCopy();
            cfg.addProperty("quizDownloadUrl", base + "img/");
            cfg.addProperty("quizUpdateUrl", base + "uploadimg");
            cfg.addProperty("miniSuffix", "?v=mini");
            cfg.addProperty("oriSuffix", "?v=ori");
            for (String pg : new String[]{"classesSummary/class", "monthSummary/month", "learnSolution/solution", "taskPage/task", "examSummary/exam"}) {
                cfg.addProperty(pg.split("/")[0] + "UrlPre", base + "page/" + pg.split("/")[1] + "/");
                cfg.addProperty(pg.split("/")[0] + "UrlSuff", "?share=1");
            }
            cfg.getAsJsonObject("share").addProperty("shareWww", base);
            return o("io", "o", "obj", "person", "act", "login", "success", true, "msg", "",
                    "data", o("token", token, "userInfo", userInfo(p), "config", cfg));
        } catch (ApiError e) {
            return o("io", "o", "obj", "person", "act", "error", "success", false, "msg", e.getMessage(),
                    "error", o("errCode", e.code, "errMsg", e.getMessage()));
        }
    }

    static JsonObject userInfo(JsonObject p) {
        return pick(p, "id", "loginName", "displayName", "sex", "role");
    }

    private JsonObject indexInfo(JsonObject user) {
        JsonArray itms = new JsonArray();
        int[] sum = new int[3];
        String[] keys = {"total", "cur", "last"};
        for (JsonElement e : user.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonObject t : tasks)
                if (str(t, "user").equals(str(user, "id")) && str(t, "subject").equals(str(s, "subject"))) {
                    JsonObject q = questions.get(str(t, "id")), v = pick(t, "id", "taskId", "subject", "status");
                    v.addProperty("content", q == null ? "" : str(q.getAsJsonArray("details").get(0), "content"));
                    list.add(v);
                }
            s.add("tasks", list);
            for (int i = 0; i < 3; i++) sum[i] += s.getAsJsonObject("score").get(keys[i]).getAsInt();
            itms.add(s);
        }
        return o("all", o("slogan", str(user, "slogan"), "score", o("total", sum[0], "cur", sum[1], "last", sum[2])), "itms", itms);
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
            if ((type == null || type.isEmpty() || type.equals(str(t, "type"))) && (!older || t.get("timestamp").getAsLong() < lastTime))
                infos.add(trackItem(user, t));
        }
        return o("infos", infos);
    }

    /** A feed item as VOTrackItem reads it; comments newest first, "from|name|to|name:time:text" joined by "||||" (the text keeps its colons). */
    private JsonObject trackItem(JsonObject user, JsonObject t) {
        JsonArray comments = t.getAsJsonArray("comments");
        JsonObject v = pick(t, "id", "timestamp", "type", "text", "imgs");
        v.addProperty("userName", str(people.get(str(t, "author")), "displayName"));
        v.addProperty("commentCount", String.valueOf(comments.size()));
        v.addProperty("ifLike", t.getAsJsonArray("likes").contains(user.get("id")));
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH时mm分");
        StringBuilder b = new StringBuilder();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject(), from = people.get(str(c, "user")), to = people.get(str(c, "to"));
            b.append(b.length() > 0 ? "||||" : "").append(str(from, "id")).append('|').append(clean(str(from, "displayName"))).append('|')
                    .append(str(to, "id")).append('|').append(clean(str(to, "displayName"))).append(':')
                    .append(f.format(new Date(c.get("time").getAsLong()))).append(':').append(str(c, "text").replace("|", "｜"));
        }
        if (b.length() > 0) v.addProperty("comments", b.toString());
        if (t.has("taskId")) v.add("ext", o("taskId", str(t, "taskId")));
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
        if (str(data, "content") == null || str(data, "content").trim().isEmpty()) throw new ApiError(400, "评论内容为空");
        t.getAsJsonArray("comments").add(o("user", str(user, "id"), "to", str(t, "author"), "time", System.currentTimeMillis(), "text", str(data, "content")));
        return o("id", str(t, "id"), "commentCount", String.valueOf(t.getAsJsonArray("comments").size()));
    }

    private JsonObject trackLike(JsonObject user, JsonObject data) throws ApiError {
        JsonObject t = track(str(data, "id"));
        JsonArray likes = t.getAsJsonArray("likes");
        boolean was = likes.remove(user.get("id"));
        if (!was) likes.add(user.get("id"));
        return o("id", str(t, "id"), "ifLike", !was);
    }

    private JsonObject trackPublish(JsonObject user, JsonObject data) throws ApiError {
        String txt = str(data, "txt"), img = str(data, "img");
        if ((txt == null || txt.trim().isEmpty()) && (img == null || img.isEmpty())) throw new ApiError(400, "内容为空");
        JsonObject t = o("id", "tr" + System.currentTimeMillis() + (++seq), "author", str(user, "id"), "timestamp", System.currentTimeMillis(),
                "type", "00D", "text", txt == null ? "" : txt, "imgs", img == null ? "" : img, "likes", new JsonArray(), "comments", new JsonArray());
        tracks.add(t);
        return o("id", str(t, "id"));
    }

    /** The question of a question id, or of a feed item that points at one. */
    private JsonObject question(String id) throws ApiError {
        JsonObject q = questions.get(id), t = q == null ? find(tracks, id) : null;
        if (t != null && t.has("question")) q = questions.get(str(t, "question"));
        if (q == null) throw new ApiError(404, "题目不存在");
        return q;
    }

    /** questions/Info: the question first, then the answers; a student's own answers only to that student. */
    private JsonObject questionInfo(JsonObject user, JsonObject data) throws ApiError {
        JsonObject q = question(str(data, "id")), info = pick(q, "id", "subject", "description");
        JsonArray details = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (d.has("user") && !str(d, "user").equals(str(user, "id"))) continue;
            d.remove("user");
            if ("html".equals(str(d, "displayType"))) d.addProperty("content", baseUrl() + str(d, "content"));
            if (!d.has("answerType")) d.addProperty("answerType", 0);
            details.add(d);
        }
        info.add("details", details);
        return o("info", info);
    }

    private JsonObject questionUpload(JsonObject user, JsonObject data) throws ApiError {
        JsonObject info = data.has("info") ? data.getAsJsonObject("info") : null;
        if (info == null || !info.has("details") || info.getAsJsonArray("details").size() == 0) throw new ApiError(400, "题目内容为空");
        JsonObject q = o("id", "q" + System.currentTimeMillis() + (++seq), "studentId", str(user, "id"), "subject", str(info, "subject"),
                "description", str(info, "description"), "details", info.getAsJsonArray("details").deepCopy());
        questions.put(str(q, "id"), q);
        return o("id", str(q, "id"));
    }

    /** Adds the answer to the question's details and marks the user's task for it done ("00B"). */
    private JsonObject submitAnswer(JsonObject user, JsonObject data, JsonObject req) throws ApiError {
        JsonObject q = question(str(data, "id")), t = find(tracks, str(data, "id"));
        if (!data.has("detail") || str(data.get("detail"), "content") == null) throw new ApiError(400, "答案内容为空");
        JsonObject d = data.getAsJsonObject("detail").deepCopy();
        d.addProperty("answerType", req.has("answertype") ? req.get("answertype").getAsInt() : 4);
        d.addProperty("user", str(user, "id"));
        q.getAsJsonArray("details").add(d);
        String taskId = data.has("ext") ? str(data.get("ext"), "taskId") : str(t, "taskId");
        for (JsonObject task : tasks)
            if (str(task, "user").equals(str(user, "id")) && str(task, "id").equals(str(q, "id")) && (taskId == null || taskId.equals(str(task, "taskId"))))
                task.addProperty("status", "00B");
        return o("id", str(q, "id"));
    }

    /** course/Query: the weekly timetable laid on each day of begin..end (at most two weeks). */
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
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (c.get("dayofweek").getAsInt() != d.getDayOfWeek().getValue() || (subject != null && !subject.isEmpty() && !subject.equals(str(c, "subject")))) continue;
                c.addProperty("minutes", (c.get("planEnd").getAsInt() - c.get("planBegin").getAsInt()) / 60);
                c.addProperty("date", java.sql.Date.valueOf(d).getTime());
                out.add(c);
            }
        return o("tongbu", out);
    }

    private JsonObject ranking(JsonObject user) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject p : people.values()) if (p.has("points")) ranked.add(p);
        ranked.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
        JsonArray itms = new JsonArray();
        for (int i = 0; i < ranked.size(); i++)
            itms.add(o("userName", str(ranked.get(i), "displayName"), "rangking", String.valueOf(i + 1), "comment", str(ranked.get(i), "comment")));
        int self = ranked.indexOf(user);
        return o("itms", itms, "selfRanking", o("userName", str(user, "displayName"), "rangking", self < 0 ? "-" : String.valueOf(self + 1)));
    }

    private JsonObject friend(String id) {
        JsonObject p = people.get(id), f = o("id", id, "phone", str(p, "phone"), "name", str(p, "displayName"));
        if (p.has("subject")) f.add("ext", o("subject", str(p, "subject")));
        return f;
    }

    private JsonObject contacts(JsonObject user) {
        JsonArray friends = new JsonArray(), grouper = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("friends")) friends.add(friend(e.getAsString()));
        for (JsonElement e : groups) {
            if (!e.getAsJsonObject().getAsJsonArray("members").contains(user.get("id"))) continue;
            JsonArray menber = new JsonArray();
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("members")) menber.add(friend(m.getAsString()));
            grouper.add(o("id", str(e, "id"), "name", str(e, "name"), "menber", menber));
        }
        return o("friends", friends, "grouper", grouper);
    }

    /** chat/ChatMessage: checks the target; the messages themselves live in the app's own chat service. */
    private JsonObject chatMessage(JsonObject user, JsonObject data) throws ApiError {
        String id = str(data, "id"), type = str(data, "targetType");
        JsonObject g = find(groups, id);
        boolean known = "group".equals(type) && g != null && g.getAsJsonArray("members").contains(user.get("id"));
        for (JsonElement e : user.getAsJsonArray("friends")) known |= !"group".equals(type) && str(people.get(e.getAsString()), "phone").equals(id);
        if (!known) throw new ApiError(404, "联系人不存在");
        return o("id", id, "targetType", type, "messages", new JsonArray());
    }

    /** The summary and task lists: the user's items of one kind, newest first, filtered by subject, dates and type. */
    private JsonObject list(JsonObject user, String kind, JsonObject data) {
        String subject = str(data, "subject"), from = str(data, "beginDate"), to = str(data, "endDate"), type = str(data, "type");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : summaries)
            if (kind.equals(str(s, "kind")) && (!s.has("user") || str(s, "user").equals(str(user, "id")))
                    && (subject == null || subject.isEmpty() || subject.equals(str(s, "subject")))
                    && (type == null || type.isEmpty() || type.equals(str(s, "type")))
                    && (from == null || from.isEmpty() || str(s, "date").compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || str(s, "date").compareTo(to) <= 0)) hits.add(s);
        hits.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        JsonArray itms = new JsonArray();
        for (JsonObject s : hits) itms.add(pick(s, "id", "name", "shareText", "shareContent"));
        return o("itms", itms);
    }

    /** The person logged in with an api/http token, or null. */
    synchronized JsonObject userOfToken(String token) {
        return token == null || !tokens.containsKey(token) ? null : people.get(tokens.get(token));
    }

    /** Registers an account (websocket person/register); the new person record. */
    synchronized JsonObject register(String name, String passwd, String displayName) throws ApiError {
        if (name == null || name.trim().isEmpty()) throw new ApiError(101, "请输入账号");
        if (passwd == null || passwd.isEmpty()) throw new ApiError(102, "请输入密码");
        for (JsonObject p : people.values()) if (name.trim().equals(str(p, "loginName"))) throw new ApiError(105, "账号已存在");
        JsonObject p = o("id", "u" + System.currentTimeMillis() + (++seq), "loginName", name.trim(), "password", passwd,
                "displayName", displayName == null || displayName.isEmpty() ? name.trim() : displayName, "role", "student",
                "phone", name.trim(), "slogan", "", "subjects", new JsonArray(), "friends", new JsonArray());
        people.put(str(p, "id"), p);
        return p;
    }

    // ---------------------------------------------------------------- helpers

    String subjectName(String code) {
        JsonObject subjects = config.getAsJsonObject("code").getAsJsonObject("subjects");
        return code != null && subjects.has(code) ? subjects.get(code).getAsString() : "";
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String id) {
        for (JsonElement e : items) if (id != null && id.equals(str(e, "id"))) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonElement e, String key) {
        JsonElement v = e == null || !e.isJsonObject() ? null : e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** A JSON object of key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    /** A copy of the given keys of an object (absent keys stay absent). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) if (src.has(k)) j.add(k, src.get(k).deepCopy());
        return j;
    }
}
