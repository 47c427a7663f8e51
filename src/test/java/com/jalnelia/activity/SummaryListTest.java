/*
 * Robolectric tests for the summary and task list screens. Each test logs in as student1, taps a
 * menu item on the home screen to start a list screen, and polls that screen's ListView until the
 * expected ids appear. The tests then follow a tap further: the subject and popup filters and the
 * offline reload, opening WebActivity_ with url and type extras, sharing a monthly summary that
 * reaches BackendServer, and a download link that UpdateService_ turns into an install intent.
 * setUp must run first because open and openItem click on the main it stores.
 */
package com.jalnelia.activity;

import static com.jalnelia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalnelia.AppTestSupport;
import com.jalnelia.activity.summary.SummaryClassActivity_;
import com.jalnelia.activity.summary.SummaryMonthActivity_;
import com.jalnelia.activity.summary.TaskCheckActivity_;
import com.jalnelia.activity.summary.TaskQueryActivity_;
import com.jalnelia.activity.summary.TaskWrongActivity_;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.UpdateService_;
import com.tongbu121.app.stu.R;
import com.valritec.entity.ClassSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SummaryListTest {
    /**
     * Home screen returned by the login in setUp; open and openItem start every screen from it.
     */
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // reset runs before login so that the login and every later step start from the state
        // reset leaves, not from an earlier test's.
        main = AppTestSupport.login("student1", "123456");
    }

    <T extends Activity> T open(int menuItem, Class<T> screen) {
        // The click has to start an activity of class screen, because started builds the activity
        // from the intent main recorded and expects it to match.
        main.findViewById(menuItem).performClick();
        return AppTestSupport.started(main, screen);
    }

    static List<String> ids(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        List<String> ids = new ArrayList<>();
        // Every adapter item is cast to ClassSummary in adapter order, so ids only works on
        // screens whose R.id.lv adapter holds ClassSummary items; the task lists rely on that too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) ids.add(((ClassSummary) lv.getAdapter().getItem(i)).getId());
        return ids;
    }

    static void shows(Activity a, String... expected) {
        // waitFor polls until the ids equal expected exactly and in order. For example, shows(a,
        // "cs2") keeps waiting while cs1 is still listed, and with no ids given it waits for an
        // empty list.
        waitFor(() -> ids(a).equals(List.of(expected)));
    }

    @Test
    public void classSummariesFilterBySubjectAndShowTheStoredCopyOffline() {
        Activity a = open(R.id.vSummaryClass, SummaryClassActivity_.class);
        shows(a, "cs1", "cs2", "cs3");
        a.findViewById(R.id.vSubject).performClick();
        // Choosing the English entry in the subject dialog narrows the three summaries down to
        // cs2.
        ShadowDialog.getLatestDialog().findViewById(R.id.english_img).performClick();
        shows(a, "cs2");
        a.findViewById(R.id.vTitleRight).performClick();
        // The filter is a PopupWindow, not a dialog, so it is fetched through the application
        // shadow rather than through ShadowDialog.
        View popup = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.math_chk).performClick();
        popup.findViewById(R.id.confirm_btn).performClick();
        shows(a, "cs1");
        AppTestSupport.setOnline(false);
        // The screen is reopened offline and still shows only cs1, so the stored copy holds the
        // last filtered result rather than all three summaries.
        Activity offline = open(R.id.vSummaryClass, SummaryClassActivity_.class);
        shows(offline, "cs1");
    }

    @Test
    public void taskListsOfEachTypeOpenTheirPages() {
        shows(open(R.id.vCheck, TaskCheckActivity_.class), "tk1", "tk2");
        shows(open(R.id.vWrong, TaskWrongActivity_.class), "tk5", "tk6");
        Activity query = open(R.id.vQuery, TaskQueryActivity_.class);
        shows(query, "tk3", "tk4");
        ListView lv = query.findViewById(R.id.lv);
        // Position 1 is the second row, tk4, so the page url must end in tk4 and the type extra
        // must be "4".
        lv.performItemClick(null, 1, 1);
        Intent web = shadowOf(query).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals(Cache.taskPageUrlPre + "tk4", web.getStringExtra("url"));
        assertEquals("4", web.getStringExtra("type"));
    }

    WebActivity_ openItem(int menuItem, Class<? extends Activity> screen, int position) {
        Activity list = open(menuItem, screen);
        ListView lv = list.findViewById(R.id.lv);
        // The list fills asynchronously, so the test waits for more than position items; position
        // 0 needs at least one row before the click.
        waitFor(() -> lv.getAdapter().getCount() > position);
        lv.performItemClick(null, position, position);
        return AppTestSupport.started(list, WebActivity_.class);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void monthSummaryShareReachesTheServer() throws Exception {
        WebActivity_ web = openItem(R.id.vSummaryMonth, SummaryMonthActivity_.class, 0);
        web.findViewById(R.id.vTitleRight).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 of the share dialog is the first share target; the toast, the OnekeyShare log
        // entry and the server record all have to follow from this single click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("本月数学进步明显"));
        // BackendServer keeps shares in a private field, read here by reflection. The list is the
        // live object, so waitFor sees entries the server adds later.
        Field f = BackendServer.class.getDeclaredField("shares");
        f.setAccessible(true);
        List<JsonObject> shares = (List<JsonObject>) f.get(AppTestSupport.server());
        waitFor(() -> shares.stream().anyMatch(s -> s.get("user").getAsString().equals("u1001")));
        // The last entry is taken as the newest, once waitFor has seen at least one entry from
        // u1001.
        JsonObject s = shares.get(shares.size() - 1);
        assertEquals("2", s.get("type").getAsString());
        assertEquals("我的数学月度总结", s.get("shareTitle").getAsString());
        assertTrue(s.get("shareContent").getAsString().endsWith("ms1?share=1"));
    }

    @Test
    public void downloadLinkStartsUpdateThatOffersInstall() {
        WebActivity_ web = openItem(R.id.vQuery, TaskQueryActivity_.class, 0);
        WebView v = web.findViewById(R.id.vWeb);
        // A task page url returns false, so the WebView loads it itself; the apk link returns
        // true, meaning the client handles it by starting UpdateService_.
        assertFalse(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, Cache.taskPageUrlPre + "tk4"));
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://download.fir.im/apps/stu.apk"));
        Intent start = shadowOf(web).getNextStartedService();
        assertEquals(UpdateService_.class.getName(), start.getComponent().getClassName());
        // Robolectric only records the started service, so the test builds it from the recorded
        // intent and runs onStartCommand itself with flags 0 and startId 1.
        UpdateService_ service = Robolectric.buildService(UpdateService_.class, start).create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        // With exactly one request recorded, the first row of an unfiltered query is that request,
        // and its id is used to look the request up.
        Cursor c = dm.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request req = sdm.getRequest(id);
        assertEquals("http://download.fir.im/apps/stu.apk", shadowOf(req).getUri().toString());
        assertTrue(shadowOf(req).getDestination().toString().endsWith("stu.apk"));
        // The request is marked successful before the completion broadcast carries its id; idling
        // the main looper delivers the broadcast, and the service then has to start the install
        // activity.
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
