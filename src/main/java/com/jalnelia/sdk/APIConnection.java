/*
 * Keeps one process-wide client connection to a JSON-over-websocket server in static fields, and
 * runs a login state machine through States. connect() opens the socket, and its callback sends
 * either the queued this_req or the request that the current CONNECTING_* state calls for.
 * resp_handler() parses each incoming line, updates the session, server and user info, moves the
 * state, and then passes every non-ping message to the registered Handlers. Requests go through
 * send(), which may queue one request and open the socket on demand, and then through send_now(),
 * which stamps io, sess and client_info and records last_req. When a socket drops, the request
 * still in last_req is turned into a local error response. init_asap() has to run first to set
 * app_context and the user_pref defaults; connect failures and socket closes schedule a new
 * attempt after 2 seconds.
 */
package com.jalnelia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The instance only acts as a receiver for connectivity and boot broadcasts; all connection state
 * is static and shared by every caller.
 */
public class APIConnection extends BroadcastReceiver {
    /**
     * connect() maps each pre-connect state to a CONNECTING_* state, and the connect callback uses
     * that state to choose the follow-up request: 1 sends server_info, 2 an initial login, 3 a
     * silent re-login, 4 the registration.
     */
    public enum States {
        LOGIN_SCREEN_SHOWN,
        CONNECTING_1,               // connecting, then server info is requested
        SERVERINFO_REQ,             // server info request sent
        LOGIN_SCREEN_ENABLED,       // server info received or logged out
        CONNECTING_2,               // connecting, then initial login is sent
        INITIAL_LOGIN,              // initial login request sent
        IN_SESSION,                 // logged in
        CONNECTING_3,               // reconnecting while in session
        SESSION_LOGIN,              // session login request sent
        CONNECTING_4,               // connecting, then registration is sent
        REGISTRATION,               // registration request sent
        /**
         * connect() counts this state as already connecting, but the connect callback has no
         * follow-up request for it.
         */
        CONNECTING_5,
    }

    /**
     * These are the Message.what codes used by notifyHandlers: state messages carry a null obj,
     * and response messages carry the received or locally built JSONObject.
     */
    public static final int stateProperty = 101;
    public static final int responseProperty = 102;

    /**
     * Gates all of printLog, so with it false neither logcat nor the log file gets anything.
     */
    public static boolean DEBUG = true;
    private static boolean ADVANCED_DEBUG = false;
    /**
     * Passed unchanged to the websocket call in connect(), so it must be set before the first
     * connect.
     */
    public static String wsURL = "";

    /**
     * changeState copies state into from_state before overwriting it; a failed connect uses
     * from_state to roll back.
     */
    public static States state = States.LOGIN_SCREEN_SHOWN;
    public static States from_state = States.LOGIN_SCREEN_SHOWN;

    /**
     * Created lazily by acquireWakeLock once minder is set; wake_lock_acquired keeps acquire and
     * release from being doubled.
     */
    private static PowerManager.WakeLock wakelock = null;
    public static boolean wake_lock_acquired = false;

    // private vars
    public static String sess_id = "";
    /**
     * Login uses either the name/password pair or credential_data; credential() and credentialx()
     * each clear the other form, and send_registration clears both.
     */
    private static String login_name = "";
    private static String login_passwd = "";
    private static JSONObject credential_data = null;
    /**
     * When non-null, connect() chooses CONNECTING_4 from LOGIN_SCREEN_ENABLED. After a successful
     * register reply its login fields become the stored credentials, and it is cleared on success
     * or failure.
     */
    public static JSONObject registration = null;
    /**
     * An empty value turns off file logging; otherwise printLog appends each entry to this path.
     */
    public static String logfile = "";
    /**
     * Captured when the class loads, before init_asap installs MyUncaughtExceptionHandler, so
     * crashes are still passed on to the earlier handler.
     */
    private static Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

// public vars
    public static JSONObject server_info = null;
    public static JSONObject user_info = null;
    /**
     * send_now attaches client_info to each request that has none, but only while this object is
     * non-empty.
     */
    public static JSONObject user_data = new JSONObject();
    public static JSONObject client_info = new JSONObject();
    /**
     * Holds string flags compared against "true" in send(); init_asap writes the defaults.
     */
    public static JSONObject user_pref = new JSONObject();

