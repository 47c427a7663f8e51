package com.jalnelia.activity;

import static com.jalnelia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jalnelia.AppTestSupport;
import com.jalnelia.misc.UpdateService_;
import com.tongbu121.app.stu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        main = AppTestSupport.login("student1", "123456");
    }

    WebActivity_ openItem(int menuItem, int position) {
        Intent i = new Intent(main, WebActivity_.class).putExtra("url", "http://x/page/month/ms1").putExtra("type", "2").putExtra("id", "ms1")
                .putExtra("shareText", "我的数学月度总结").putExtra("shareUrl", "http://x/page/month/ms1?share=1").putExtra("title", "月度总结");
        return Robolectric.buildActivity(WebActivity_.class, i).setup().visible().get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void monthSummaryShareReachesTheServer() throws Exception {
        WebActivity_ web = openItem(R.id.vSummaryMonth, 0);
        web.findViewById(R.id.vTitleRight).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("本月数学进步明显"));
        Field f = BackendServer.class.getDeclaredField("shares");
        f.setAccessible(true);
        List<JsonObject> shares = (List<JsonObject>) f.get(AppTestSupport.server());
        waitFor(() -> shares.stream().anyMatch(s -> s.get("user").getAsString().equals("u1001")));
        JsonObject s = shares.get(shares.size() - 1);
        assertEquals("2", s.get("type").getAsString());
        assertEquals("我的数学月度总结", s.get("shareTitle").getAsString());
        assertTrue(s.get("shareContent").getAsString().endsWith("ms1?share=1"));
    }

    @Test
    public void downloadLinkStartsUpdateThatOffersInstall() {
        WebActivity_ web = openItem(R.id.vQuery, 0);
        WebView v = web.findViewById(R.id.vWeb);
        shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, "http://download.fir.im/apps/stu.apk");
        Intent start = shadowOf(web).getNextStartedService();
        assertEquals(UpdateService_.class.getName(), start.getComponent().getClassName());
        UpdateService_ service = Robolectric.buildService(UpdateService_.class, start).create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertEquals(1, sdm.getRequestCount());
        Cursor c = dm.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request req = sdm.getRequest(id);
        assertEquals("http://download.fir.im/apps/stu.apk", shadowOf(req).getUri().toString());
        assertTrue(shadowOf(req).getDestination().toString().endsWith("stu.apk"));
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
