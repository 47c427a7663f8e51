package com.jalnelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.hyphenate.chat.EMClient;
import com.jalnelia.activity.LoginActivity_;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.grobal.AppManager;
import com.jalnelia.misc.ApplicationPlus;
import com.jalnelia.misc.Cache;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.utils.DbUtilsPlus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tongbu121.app.stu.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.BackendServer;

/**
 * Shared test support. API:
 * <ul>
 * <li>{@link #reset()}: call first in every test (@Before), not later (live activities still get answers). Starts the backend replacement once per JVM (sets
 * app.host before the app's Internet class loads) and clears the app's static state left by an earlier test
 * (Cache, DbUtilsPlus, VolleyPlus' queue, the activity stack, the chat user, the image loader); goes online.</li>
 * <li>{@link #server()}: the running BackendServer.</li>
 * <li>{@link #waitFor(Callable)}: idles the main looper and sleeps briefly until the condition holds; fails after
 * ~15 s.</li>
 * <li>{@link #startLogin(boolean)}: the login screen as the launcher starts it, set up and visible.</li>
 * <li>{@link #login(String, String)}: logs in through the login screen as a user would (types, taps) and returns
 * the started MainActivity_, set up and visible. {@link #started(Activity, Class)} builds any activity an activity
 * started.</li>
 * <li>{@link #setOnline(boolean)}: offline = no active network (EaseCommonUtils.isNetWorkConnected is false) and the
 * backend drops every call unanswered.</li>
 * </ul>
 * Accounts: student1/123456, student2/123456.
 */
public final class AppTestSupport {

    private static BackendServer server;

    private AppTestSupport() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.host", server.baseUrl());
        }
        return server;
    }

    public static void reset() throws Exception {
        server();
        for (Field f : Cache.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) f.set(null, null);
        }
        if (staticField(DbUtilsPlus.class, "intence").get(null) != null) DbUtilsPlus.getIntence().clearDbUtils();
        Field queue = staticField(VolleyPlus.class, "mRequestQueue");
        if (queue.get(null) != null) {
            // a cancelled request's answer is not delivered to the previous test's screens
            ((RequestQueue) queue.get(null)).cancelAll((RequestQueue.RequestFilter) r -> true);
            ((RequestQueue) queue.get(null)).stop();
        }
        queue.set(null, null);
        staticField(VolleyPlus.class, "volley").set(null, null);
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        List<?> activities = (List<?>) stack.get(AppManager.getAppManager());
        for (Object o : activities) {
            // the previous test's windows would still be laid out, reading the cleared Cache
            View decor = ((Activity) o).getWindow().peekDecorView();
            if (decor instanceof ViewGroup) ((ViewGroup) decor).removeAllViews();
        }
        activities.clear();
        EMClient.getInstance().logout(false, null);
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ApplicationPlus.getInstance()));
        setOnline(true);
    }

    private static Field staticField(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) fail("condition not met within 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static LoginActivity_ startLogin(boolean manual) {
        Intent intent = new Intent(ApplicationPlus.getInstance(), LoginActivity_.class).putExtra("isManualLogin", manual);
        return Robolectric.buildActivity(LoginActivity_.class, intent).setup().visible().get();
    }

    public static MainActivity_ login(String account, String password) {
        LoginActivity_ login = startLogin(true);
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.vLogin).performClick();
        return started(login, MainActivity_.class);
    }

    /** Waits until {@code from} has started an activity of {@code type} and builds it, set up and visible. */
    public static <T extends Activity> T started(final Activity from, Class<T> type) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().visible().get();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationPlus.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        server().offline = !online;
    }
}