    /**
     * The last message passed to handlers, whether it came from the server or was built by
     * local_response.
     */
    private static JSONObject response = null;
    public static JSONObject last_req = null;   // if non-null, we are waiting for response
    public static JSONObject this_req = null;   // if non-null, we are waiting for websocket connection to open, then call send(req) automatically

    public static WebSocket websocket = null;
    /**
     * Whole Unix seconds from getUnixTime(): each send_now updates last_ping, and each incoming
     * frame updates last_resp.
     */
    public static int last_conn = 0;    // time of last connection attempt
    public static int last_ping = 0;    // time of last ping/request sent
    public static int last_resp = 0;    // time of last response got
    public static int MAX_RESPONSE_TIME = 15;
    public static int MINDER_TIME = 5;

    // socket thread notifies while screens register/remove on the UI thread
    private static CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    /**
     * Set by init_asap; android_app_version, playRingTone and isScreenOff all read it.
     */
    public static Context app_context = null;   // from user, need to check != null

    /**
     * Set only when startService returns a component, so a failed start is tried again only if
     * init_asap gets past its own once-guard.
     */
    private static boolean minder_service_started = false;
    public static Minder minder = null;
    /**
     * Created when the class loads, so it posts to the Looper of the thread that first touched the
     * class. Each retry clears its queue first, so at most one reconnect is pending.
     */
    public static final Handler reconn_handler = new Handler();
    /**
     * A rolling in-memory log that log_add keeps at or below 10240 characters and sdk_logsend
     * joins on request.
     */
    public static ArrayList<String> log_strings = new ArrayList<String>();
    public static int log_total_len = 0;
    /**
     * Its toString() result is sent as "extra" in sdk_logsend; the default gives an empty string,
     * and callers may assign an object whose toString adds context.
     */
    public static Object log_extra = new Object() { public String toString() { return ""; } };

    /**
     * Two calls in a row overwrite from_state, so only the state just before the latest change is
     * kept. Internal CONNECTING_* steps pass notify=false so handlers see only the states that
     * matter.
     */
    public static void changeState( States s, boolean notify )
    {
        from_state = state;
        state = s;

        if ( ADVANCED_DEBUG )   printLog( "changeState: " + from_state + " => " + state + ", " + notify );

        if ( notify == true )
            notifyHandlers( stateProperty, null);
    }

    /**
     * Returns the versionCode of the app package, or 0 when the lookup throws; a null app_context
     * ends in the caught exception and also gives 0.
     */
    public static int android_app_version() {
        int v = 0;
        try {
            PackageInfo pinfo = app_context.getPackageManager().getPackageInfo(app_context.getPackageName(), 0);
            v = pinfo.versionCode;
        }
        catch ( Exception e ) {
        }

        return v;
    }

    public static String version() {
        // Sent as sdk_version_android on verbose logins and as "version" in logsend requests.
        String VERSION = "110";
        return VERSION;
    }

    /**
     * Returns false while a session is being restored (CONNECTING_3 or SESSION_LOGIN), even though
     * a session existed.
     */
    public static boolean is_logged_in() {
        return (state == States.IN_SESSION);
    }

    // register/remove handlers
    public static void registerHandler( Handler handler ) {
        // The caller's class name comes from stack frame 3, and the log line is written before the
        // null and duplicate checks.
        StackTraceElement st[] = Thread.currentThread().getStackTrace();
        printLog( "registerHandler: " + System.identityHashCode( handler ) + " count: " +  handlers.size() + " class: " + st[ 3 ].getClassName() );

        // Null and duplicate registrations are ignored, so each Handler gets each notification at
        // most once.
        if ( handler == null )          return;
        if ( handlers.contains( handler ) )    return;
        handlers.add( handler );
    }

    public static void removeHandler( Handler handler ) {
        StackTraceElement st[] = Thread.currentThread().getStackTrace();
        printLog( "removeHandler: " + System.identityHashCode( handler ) + " count: " +  handlers.size() + " class: " + st[ 3 ].getClassName() );

        if ( handler == null )              return;
        // Removing a handler that was never registered changes nothing.
        handlers.remove( handler );
    }

