// Stand-in for the backend's websocket service used by com.jalnelia.sdk.APIConnection (subprotocol
// "myprotocol"): server/info, person/login|register|logout, server/pina, sdk/logreq|logsend and
// any other obj/act, answered for the session's user from BackendServer's data.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer.ApiError;

import static server.BackendServer.o;
import static server.BackendServer.str;

/**
 * Runs a websocket server on the given port that accepts the "myprotocol" subprotocol or none;
 * open waits up to ten seconds for onStart or a connection-less onError, then returns or throws
 * IOException. Each text frame is split into lines, unparsable lines are skipped, and each request
 * is answered while holding the BackendServer monitor, so backend calls are serialized across
 * connections. Sessions map random hex ids to a user and the socket last used with that id: login
 * and register issue a new id, a session-based login drops the old one, and logout removes it.
 * Calls other than info, ping, login and logout need a known session, else they get ERR_100 plus
 * sessreset. Log requests and log sends are relayed to other sessions' sockets.
 */
class SessionSocket extends WebSocketServer {

    /** One logged-in session: its user and the socket it last spoke on. */
    private static class Session {
        final JsonObject user;
        WebSocket conn;

        Session(JsonObject user, WebSocket conn) {
            this.user = user;
            this.conn = conn;
        }
    }

    private final BackendServer backend;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private SessionSocket(BackendServer backend, int port) {
        super(new InetSocketAddress(port), Collections.<Draft>singletonList(new Draft_6455(Collections.emptyList(),
                Arrays.<IProtocol>asList(new Protocol("myprotocol"), new Protocol("")))));
        this.backend = backend;
        setReuseAddr(true);
    }

    static SessionSocket open(BackendServer backend, int port) throws IOException {
        SessionSocket s = new SessionSocket(backend, port);
        s.start();
        try {
            s.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (s.failure != null || s.started.getCount() > 0) {
            s.close();
            throw new IOException("websocket port " + port + " unavailable", s.failure);
        }
        return s;
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    /** The client sends one JSON object per line; every answer goes out as "\n" + json. */
    @Override
    public void onMessage(WebSocket conn, String text) {
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) continue;
            JsonObject req;
            try {
                req = JsonParser.parseString(line).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            JsonObject out;
            synchronized (backend) {
                out = answer(conn, req);
            }
            push(conn, out);
        }
    }

    private static void push(WebSocket conn, JsonObject msg) {
        if (conn != null && conn.isOpen()) conn.send("\n" + msg);
    }

    private static JsonObject serverInfo() {
        return o("android_app_ping", 180, "name", "backend stand-in", "time", System.currentTimeMillis() / 1000);
    }

    private JsonObject answer(WebSocket conn, JsonObject req) {
        String obj = str(req, "obj"), act = str(req, "act"), sess = str(req, "sess");
        JsonObject out = o("io", "o", "obj", obj, "act", act);
        Session s = sess == null ? null : sessions.get(sess);
        if (s != null) s.conn = conn;
        String call = obj + "/" + act;
        if (call.equals("server/info")) {
            out.add("server_info", serverInfo());
        } else if (call.equals("server/pina") || call.equals("server/ping")) {
            out.addProperty("time", System.currentTimeMillis() / 1000);
        } else if (call.equals("person/login") || call.equals("person/register")) {
            out.add("server_info", serverInfo());
            try {
                JsonObject user, cred = req.has("credential_data") && req.get("credential_data").isJsonObject() ? req.getAsJsonObject("credential_data") : null;
                if (call.equals("person/register")) {
                    user = backend.register(str(req, "login_name"), str(req, "login_passwd"), str(req, "display_name"));
                } else if (str(req, "login_name") != null) {
                    user = backend.account(str(req, "login_name"), str(req, "login_passwd"));
                } else if (s != null) {
                    user = s.user; // session login with the old sess (credential_data may be {})
                    sessions.remove(sess);
                } else if (cred != null && cred.has("token") && backend.userOfToken(str(cred, "token")) != null) {
                    user = backend.userOfToken(str(cred, "token"));
                } else {
                    throw new ApiError(100, "请重新登录");
                }
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, new Session(user, conn));
                out.addProperty("sess", id);
                JsonObject info = BackendServer.userInfo(user);
                info.addProperty("pid", id);
                out.add("user_info", info);
            } catch (ApiError e) {
                out.add("user_info", new JsonObject());
                out.addProperty("uerr", "ERR_" + e.code);
                out.addProperty("ustr", e.getMessage());
            }
        } else if (call.equals("person/logout")) {
            if (sess != null) sessions.remove(sess);
        } else if (s == null) {
            out.addProperty("uerr", "ERR_100");
            out.addProperty("ustr", "请重新登录");
            if (sess != null) out.addProperty("sessreset", sess);
        } else if (call.equals("sdk/logreq")) {
            // ask every session of the target (a pid or a login name) for its log
            int n = 0;
            String target = str(req, "to_pid");
            JsonObject ask = o("io", "o", "obj", "sdk", "act", "logreq", "from_pid", sess);
            for (Map.Entry<String, Session> e : sessions.entrySet())
                if (e.getKey().equals(target) || (target != null && target.equals(str(e.getValue().user, "loginName")))) {
                    push(e.getValue().conn, ask);
                    n++;
                }
            out.addProperty("sent", n);
        } else if (call.equals("sdk/logsend")) {
            Session to = sessions.get(str(req, "to_pid"));
            if (to != null) {
                JsonObject log = req.deepCopy();
                log.addProperty("io", "o");
                log.remove("sess");
                log.remove("to_pid");
                log.addProperty("from_pid", sess);
                push(to.conn, log);
            }
            out.addProperty("delivered", to != null);
        } else {
            JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
            try {
                out.add("response", backend.dispatch(call, s.user, data, req));
            } catch (ApiError e) {
                out.addProperty("uerr", "ERR_" + e.code);
                out.addProperty("ustr", e.getMessage());
            }
        }
        return out;
    }
}
