/*
 * Android service that keeps the API WebSocket session alive by running a check every
 * APIConnection.MINDER_TIME seconds on a Handler created in onCreate. It registers itself in
 * APIConnection.minder and works only through APIConnection's static state: the session state, the
 * last ping and response times, the socket and the reconnect handler. While a session is open, it
 * forces a reconnect when a ping goes unanswered for too long, or it sends a ping after idle time.
 * On the login screen, it resends the last request when HTTP-like mode is enabled.
 */
package com.jalnelia.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

public class Minder extends Service {

    @Override
    public void onCreate() {
        APIConnection.minder = this;

        // A Handler built in a service's onCreate is bound to the main thread, so every check runs
        // there.
        connection_minder = new Handler();
        connection_minder_runnable = new Runnable() {
            @Override
            public void run() {
                // A wake lock is requested at the start of every tick, before any state is
                // checked.
                APIConnection.acquireWakeLock();

                if (APIConnection.state == APIConnection.States.IN_SESSION) {

                    // For WebSockets
                    int time_now = APIConnection.getUnixTime();
                    // The ping interval defaults to 180 and is replaced by server_info's
                    // android_app_ping when that value is positive.
                    int ping_interval = 180;

                    if (APIConnection.server_info != null && APIConnection.server_info.optInt("android_app_ping") > 0) {
                        ping_interval = APIConnection.server_info.optInt("android_app_ping");
                    }

                    // A timeout means a ping was sent after the last response and more than
                    // MAX_RESPONSE_TIME has passed since that ping, for example last_resp 1000,
                    // last_ping 1100, and now greater than 1100 + MAX_RESPONSE_TIME.
                    if (APIConnection.last_resp < APIConnection.last_ping && (time_now - APIConnection.last_ping) > APIConnection.MAX_RESPONSE_TIME) {
                        APIConnection.printLog("connection_minder response timeout");

                        APIConnection.local_response();

                        if (APIConnection.websocket != null) {
                            // The callbacks are cleared before close, so closing this socket does
                            // not reach the handlers set on it.
                            APIConnection.websocket.setClosedCallback(null);
                            APIConnection.websocket.setEndCallback(null);
                            APIConnection.websocket.setStringCallback(null);
                            APIConnection.websocket.close();
                        }
                        APIConnection.websocket = null;
                        // Pending reconnect tasks are dropped first, so only the reconnect posted
                        // below runs, 2000 ms later.
                        APIConnection.reconn_handler.removeCallbacksAndMessages(null);

                        APIConnection.reconn_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                APIConnection.connect();
                            }
                        }, 2000);
                    } else if ((time_now - APIConnection.last_resp) > ping_interval) {
                        // Without a timeout, a ping goes out only when the last response is older
                        // than ping_interval, so steady traffic holds pings back.
                        APIConnection.printLog("connection_minder ping initiated");
                        APIConnection.ping();
                    }
                    // For HTTP-like iterations
                } else if (APIConnection.state == APIConnection.States.LOGIN_SCREEN_ENABLED) {
                    int time_now = APIConnection.getUnixTime();
                    if (APIConnection.last_resp < APIConnection.last_ping && (time_now - APIConnection.last_ping) > APIConnection.MAX_RESPONSE_TIME) {
                        // A resend needs the preference string to equal exactly "true" and a
                        // recorded request; last_req is cleared before the resend.
                        if (APIConnection.user_pref.optString("http_like_request_enabled").equals("true") && APIConnection.last_req != null) {
                            JSONObject resend_cmd = APIConnection.last_req;
                            APIConnection.last_req = null;

                            if (APIConnection.websocket != null) {
                                APIConnection.websocket.setClosedCallback(null);
                                APIConnection.websocket.setEndCallback(null);
                                APIConnection.websocket.setStringCallback(null);
                                APIConnection.websocket.close();
                            }
                            // The old socket is closed and dropped before the command is sent
                            // again.
                            APIConnection.websocket = null;

                            APIConnection.send(resend_cmd);
                        }
                    }
                }

                // The runnable reschedules itself on every tick; MINDER_TIME is in seconds, so a
                // value of 30 gives a 30000 ms delay.
                connection_minder.postDelayed(this, APIConnection.MINDER_TIME * 1000);
            }
        };

        connection_minder.postDelayed(connection_minder_runnable, APIConnection.MINDER_TIME * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        APIConnection.printLog("Minder: Received start id " + startId + ": " + intent);
        // START_STICKY asks Android to recreate the service after its process is killed, which
        // runs onCreate again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops the periodic check; APIConnection.minder still refers to this instance afterwards.
        connection_minder.removeCallbacks(connection_minder_runnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns a LocalBinder, whose getService gives clients in the same process this
        // instance.
        return mBinder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
        Minder getService() {
            return Minder.this;
        }
    }

    private static Handler connection_minder = null;
    private static Runnable connection_minder_runnable = null;
}