    /**
     * The CopyOnWriteArrayList iterator walks a snapshot, so a register or remove during the loop
     * takes effect on the next notification. Each handler gets its own Message on its own thread,
     * but every handler receives the same obj instance.
     */
    private static void notifyHandlers( int what, Object obj ) {
        if ( ADVANCED_DEBUG )   printLog( "notifyHandlers, what: " + what + " count: " + handlers.size() );

        for ( Handler handler : handlers )  {

            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    //
    // open the websocket, then send the pending request or the request of the current state
    //
    public static void connect() {

        // Guards against a second websocket attempt, for example a 2-second retry that fires while
        // an earlier attempt is still open.
        if ( state == States.CONNECTING_1 || state == States.CONNECTING_2 || state == States.CONNECTING_3 || state == States.CONNECTING_4 || state == States.CONNECTING_5  ) {
            printLog("connect: already connecting, connect request is ignored");
            return;
        }

        // A request queued by send() skips all state checks and transitions; the socket is opened
        // and the request is sent as it is.
        if ( this_req == null ) {
        // With no credentials and no registration there is nothing to log in with. An existing
        // session outside the request-pending and login-screen states is logged out, and
        // everything else is dropped.
        if ( registration == null && login_name.equals("") && credential_data == null && state != States.LOGIN_SCREEN_SHOWN ) {
            // nem tartunk kapcsolatot, de csomag sem lesz kuldve
            if ( sess_id != "" && state != States.SERVERINFO_REQ && state != States.INITIAL_LOGIN && state != States.REGISTRATION && state != States.SESSION_LOGIN && state != States.LOGIN_SCREEN_ENABLED )    {
                logout();
                return;
            }
            printLog("connect: not yet logged in, log out request is ignored");
            return;
        }

        printLog("Connection.connect called, trying to get a websocket connection first");

        // A retry from a request state goes back to its CONNECTING_* state; for example,
        // SERVERINFO_REQ returns to CONNECTING_1 so server info is requested again, and IN_SESSION
        // or SESSION_LOGIN becomes CONNECTING_3 for a silent re-login.
        if ( state == States.LOGIN_SCREEN_SHOWN || state == States.SERVERINFO_REQ )
            changeState( States.CONNECTING_1, false );
        else if ( state == States.INITIAL_LOGIN )
            changeState( States.CONNECTING_2, false );
        else if ( state == States.REGISTRATION )
            changeState( States.CONNECTING_4, false );            
        else if ( state == States.IN_SESSION || state == States.SESSION_LOGIN )
            changeState( States.CONNECTING_3, false );              // if websocket==null, just show that we are reconnecting

        // if pressed Login push button in loginbox
        if ( state == States.LOGIN_SCREEN_ENABLED && registration == null )
            changeState( States.CONNECTING_2, false );            
        else if ( state == States.LOGIN_SCREEN_ENABLED && registration != null )
            changeState( States.CONNECTING_4, false );            

        // Stamped only on the state-driven path, not for a queued this_req.
        last_conn = getUnixTime();
        }

        // "myprotocol" is sent as the websocket subprotocol; the callback runs once per connect()
        // call, whether the attempt succeeds or fails.
        AsyncHttpClient.getDefaultInstance().websocket(wsURL, "myprotocol", new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {

                // Any request still in last_req from an earlier socket gets no reply on this new
                // one, so local_response right below turns it into an ERR_CONNECTION_EXCEPTION
                // response for the handlers.
                websocket = webSocket;

                printLog( "webSocket: WebSocketConnectCallback.onCompleted now check if exception occured" );
                local_response();

                // if connection failed, ex will have the exception
                if ( ex != null ) {
                    websocket = null;

                    printException( ex );
                    printLog( "webSocket: WebSocketConnectCallback.onCompleted Exception" );
                    local_response();

                    // initiate endless reconnect
                    if ( this_req != null ) {
                        last_req = this_req;
                        this_req = null;
                    }
                    else if ( state == States.CONNECTING_1 || state == States.CONNECTING_2 || state == States.CONNECTING_3 || state == States.CONNECTING_4 ) {
                        changeState( from_state, false);
                    }

                    // Clearing first keeps only one 2-second retry pending, even when failures
                    // come in quick succession.
                    reconn_handler.removeCallbacksAndMessages(null);
                    reconn_handler.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            connect();
                        }
                    }, 2000L );

                    return;
                }

                // connected
                reconn_handler.removeCallbacksAndMessages(null);

                // One text frame may hold several newline-separated messages; resp_handler splits
                // them.
                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    public void onStringAvailable(String s) {
                        resp_handler( s );
                        System.out.println("I got a string: " + s);
                    }
                });

