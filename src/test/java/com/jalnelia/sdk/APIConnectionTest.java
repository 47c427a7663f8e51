/*
 * Runs APIConnection against a local BackendServer under Robolectric. Each test first starts the
 * server, points the static wsURL at it, connects and waits for the login screen to be enabled. It
 * then drives login, requests, logout, reconnects and the wake lock through APIConnection's static
 * fields. A Handler on the main looper records every state change and answer, but anything posted
 * to that looper is only handled when the test idles it, which waitFor does while polling.
 * tearDown clears the socket and any queued reconnects so no static state carries into the next
 * test.
 */
package com.jalnelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import com.jalnelia.sdk.APIConnection.States;

@RunWith(RobolectricTestRunner.class)
public class APIConnectionTest {

    private BackendServer server;
    private final List<APIConnection.States> states = new CopyOnWriteArrayList<>();
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    /**
     * Reads APIConnection.state when the message is handled, not when it was sent, so a quick run
     * of changes can record the same later state more than once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == APIConnection.stateProperty) states.add(APIConnection.state);
            if (msg.what == APIConnection.responseProperty) answers.add((JSONObject) msg.obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The state is set by hand because APIConnection keeps it in a static field that outlives
        // each test.
        APIConnection.state = States.LOGIN_SCREEN_SHOWN;
        APIConnection.wsURL = server.wsUrl();
        APIConnection.init_asap(RuntimeEnvironment.getApplication());
        APIConnection.registerHandler(handler);
        APIConnection.connect();
        waitFor(() -> APIConnection.state == States.LOGIN_SCREEN_ENABLED);
        // Reaching LOGIN_SCREEN_ENABLED is not enough on its own: server_info must also carry a
        // positive android_app_ping.
        assertTrue(APIConnection.server_info.optInt("android_app_ping") > 0);
    }

    @After
    public void tearDown() {
        APIConnection.removeHandler(handler);
        // The socket is closed and cleared and all queued reconnects are dropped before the server
        // stops, so a reconnect from this test cannot fire during the next one.
        if (APIConnection.websocket != null) APIConnection.websocket.close();
        APIConnection.websocket = null;
        APIConnection.reconn_handler.removeCallbacksAndMessages(null);
        server.stop();
    }

    private void login(String name, String passwd) {
        APIConnection.credential(name, passwd);
        APIConnection.connect();
        // Waits for either outcome of a login attempt, so a refused password returns as well;
        // callers check which state was reached.
        waitFor(() -> APIConnection.state == States.IN_SESSION || APIConnection.state == States.LOGIN_SCREEN_ENABLED);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so that messages posted to
     * it get handled. The final idle and check after the loop let a condition met right at the
     * deadline still pass; otherwise the test fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void loginReachesSessionAndLogoutEndsIt() {
        states.clear();
        login("student1", "123456");
        assertEquals(States.IN_SESSION, APIConnection.state);
        // APIConnection.state can already read IN_SESSION before the handler has run, so this also
        // waits for the recorded message.
        waitFor(() -> states.contains(States.IN_SESSION));
        assertNotEquals("", APIConnection.user_info.optString("pid"));

        // Empty credentials followed by connect act as a logout: the test expects the socket
        // dropped, the session id cleared and the login screen enabled again.
        APIConnection.credential("", "");
        APIConnection.connect();
        waitFor(() -> APIConnection.websocket == null && APIConnection.sess_id.isEmpty());
        assertEquals(States.LOGIN_SCREEN_ENABLED, APIConnection.state);
    }

    @Test
    public void requestAnswerReachesHandlers() throws Exception {
        login("student2", "123456");
        answers.clear();
        assertTrue(APIConnection.send("{\"obj\":\"ranking\",\"act\":\"Get\"}"));
        waitFor(() -> !answers.isEmpty());
        JSONObject answer = answers.get(0);
        assertEquals("ranking", answer.optString("obj"));
        assertEquals("", answer.optString("uerr"));
        assertTrue(answer.has("response"));
    }

    @Test
    public void aHandlerRemovedWhileAnAnswerIsHandedOutLeavesTheOthersTheirs() {
        login("student2", "123456");
        Handler leaving = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                APIConnection.removeHandler(this); // a screen leaves just while the socket thread hands the answer out
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        // Re-registering handler places it after leaving, so leaving removes itself while the
        // answer is still being handed out, and handler must still receive it.
        APIConnection.removeHandler(handler);
        APIConnection.registerHandler(leaving);
        APIConnection.registerHandler(handler);
        answers.clear();
        assertTrue(APIConnection.send("{\"obj\":\"ranking\",\"act\":\"Get\"}"));
        waitFor(() -> !answers.isEmpty());
    }

    @Test
    public void wrongPasswordStaysOutOfSession() {
        states.clear();
        login("student1", "wrong");
        assertEquals(States.LOGIN_SCREEN_ENABLED, APIConnection.state);
        assertEquals("", APIConnection.sess_id);
        assertTrue(!states.contains(States.IN_SESSION));
    }

    @Test
    public void minderPingsAndDroppedSessionLogsInAgain() {
        login("student2", "123456");
        Robolectric.buildService(Minder.class).create();
        answers.clear();
        // Backdating the last response by 200 seconds gives the minder a quiet connection once the
        // looper is advanced by MINDER_TIME. The wait then needs a response within the last 100
        // seconds, and no answer may reach the handlers from that ping.
        APIConnection.last_resp = APIConnection.getUnixTime() - 200;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(APIConnection.MINDER_TIME));
        waitFor(() -> APIConnection.getUnixTime() - APIConnection.last_resp < 100);
        assertTrue(answers.isEmpty());

        String old = APIConnection.sess_id;
        // After the socket is dropped and cleared, advancing the looper 2 seconds lets the queued
        // reconnect run, and it must log in again under a new session id.
        APIConnection.websocket.close();
        waitFor(() -> APIConnection.websocket == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> APIConnection.state == States.IN_SESSION && !APIConnection.sess_id.isEmpty() && !APIConnection.sess_id.equals(old));
    }

    @Test
    public void theWakeLockIsTakenAgainAfterARelease() {
        Robolectric.buildService(Minder.class).create();
        // The test has no asserts; it passes as long as none of these calls throws.
        APIConnection.acquireWakeLock();
        APIConnection.releaseWakeLock();
        APIConnection.acquireWakeLock();
        APIConnection.releaseWakeLock(); // held again, so not under-locked
        APIConnection.releaseWakeLock(); // nor is a release of a lock not held
    }
}
