package com.jalnelia.activity.question;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.jalnelia.activity.ImageActivity_;
import com.jalnelia.activity.ReadSubjectActivity_;
import com.jalnelia.common.GlobalValue;
import com.jalnelia.misc.Cache;
import com.jalnelia.utils.MapParcel;
import com.jalnelia.widget.AutoScrollViewPager;
import com.tongbu121.app.stu.R;
import com.wq.photo.PickActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("app.host", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // temporary until AppTestSupport: log in through the api and fill Cache as LoginActivity does
    static void login(String name) throws Exception {
        JSONObject r = post(new JSONObject().put("obj", "person").put("act", "login")
                .put("data", new JSONObject().put("login_name", name).put("login_passwd", "123456")));
        JSONObject data = r.getJSONObject("data"), cfg = data.getJSONObject("config");
        Cache.token = data.getString("token");
        Cache.userID = data.getJSONObject("userInfo").getString("id");
        Cache.imgHost = cfg.getString("quizDownloadUrl");
        Cache.imgMini = cfg.getString("miniSuffix");
        Cache.imgOri = cfg.getString("oriSuffix");
    }

    static JSONObject post(JSONObject req) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/http").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(req.put("token", Cache.token).toString().getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    static JSONObject api(String obj, String act, JSONObject data) throws Exception {
        return post(new JSONObject().put("obj", obj).put("act", act).put("data", data)).getJSONObject("response");
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap, which (unlike performClick) respects setClickable(false). */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The question screen as home opens it for an open task. */
    static Activity openTask(String id, String taskId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "00C");
        map.put("taskId", taskId);
        Intent i = ReadSubjectActivity_.intent(RuntimeEnvironment.getApplication()).extra("mapParcel", new MapParcel(map)).get();
        return Robolectric.buildActivity(ReadSubjectActivity_.class, i).setup().get();
    }

    static List<String> titles(ViewGroup g, List<String> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ViewGroup) titles((ViewGroup) v, out);
            else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    static File png(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static Activity start(Intent i) throws Exception {
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void questionShowsAnswersOnceAndOpensTheViewer() throws Exception {
        login("student1");
        final Activity a = openTask("q101", "t501");
        final TextView title = a.findViewById(R.id.tvTitle);
        await(() -> "二次函数练习第3题".equals(title.getText().toString()));
        AutoScrollViewPager pager = a.findViewById(R.id.mPosterPager);
        assertEquals(2, pager.getAdapter().getCount());

        final ViewGroup answers = a.findViewById(R.id.layAnswer);
        tap(a.findViewById(R.id.vAnswer));
        await(() -> answers.getChildCount() > 0);
        tap(a.findViewById(R.id.vAnswer));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.getChildCount());
        List<String> t = titles(answers, new ArrayList<>());
        assertEquals(List.of("标准答案", "老师课堂答案"), t);

        pager.getChildAt(1).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity_.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        String[] urls = viewer.getStringArrayExtra("urlArr");
        assertEquals(Cache.imgHost + "q101b", urls[1]);
        android.support.v4.view.ViewPager vp = start(viewer).findViewById(R.id.vpImages);
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void aQuestionWithoutAnswersSaysSo() throws Exception {
        login("student1");
        Activity a = openTask("q107", "t503");
        final TextView title = a.findViewById(R.id.tvTitle);
        await(() -> title.getText().length() > 0);
        tap(a.findViewById(R.id.vAnswer));
        await(() -> "暂无答案".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layAnswer)).getChildCount());
    }

    static boolean taskDone(String id) throws Exception {
        JSONArray itms = api("index", "Info", new JSONObject()).getJSONArray("itms");
        for (int i = 0; i < itms.length(); i++) {
            JSONArray tasks = itms.getJSONObject(i).optJSONArray("tasks");
            for (int j = 0; tasks != null && j < tasks.length(); j++)
                if (id.equals(tasks.getJSONObject(j).getString("id"))) return "00B".equals(tasks.getJSONObject(j).getString("status"));
        }
        throw new AssertionError("no task " + id);
    }

    /** Picks the newest picture in the photo picker stand-in, as the user would. */
    static void pick(Activity a) {
        a.findViewById(R.id.ivAddPhoto).performClick();
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        PickActivity p = Robolectric.buildActivity(PickActivity.class, i).setup().get();
        ListView list = findList((ViewGroup) p.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof ViewGroup && findList((ViewGroup) v) != null) return findList((ViewGroup) v);
        }
        return null;
    }

    @Test
    public void anAnswerUploadMarksTheTaskDone() throws Exception {
        login("student2");
        Activity q = openTask("q104", "t503");
        await(() -> ((TextView) q.findViewById(R.id.tvTitle)).getText().length() > 0);
        q.findViewById(R.id.vHomework).performClick();
        final Activity a = start(shadowOf(q).getNextStartedActivityForResult().intent);
        a.findViewById(R.id.vComfirm).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertFalse(taskDone("q104"));

        png("answer.png");
        pick(a);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.layIVs)).getChildCount());
        ((EditText) a.findViewById(R.id.etDescribe)).setText("我的答案");
        a.findViewById(R.id.vComfirm).performClick();
        await(a::isFinishing);
        assertTrue(taskDone("q104"));
        JSONArray details = api("questions", "Info", new JSONObject().put("id", "q104")).getJSONObject("info").getJSONArray("details");
        JSONObject mine = details.getJSONObject(details.length() - 1);
        assertEquals("我的答案", mine.getString("description"));
        assertEquals(4, mine.getInt("answerType"));
        assertTrue(mine.getString("content").startsWith("up"));
    }

    @Test
    public void aPublishedPostAppearsInTheFeed() throws Exception {
        login("student2");
        Application app = RuntimeEnvironment.getApplication();
        Intent i = PublishActivity_.intent(app).extra("uri", Uri.fromFile(png("post.png"))).get();
        Activity a = start(i);
        ((EditText) a.findViewById(R.id.etDescribe)).setText("今天学了二次函数");
        a.findViewById(R.id.vComfirm).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "pubActivity".equals(b.getAction())));
        JSONArray items = api("track", "Get", new JSONObject().put("pageSize", "10").put("pageIndex", "0")).getJSONArray("infos");
        assertEquals("今天学了二次函数", items.getJSONObject(0).getString("text"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQuestionUploadFromAChatReachesTheServer() throws Exception {
        login("student2");
        GlobalValue.chatSubject = "wuli";
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.fromFile(png("question.png"));
        Activity a = start(QuesUploadActivity_.intent(app).get());
        pick(a);
        ((EditText) a.findViewById(R.id.etDescribe)).setText("这题不会");
        a.findViewById(R.id.vComfirm).performClick();
        await(a::isFinishing);
        Intent chat = shadowOf(app).getBroadcastIntents().stream().filter(b -> "chatActivity".equals(b.getAction())).findFirst().get();
        assertEquals(uri, chat.getParcelableExtra("uri"));
        Field f = BackendServer.class.getDeclaredField("questions");
        f.setAccessible(true);
        JsonObject q = ((Map<String, JsonObject>) f.get(server)).values().stream().filter(x -> "这题不会".equals(x.get("description").getAsString())).findFirst().get();
        assertEquals("wuli", q.get("subject").getAsString());
        assertEquals("u1002", q.get("studentId").getAsString());
        assertTrue(q.getAsJsonArray("details").get(0).getAsJsonObject().get("content").getAsString().startsWith("up"));
    }
}