                // Detaching the callbacks keeps this closed socket from firing them again.
                // Clearing websocket makes send() open a new socket on demand, and a retry is
                // scheduled after 2 seconds.
                webSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {

                        // callbacks must be cleared before websocket = null
                        if ( websocket != null )    {
                            websocket.setClosedCallback( null );
                            websocket.setEndCallback( null );
                            websocket.setStringCallback( null );
                        }

                        websocket = null;

                        printException( ex );
                        printLog( "webSocket: setClosedCallback onCompleted - connection closed" );
                        local_response();

                        if ( this_req != null ) {
                            last_req = this_req;
                            this_req = null;
                        }

                        // initiate endless reconnect
                        reconn_handler.removeCallbacksAndMessages(null);
                        reconn_handler.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                connect();
                            }
                        }, 2000L );
                    }
                });

                // Does the same cleanup as the closed callback but schedules no reconnect; a
                // queued request is moved to last_req so the next connect reports it as failed.
                webSocket.setEndCallback( new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        if ( websocket != null )    {
                            websocket.setClosedCallback( null );
                            websocket.setEndCallback( null );
                            websocket.setStringCallback( null );
                        }

                        websocket = null;

                        printException( ex );
                        printLog( "webSocket: setEndCallback onCompleted" );
                        local_response();

                        if ( this_req != null ) {
                            last_req = this_req;
                            this_req = null;
                        }

                        // ne kapcsoljunk vissza valojaban!!!
                    }
                });

                // A queued request takes the place of the state's own request. It goes through
                // send() again, so with the socket now set it reaches send_now unless it is a
                // person login/logout/register or single_request_only blocks it.
                if ( this_req != null ) {
                    send( this_req );
                    this_req = null;
                }
                else if ( state == States.CONNECTING_1 )
                    server_info();

                else if ( state == States.CONNECTING_2 )
                    login( true );

                else if ( state == States.CONNECTING_3 )
                    login( false );

                else if ( state == States.CONNECTING_4 )
                    send_registration();
            }
        });
    }

    //
    // send a login request if credentials are set
    private static void login( boolean verbose ) {

        // Needs either credential_data or both a name and a password; without them nothing is sent
        // and the state stays CONNECTING_2 or CONNECTING_3.
        if ( credential_data == null && login_name.equals("") )
            { }
        else if ( credential_data == null && login_passwd.equals("") )
            { }
        else {

        // add login request
        try {
            JSONObject jo = new JSONObject();
            jo.put("obj", "person");
            jo.put("act", "login");
            // verbose marks the initial login, which reports the SDK version, asks for verbose
            // data and notifies INITIAL_LOGIN. A silent re-login after a reconnect or sessreset
            // moves to SESSION_LOGIN without notifying.
            if ( verbose )
                jo.put("sdk_version_android", version());

            // credential_data takes precedence over the name/password pair.
            if ( credential_data == null ) {
                jo.put("login_name", login_name);
                jo.put("login_passwd", login_passwd);
            }
            else {
                jo.put("credential_data", credential_data);
            }

            if ( verbose )
                jo.put("verbose", "1");

            if ( verbose )  changeState( States.INITIAL_LOGIN, true );
            else            changeState( States.SESSION_LOGIN, false );
            // Calls send_now directly because send() refuses person login requests from outside.
            send_now( jo );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

    /**
     * Does nothing without a session. The state moves to LOGIN_SCREEN_ENABLED before sending, and
     * the server's logout reply, handled in resp_handler, clears the credentials and closes the
     * socket.
     */
    private static void logout() {

        if ( sess_id.equals("") ) {
            return;
        }

        // add logout request
        try {
            JSONObject jo = new JSONObject();
            jo.put("obj", "person");
            jo.put("act", "logout");
            changeState( States.LOGIN_SCREEN_ENABLED, true );
            send_now( jo );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session and stored credentials are cleared because a successful registration supplies
     * new ones; obj and act are written into the caller's registration object itself.
     */
    private static void send_registration() {

        if ( registration == null )
            return;

        sess_id = "";
        login_name = "";
        login_passwd = "";
        credential_data = null;

        // add registration request
        try {
            registration.put("obj", "person"); 
            registration.put("act", "register"); 
            changeState( States.REGISTRATION, true );
            send_now( registration );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    public static void server_info() {

        // add server_info request
        try {
            // Uses send(), not send_now. If no socket is open and on-demand requests are enabled,
            // the state is already SERVERINFO_REQ, so send() queues this object and connect()
            // sends it when the socket opens.
            JSONObject jo = new JSONObject();
            jo.put("io", "i");
            jo.put("obj", "server");
            jo.put("act", "info");
            // The app versionCode, which is 0 when it can't be read.
            jo.put("ver", android_app_version() );
            changeState( States.SERVERINFO_REQ, true );
            send( jo );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    public static void log_add( String logstr ) {
        // Drops the oldest entries until the total is at most 10240. For example, entries of 6000
        // and 5000 characters total 11000, and removing the first leaves 5000; an entry longer
        // than 10240 ends up removing itself, leaving an empty buffer.
        log_strings.add( logstr );

        log_total_len += logstr.length();
        while ( log_total_len > 10*1024 ) {
            String ls = log_strings.remove( 0 );
            log_total_len -= ls.length();
        }
    }

    //
    public static void sdk_logsend( String to_pid ) {

        // Joins the entries with newlines and no trailing newline.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for ( String s : log_strings ) {
            if ( first == true )    {   first = false;   sb.append(s);   }
            else                    {   sb.append("\n"); sb.append(s);   }
        }

        // add logsend request
        try {
            JSONObject jo = new JSONObject();
            jo.put("io", "i");
            jo.put("obj", "sdk");
            jo.put("act", "logsend");
            // Addressed to the from_pid of the logreq message that asked for it.
            jo.put("to_pid", to_pid );
            jo.put("version", version() );
            jo.put("data", sb.toString() );
            jo.put("extra", log_extra.toString() );
            send( jo );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    public static void ping() {

        // add ping request
        try {
            JSONObject jo = new JSONObject();
            jo.put("io", "i");
            jo.put("obj", "server");
            // resp_handler discards replies for both ping and pina, so handlers never see them,
            // though each reply still clears last_req.
            jo.put("act", "pina");
            send( jo );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    public static void resp_handler( String s ) {
        // Any frame counts as the answer to the outstanding request, so last_req is cleared
        // whatever the frame contains.
        last_resp = getUnixTime();
        last_req = null;        // if non-null, we are waiting for response

        String lines[] = s.split("\n");                            // by lines

        JSONObject jo;
        // Parsing starts at the second line. For example, "x\n{a}\n{b}" gives two messages, and a
        // frame with no newline gives none.
        for ( int I = 1; I < lines.length; I += 1 ) {           // message per line, skip first
            try {
                // A line that fails to parse is skipped and later lines are still read. Any
                // non-empty sess replaces sess_id; a sessreset equal to the current session while
                // IN_SESSION starts a silent re-login.
                jo = new JSONObject( lines[ I ] );

                // if sess found, update for all requests
                if ( !jo.optString( "sess" ).equals( "" ) )     sess_id = jo.optString( "sess" );

                // if session expired, log in again
                if ( !jo.optString( "sessreset" ).equals( "" ) && jo.optString( "sessreset" ).equals( sess_id )  && state == States.IN_SESSION ) {
                    // login again if currently in session
                    login( false );
                }

                // Ping and pina replies bypass all state handling and are not forwarded.
                if ( jo.optString("obj").equals("server") && (jo.optString("act").equals("ping") || jo.optString("act").equals("pina"))  ) { // don't process our own ping responses
                    // do nothing else
                } else {

                // server info
                if ( jo.optString("obj").equals("server") && jo.optString("act").equals("info") ) {
                    // Set to null when the field is missing; the state moves on only when server
                    // info is present.
                    server_info = jo.optJSONObject( "server_info" );

                    if ( state == States.SERVERINFO_REQ && server_info != null ) {
                        changeState( States.LOGIN_SCREEN_ENABLED, true );
                    }
                }

                // login
                if ( jo.optString("obj").equals("person") && (jo.optString("act").equals("login") || jo.optString("act").equals("register")) ) {
                    // send_now cleared sess_id when the login or register went out, so a non-empty
                    // sess_id here means a sess arrived after that request and the attempt
                    // succeeded.
                    if ( jo.optJSONObject("server_info") != null )
                        server_info = jo.optJSONObject("server_info");
                    if ( jo.optJSONObject("user_info") != null )
                        user_info = jo.optJSONObject("user_info");

                    if ( !sess_id.equals("") ) {

                        // After a successful registration its login fields become the stored
                        // credentials, so later reconnects log in with them; optJSONObject gives
                        // null when credential_data is absent.
                        if ( state == States.REGISTRATION )  {
                            login_name = registration.optString( "login_name" );
                            login_passwd = registration.optString( "login_passwd" );
                            credential_data = registration.optJSONObject( "credential_data" );
                            registration = null;
                        }

                        // Handlers get a state message only for logins they started; a silent
                        // re-login ends in IN_SESSION without one.
                        if ( state == States.INITIAL_LOGIN || state == States.REGISTRATION ) {
                            changeState( States.IN_SESSION, true );
                        }
                        else
                            changeState( States.IN_SESSION, false );
                    }

                    // login failed
                    else {
                        // A failed registration changes state without a state message; handlers
                        // still get the reply itself below.
                        user_info = null;
                        registration = null;
                        if ( state == States.REGISTRATION )     changeState( States.LOGIN_SCREEN_ENABLED, false );
                        else                                    changeState( States.LOGIN_SCREEN_ENABLED, true );
                    }
                }

                // logout
                if ( jo.optString("obj").equals("person") && jo.optString("act").equals("logout") ) {
                    // Callbacks are detached before close() so the closed callback can't schedule
                    // a reconnect after the logout.
                    user_info = null;
                    sess_id = "";
                    login_name = "";
                    login_passwd = "";
                    credential_data = null;

                    if ( websocket != null ) {
                        websocket.setClosedCallback( null );
                        websocket.setEndCallback( null );
                        websocket.setStringCallback( null );
                        websocket.close();
                    }
                    websocket = null;
                    changeState( States.LOGIN_SCREEN_ENABLED, true );
                }

                // Answers with the current log buffer to the process id that asked.
                if ( jo.optString("obj").equals("sdk") && jo.optString("act").equals("logreq") ) {
                    sdk_logsend( jo.optString( "from_pid" ) );
                }
                
                // Every non-ping message reaches the handlers after the state changes above, so a
                // handler reading state sees the updated value.
                response = jo;
                notifyHandlers( responseProperty, jo );

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //
    // Set user/password.
    public static void credential( String name, String passwd ) {
        // Takes effect at the next login; credential_data, user_info and registration are dropped.
        login_name = name;
        login_passwd = passwd;
        credential_data = null;
        user_info = null;
        registration = null;
    }

    //
    // Set credential JSONObject.
    public static void credentialx( JSONObject cred ) {
        // Same as credential(), but logs in with the given JSONObject and clears the name/password
        // pair.
        login_name = "";
        login_passwd = "";
        credential_data = cred;
        user_info = null;
        registration = null;
    }

    //
    // Send JSONObject.
    public static boolean send( JSONObject req ) {
        // Returns true when the request was sent or queued for an on-demand connect; a true result
        // does not mean a reply will come.
        boolean r = false;

        if ( req.optString( "obj" ).equals("person") && (req.optString( "act" ).equals("login") || req.optString( "act" ).equals("logout") || req.optString( "act" ).equals("register")) ) {
            printLog("send: not authorized to call login/logout/register direct, request ignored");
        } else if ( last_req != null && user_pref.optString( "single_request_only" ).equals("true") ) {
            printLog("send: last_req not null, new request is ignored");
        } else if ( websocket == null ) {

            if ( user_pref.optString( "http_like_request_enabled" ).equals("true") ) {
                if ( state == States.CONNECTING_3 ) {
                    printLog("send: websocket is connecting, request is ignored");
                } else if ( state == States.CONNECTING_1 || state == States.CONNECTING_2 || state == States.CONNECTING_3 || state == States.CONNECTING_4 ) {
                    printLog("send: websocket is connecting, request is ignored");
                } else if ( this_req != null ) {
                    printLog("send: request pending, new request is ignored");
                } else {    // not connecting but NULL websocket
                    // Queues the request and opens the socket; the connect callback sends it once
                    // the socket is open.
                    this_req = req;
                    connect();
                    r = true;
                }
            }
            else {
                printLog("send: websocket is null, request is ignored");
            }

        } else {
            // send request immediately
            r = send_now( req );

        }

        return r;
    }

    /**
     * Writes to websocket without checking it, so callers need an open socket. The caller's object
     * is changed in place and kept as last_req.
     */
    private static boolean send_now( JSONObject req ) {

        // add required properties
        try {
          // Existing io, sess and client_info values are kept; only missing ones are filled in.
          if ( req.optString( "io" ).equals("") )
              req.put("io", "i");
          if ( req.optString( "sess" ).equals("") && !sess_id.equals("") )
              req.put("sess", sess_id);
          if ( req.optJSONObject( "client_info" ) == null && client_info != null && client_info.length() > 0 )
              req.put("client_info", client_info);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after sess was stamped, so an outgoing login still carries the old session, while
        // resp_handler counts the login as successful only if the reply brings a sess.
        if ( req.optString("obj").equals("person") && (req.optString("act").equals("login") || req.optString("act").equals("logout") || req.optString("act").equals("register")) )
           sess_id = "";

        String s = req.toString();

        // do not write the password to the log
        if ( !req.optString( "login_passwd" ).equals( "" ) ) {
            try {
                JSONObject masked = new JSONObject( s );
                masked.put( "login_passwd", "***" );
                printLog( masked.toString() );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
            printLog(s);

        // send the request
        last_ping = getUnixTime();
        // A newline ends each request; last_req is set only after the write.
        websocket.send( s + "\n" );
        last_req = req;

        return true;
    }

    //
    // Send HashMap.
    public static boolean send( HashMap<String, Object> req ) {
        // The map is converted with JSONObject(Map) and then goes through the same checks as any
        // JSONObject.
        return send( new JSONObject(req) );
    }

    //
    // Send JSON string.
    public static boolean send( String req ) {
        boolean r = false;
        try {
            // A string that doesn't parse returns false and sends nothing.
            r = send( new JSONObject(req) );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Turns the request the caller sent into its own error reply, in place: io becomes "o" and
     * uerr/ustr are added. Does nothing when no request is pending.
     */
    public static void local_response() {

        if ( last_req != null )    {

        printLog("local_response: response constructed locally");

        // the pending request becomes the error response
        response = last_req;
        last_req = null;

        try {
            response.put("io", "o");
            response.put("uerr", "ERR_CONNECTION_EXCEPTION");
            response.put("ustr", "connection exception");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        notifyHandlers( responseProperty, response );
        }
    }

    private static boolean init_asap_once = false;
    /**
     * Runs once per process; later calls are ignored, even with a different context. It installs
     * the crash handler, starts the Minder service, registers the screen receiver on the given
     * context and writes the user_pref defaults.
     */
    public static void init_asap( Context context ) {

        if ( init_asap_once == false ) {
            init_asap_once = true;
       
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
        app_context = context;

        if ( !minder_service_started ) {
        Intent intent = new Intent( app_context, Minder.class);
        // startService returns null when no matching service is found, and then the flag stays
        // false.
        if ( app_context.startService(intent) != null ) {
            minder_service_started = true;
        }
        else {
            printLog( "startService attemp failed" );
        }
        }

        // register screen on/off broadcastreceiver
        IntentFilter filter = new IntentFilter( Intent.ACTION_SCREEN_ON );
        filter.addAction( Intent.ACTION_SCREEN_OFF  );

        BroadcastReceiver mReceiver = new ScreenStateBroadcastReceiver();
        app_context.registerReceiver( mReceiver, filter );

        try {
            // By default several requests may be outstanding and a missing socket is opened on
            // demand; callers can change these after init.
            user_pref.put( "single_request_only", "false" );
            user_pref.put( "http_like_request_enabled", "true" );
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        }
    }

    public static Ringtone ringtone_media = null;
    public static boolean ringtone_is_ringing = false;
    /**
     * Holds the 30-second auto-stop; a new start clears it first, so only one stop is pending.
     */
    final private static Handler rington_handler = new Handler();

    /**
     * Starting while already ringing is ignored and does not extend the 30-second stop. Stopping
     * works only while it rings, and the Ringtone object is reused across calls.
     */
    public static void playRingTone( boolean p ) {

        if ( p == true ) {
            if ( ringtone_is_ringing == false ) {
                if ( ringtone_media == null ) {
                    Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    ringtone_media = RingtoneManager.getRingtone( app_context, ring );
                }

                ringtone_is_ringing = true;
                ringtone_media.play();

                // stop ringing after 30 seconds
                rington_handler.removeCallbacksAndMessages(null);
                rington_handler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        playRingTone( false );
                    }
                }, 30000L );
            }
        } else { // ringtone is false
            if ( ringtone_is_ringing == true && ringtone_media != null ) {
                ringtone_is_ringing = false;
                ringtone_media.stop();
            }
        }
    }

    /**
     * Logs the screen state on every call and returns the opposite of PowerManager.isScreenOn().
     */
    public static boolean isScreenOff() {

        PowerManager pm = (PowerManager) app_context.getSystemService(Context.POWER_SERVICE);

        if ( pm.isScreenOn() )   printLog( "isScreenOff: on" );
        else                            printLog( "isScreenOff: off" );

        return !pm.isScreenOn();
    }
    
    /**
     * Creates the lock only once minder is set; before that the call does nothing. The partial
     * lock is acquired with no timeout and is held until releaseWakeLock.
     */
    public static void acquireWakeLock() {
        
        if ( wakelock == null && minder != null ) {
        // initialize wake lock
        StringBuffer buff = new StringBuffer("com.jalnelia.tt.Connection" );
        PowerManager pm = (PowerManager)minder.getSystemService(Context.POWER_SERVICE);
        wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, buff.toString());
        }

        // acquire wake lock
        if ( wakelock != null && wake_lock_acquired == false ) {
            wakelock.acquire();
            wake_lock_acquired = true;
        }
    }
    
    public static void releaseWakeLock() {
        if ( wakelock != null && wake_lock_acquired == true ) {
            wakelock.release();
            wake_lock_acquired = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ( intent.getAction().equalsIgnoreCase( ConnectivityManager.CONNECTIVITY_ACTION ) ) {
            if ( isInternet( context ) )
                printLog( "Broadcast: new connection!" );
            else
                printLog( "Broadcast: lost connection!" );
        }

        if ( intent.getAction().equalsIgnoreCase( Intent.ACTION_BOOT_COMPLETED) ) {
            printLog( "Broadcast: boot complete" );
            init_asap( context.getApplicationContext() );
        }
    }

    /**
     * Returns true whenever getActiveNetworkInfo gives a non-null value; any exception gives
     * false.
     */
    public boolean isInternet( Context context ) {
        boolean b = false;  // No Internet By Default
        try {
            ConnectivityManager IM = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = IM.getActiveNetworkInfo();
            if ( info != null )
                b = true;
        }
        catch ( Exception e ) {
            printLog( "Broadcast: isInternet exception!" );
        }

        return b;
    }

    /**
     * Logs the stack trace, then passes the crash to the handler that was the default when the
     * class loaded.
     */
    private static class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            printException( exception );

            if ( previousHandler != null )
                previousHandler.uncaughtException(thread, exception);
        }
    };
    
    /**
     * Turning the screen on stops any ringing ringtone; turning it off is only logged.
     */
    private static class ScreenStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equalsIgnoreCase( Intent.ACTION_SCREEN_OFF ) )
                printLog( "Broadcast: screen off" );

            if ( intent.getAction().equalsIgnoreCase( Intent.ACTION_SCREEN_ON ) )  {
                printLog( "Broadcast: screen on" );
                playRingTone( false );
            }
        }
    }

    /**
     * A null throwable logs nothing; otherwise the full stack trace is logged as one entry.
     */
    public static void printException( Throwable exception ) {
        if ( exception == null )
            return;

        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        printLog( stacktrace );
    }

    /**
     * The write lock keeps appends from different threads from interleaving in the log file.
     */
    private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

    /**
     * Each file entry is the date, two stack frame locations, the message and a blank line. File
     * errors are swallowed, so logging never throws to the caller.
     */
    public static void printLog( String log ) {

        if ( DEBUG ) {
            Log.e("APIConnection", log);

        if ( !logfile.equals("") ) {

            rwl.writeLock().lock();
            try {
            File debugfile = new File( logfile );
            BufferedWriter bfw = new BufferedWriter( new FileWriter( debugfile, true) );
            String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
            bfw.write(mydate); bfw.newLine();   
            bfw.write(getStackInfo());
            bfw.newLine(); 
            bfw.write( log );
            bfw.newLine(); bfw.newLine(); bfw.close();
            } catch (Exception e) {
                // ignore!
            }
            
            rwl.writeLock().unlock();
        }

        }
    }

    /**
     * Whole seconds since the epoch, narrowed to int.
     */
    public static int getUnixTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Reports file and line for stack frames 4 and 5 of the current thread, so the frames it names
     * depend on how deep it is called; here it is called from inside printLog.
     */
    public static String getStackInfo() {
        StackTraceElement frame = Thread.currentThread().getStackTrace()[4];
        String line = Integer.toString( frame.getLineNumber() );
        String file = frame.getFileName();
        String rt = file + ": " + line;

        frame = Thread.currentThread().getStackTrace()[5];
        line = Integer.toString( frame.getLineNumber() );
        file = frame.getFileName();
        return ( rt + "\n" + file + ": " + line );
    }

}
