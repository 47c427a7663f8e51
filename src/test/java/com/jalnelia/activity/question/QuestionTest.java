/*
 * Robolectric tests that start from the home cover flow, the feed tab or the messages tab and
 * check both the screens and the backend state, which is read by reflection. setUp snapshots three
 * BackendServer fields as JSON. restoreServer waits, runs pending main-looper work, then rewrites
 * those fields in place while holding the server's lock. openFromHome, position and status find a
 * VOTask by id in the cover flow, tap sends real touch events, and png with pick writes a picture
 * and runs PickActivity so its result reaches the screen that asked.
 */
package com.jalnelia.activity.question;

import static com.jalnelia.AppTestSupport.login;
import static com.jalnelia.AppTestSupport.started;
import static com.jalnelia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMConversation;
import com.jalnelia.AppTestSupport;
import com.jalnelia.activity.ChatActivity_;
import com.jalnelia.activity.ImageActivity_;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.activity.ReadSubjectActivity_;
import com.jalnelia.bean.VOTask;
import com.jalnelia.bean.VOTrackItem;
import com.jalnelia.fragemnt.DynamicFragment;
import com.jalnelia.fragemnt.MessageFragment;
import com.jalnelia.misc.Cache;
import com.jalnelia.upload.Constants;
import com.jalnelia.upload.CreateBmpFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tongbu121.app.stu.R;
import com.wq.photo.PickActivity;
import com.wq.photo.widget.PickConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/** Question and answers, the picture viewer, answer upload, post publishing, question upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionTest {

    /**
     * Maps each BackendServer field name to its JSON snapshot. JUnit creates a new test instance
     * per test, so this map starts empty each time.
     */
    private final Map<String, String> saved = new HashMap<>();

    /**
     * The backend's questions, tasks and posts as JSON, put back after each test (once the answers still on their way
     * have arrived) so that its writes and late answers reach no other test.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Serializing to a string makes the snapshot independent of later changes to the live map
        // or list.
        for (String name : new String[]{"questions", "tasks", "tracks"}) saved.put(name, new Gson().toJson(state(name)));
    }

    @After
    @SuppressWarnings("unchecked")
    public void restoreServer() throws Exception {
        // The fixed 500 ms wait, followed by running the queued main-looper tasks, lets callbacks
        // of requests still in flight finish before the state is rewritten.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // This is the same lock aQuestionWithoutDetailsShowsItsTitle takes when it edits a
        // question, so the restore and that edit cannot interleave.
        synchronized (AppTestSupport.server()) {
            for (Map.Entry<String, String> e : saved.entrySet()) {
                Object now = state(e.getKey());
                JsonElement old = JsonParser.parseString(e.getValue());
                // Questions are held as a Map keyed by id, the others as a List. The contents are
                // replaced in place instead of reassigning the field, so any reference to the same
                // object sees the restored data; list order follows the JSON array.
                if (now instanceof Map) {
                    ((Map<String, JsonObject>) now).clear();
                    for (Map.Entry<String, JsonElement> q : old.getAsJsonObject().entrySet()) ((Map<String, JsonObject>) now).put(q.getKey(), q.getValue().getAsJsonObject());
                } else {
                    ((List<JsonObject>) now).clear();
                    for (JsonElement t : old.getAsJsonArray()) ((List<JsonObject>) now).add(t.getAsJsonObject());
                }
            }
        }
    }

    static Object state(String name) throws Exception {
        Field f = BackendServer.class.getDeclaredField(name);
        f.setAccessible(true);
        // Returns the server's live object, not a copy, so any change made through it changes the
        // backend.
        return f.get(AppTestSupport.server());
    }

    /** Taps the open task of question {@code id} in home's cover flow. */
    static ReadSubjectActivity_ openFromHome(MainActivity_ main, String id) {
        final AdapterView<?> flow = main.findViewById(R.id.fancyCoverFlow);
        // The adapter can be null until home has loaded; position returns -1 in that case, so the
        // wait keeps polling instead of failing.
        waitFor(() -> position(flow, id) >= 0);
        flow.performItemClick(null, position(flow, id), 0);
        ReadSubjectActivity_ q = started(main, ReadSubjectActivity_.class);
        // A non-empty title is taken as the sign that the question's details have arrived.
        waitFor(() -> ((TextView) q.findViewById(R.id.tvTitle)).getText().length() > 0);
        return q;
    }

    static int position(AdapterView<?> flow, String id) {
        // A linear scan that returns the first index whose VOTask id matches, or -1 if none
        // matches or there is no adapter yet.
        for (int i = 0; flow.getAdapter() != null && i < flow.getAdapter().getCount(); i++)
            if (id.equals(((VOTask) flow.getItemAtPosition(i)).getId())) return i;
        return -1;
    }

    static String status(MainActivity_ main, String id) {
        AdapterView<?> flow = main.findViewById(R.id.fancyCoverFlow);
        waitFor(() -> position(flow, id) >= 0);
        // The returned status string lets tests compare a task before and after an action, for
        // example "00A" becoming "00B" once an answer is uploaded.
        return ((VOTask) flow.getItemAtPosition(position(flow, id))).getStatus();
    }

    /** A finger tap, which (unlike performClick) is refused by a view made unclickable. */
    static void tap(View v) {
        // Both events share the down time t, and the up event comes 50 ms later at the point (1,1)
        // inside the view. Idling afterwards runs the click that touch handling posts on
        // ACTION_UP.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(ViewGroup g, List<String> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // The tree is walked depth-first in child order. Visibility is checked only on the
            // TextView itself, so a visible TextView inside a hidden group is still collected;
            // buttons and edit fields count, since they extend TextView.
            if (v instanceof ViewGroup) titles((ViewGroup) v, out);
            else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** Puts a PNG in the device's pictures folder, where the picker stand-in finds it. */
    static File png(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is needed because the public pictures folder may not exist yet; a file of the
        // same name is overwritten.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks the first picture the picker stand-in lists, as the user would; the result goes back to {@code a}. */
    static void pick(Activity a, View button) {
        button.performClick();
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        // The button must have started an activity for result with the picker's request code.
        // PickActivity is built from that same intent so it sees the extras the app sent.
        assertEquals(PickConfig.PICK_REQUEST_CODE, i.requestCode);
        PickActivity p = Robolectric.buildActivity(PickActivity.class, i.intent).setup().visible().get();
        ListView list = findList((ViewGroup) p.getWindow().getDecorView());
        // The first row of the first ListView in the picker's window is clicked, so the picture
        // chosen is whichever the picker lists first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The picker's result code and data are handed back to a as if the picker had finished,
        // and idling lets a process them.
        shadowOf(a).receiveResult(i.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Depth-first search that returns the first ListView found, or null if the tree has
            // none.
            ListView l = v instanceof ListView ? (ListView) v : v instanceof ViewGroup ? findList((ViewGroup) v) : null;
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void questionShowsAnswersOnceAndAPictureOpensTheViewer() throws Exception {
        ReadSubjectActivity_ q = openFromHome(login("student1", "123456"), "q101");
        assertEquals("二次函数练习第3题", ((TextView) q.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = q.findViewById(R.id.mPosterPager);
        // q101 has two pictures, so the poster pager must have two pages.
        assertEquals(2, pager.getAdapter().getCount());

        ViewGroup answers = q.findViewById(R.id.layAnswer);
        tap(q.findViewById(R.id.vAnswer));
        waitFor(() -> answers.getChildCount() > 0);
        // A second tap on the same button must not add a second answer block. The 1.5 s sleep and
        // idle give any extra request time to come back before the child count is checked.
        tap(q.findViewById(R.id.vAnswer));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.getChildCount());
        assertEquals(List.of("标准答案", "老师课堂答案"), titles(answers, new ArrayList<>()));

        // Clicking page 1 has to start ImageActivity_ at position 1 with every picture url.
        // peekNextStartedActivity leaves the intent queued so that started can still consume it.
        pager.getChildAt(1).performClick();
        Intent viewer = shadowOf(q).peekNextStartedActivity();
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(Cache.imgHost + "q101b", viewer.getStringArrayExtra("urlArr")[1]);
        ViewPager pages = started(q, ImageActivity_.class).findViewById(R.id.vpImages);
        assertEquals(2, pages.getAdapter().getCount());
        // The viewer opens on the page that was tapped, not on the first page.
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aQuestionWithoutAnswersSaysSo() {
        ReadSubjectActivity_ q = openFromHome(login("student1", "123456"), "q107");
        tap(q.findViewById(R.id.vAnswer));
        // q107 has no answers, so the tap only shows the toast and adds no child to layAnswer.
        waitFor(() -> "暂无答案".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewGroup) q.findViewById(R.id.layAnswer)).getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQuestionWithoutDetailsShowsItsTitle() throws Exception {
        MainActivity_ main = login("student1", "123456");
        // The returned status is ignored; the call only waits until home lists q107, so the cover
        // flow is loaded before the backend question is edited.
        status(main, "q107");
        synchronized (AppTestSupport.server()) {
            ((Map<String, JsonObject>) state("questions")).get("q107").add("details", new JsonArray());
        }
        ReadSubjectActivity_ q = openFromHome(main, "q107");
        assertEquals("完形填空练习", ((TextView) q.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void anHtmlQuestionLoadsItsPage() {
        ReadSubjectActivity_ q = openFromHome(login("student2", "123456"), "q108");
        WebView page = q.findViewById(R.id.wvHtmlContent);
        assertEquals(View.VISIBLE, page.getVisibility());
        // For student2's q108 the content is a web page, loaded from the server's base url
        // followed by the question path.
        assertEquals(AppTestSupport.server().baseUrl() + "page/question/q108", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anAnswerUploadMarksTheTaskDoneOnHome() throws Exception {
        MainActivity_ main = login("student2", "123456");
        assertEquals("00A", status(main, "q104"));
        ReadSubjectActivity_ q = openFromHome(main, "q104");
        q.findViewById(R.id.vHomework).performClick();
        // The intent is only peeked, so started can consume it, and it is kept as request for
        // handing the answer screen's result back to q later.
        Intent request = shadowOf(q).peekNextStartedActivity();
        QuesAnswerActivity_ a = started(q, QuesAnswerActivity_.class);

        a.findViewById(R.id.vComfirm).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give a delayed finish time to happen; without a picture the screen
        // must stay open.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());

        png("answer.png");
        pick(a, a.findViewById(R.id.ivAddPhoto));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.layIVs)).getChildCount());
        ((EditText) a.findViewById(R.id.etDescribe)).setText("我的答案");
        AppTestSupport.setOnline(false);
        // This watchdog interrupts the test thread after 20 s, so a confirm click that never
        // returns cannot hang the run.
        Thread ui = Thread.currentThread(), dog = new Thread(() -> {
            try {
                Thread.sleep(20000);
                ui.interrupt();
            } catch (InterruptedException e) {
            }
        });
        dog.start();
        a.findViewById(R.id.vComfirm).performClick(); // waits for the failed upload
        // dog still being alive proves the click returned within the 20 s.
        assertTrue("confirm still waits after a failed upload", dog.isAlive());
        // Interrupting the watchdog makes its sleep throw, which is caught, so the thread ends
        // without interrupting the test thread later.
        dog.interrupt();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // After the failed upload the shade has to be hidden again and the screen left open, so
        // the user can retry.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.vShade).getVisibility());
        AppTestSupport.setOnline(true);
        a.findViewById(R.id.vComfirm).performClick();
        waitFor(a::isFinishing);
        // The answer screen's result is passed to the question screen, which must then finish as
        // well.
        shadowOf(q).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(q.isFinishing());

        // A fresh login reloads home, where q104's status has changed from "00A" to "00B".
        assertEquals("00B", status(login("student2", "123456"), "q104"));
    }

    /** No screen passes a camera result or a content Uri to the picture factory yet, so it is called as the answer screen holds it. */
    @Test
    public void aCameraResultWithoutItsFileAndAPictureWithoutARowReportNull() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The observer registration is overridden to do nothing. The cursor has only the DATA
        // column and no rows, and it is set as the content resolver's cursor, so any query returns
        // it.
        RoboCursor none = new RoboCursor() {
            @Override
            public void registerContentObserver(ContentObserver observer) { }
        };
        none.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        none.setResults(new Object[0][]);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(none);
        Activity a = Robolectric.setupActivity(Activity.class);
        List<String> got = new ArrayList<>();
        // A camera result with no data intent and a content Uri with no matching row must each
        // report null to the callback.
        new CreateBmpFactory(a).getBitmapFilePath(Constants.PHOTO_REQUEST_CAREMA, Activity.RESULT_OK, null, got::add);
        CreateBmpFactory.getPathFromUri(a, Uri.parse("content://media/external/images/media/9"), got::add);
        // Arrays.asList is used because List.of rejects null elements.
        assertEquals(Arrays.asList(null, null), got);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecroppedAnswerSendsOnlyTheCrop() throws Exception {
        ReadSubjectActivity_ q = openFromHome(login("student2", "123456"), "q104");
        q.findViewById(R.id.vHomework).performClick();
        Intent request = shadowOf(q).getNextStartedActivity(); // as after a crop on the question screen:
        // The uri extra points at crop.png and uriCrop at photo.png, which puts the answer screen
        // in the state it has after a crop on the question screen.
        request.putExtra("uri", Uri.fromFile(png("crop.png"))).putExtra("uriCrop", Uri.fromFile(png("photo.png")));
        QuesAnswerActivity_ a = Robolectric.buildActivity(QuesAnswerActivity_.class, request).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) a.findViewById(R.id.layIVs)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // Tapping the first thumbnail has to start a crop for result with request code 2. The 30
        // by 30 bitmap returned in the "data" extra replaces the picture.
        assertEquals(2, crop.requestCode);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        a.findViewById(R.id.vComfirm).performClick();
        waitFor(a::isFinishing);
        JsonArray details = ((Map<String, JsonObject>) state("questions")).get("q104").getAsJsonArray("details");
        // The newest detail of q104 has to hold one comma-separated entry, meaning only the crop
        // was sent and not the original as well.
        assertEquals(1, details.get(details.size() - 1).getAsJsonObject().get("content").getAsString().split(",").length);
    }

    @Test
    public void aFeedPicturePublishesAPostAndTheFeedReloads() throws Exception {
        MainActivity_ main = login("student2", "123456");
        main.findViewById(R.id.tabDynamic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DynamicFragment feed = null;
        // If no DynamicFragment is attached, feed stays null and the test fails with a
        // NullPointerException on the next use.
        for (Fragment f : main.getFragmentManager().getFragments()) if (f instanceof DynamicFragment) feed = (DynamicFragment) f;
        png("post.png");
        // The picker is started by the feed's upload button, so its result goes to main, which
        // then has to start PublishActivity_.
        pick(main, feed.getView().findViewById(R.id.vUploadImg));
        PublishActivity_ p = started(main, PublishActivity_.class);
        assertEquals(1, ((ViewGroup) p.findViewById(R.id.layIVs)).getChildCount());
        ((EditText) p.findViewById(R.id.etDescribe)).setText("今天学了二次函数");
        p.findViewById(R.id.vComfirm).performClick();
        waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.rlv)).getRefreshableView();
        // getHeaderViewsCount is added because the pull-to-refresh list's adapter also counts
        // header rows, so the first post sits at that index.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && "今天学了二次函数".equals(((VOTrackItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getText()));
        assertTrue(((VOTrackItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getImgs().startsWith("up"));
        // After the sleep and idle, the ids must be unique, so the two reloads together still list
        // each post once with the new post first.
        Thread.sleep(1500); // the reload sent after the picture upload answers too
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof VOTrackItem) ids.add(((VOTrackItem) list.getAdapter().getItem(i)).getId());
        assertEquals(ids.size(), new HashSet<>(ids).size());
        assertEquals("今天学了二次函数", ((VOTrackItem) list.getAdapter().getItem(list.getHeaderViewsCount())).getText());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aQuestionUploadSendsTheChatSubjectAndReturnsThePicture() throws Exception {
        MainActivity_ main = login("student2", "123456");
        main.findViewById(R.id.tabMessage).performClick();
        ListView contacts = null;
        for (Fragment f : main.getFragmentManager().getFragments()) if (f instanceof MessageFragment) contacts = f.getView().findViewById(R.id.lv);
        ListView lv = contacts;
        waitFor(() -> lv.getAdapter().getCount() > 0);
        // Every row whose user name matches is clicked, not only the first; a single match gives a
        // single click.
        for (int i = 0; i < lv.getCount(); i++) if ("13900000101".equals(((EMConversation) lv.getItemAtPosition(i)).getUserName())) lv.performItemClick(null, i, 0);
        ChatActivity_ chatScreen = started(main, ChatActivity_.class);
        chatScreen.findViewById(R.id.vQuestion).performClick();
        QuesUploadActivity_ a = started(chatScreen, QuesUploadActivity_.class);
        // The Uri is taken from the file before the pick, so it can be compared with the one the
        // broadcast carries.
        Uri uri = Uri.fromFile(png("question.png"));
        pick(a, a.findViewById(R.id.ivAddPhoto));
        ((EditText) a.findViewById(R.id.etDescribe)).setText("这题不会");
        a.findViewById(R.id.vComfirm).performClick();
        waitFor(a::isFinishing);
        Intent chat = null;
        // The last application broadcast with action "chatActivity" is kept, and it must carry the
        // picked picture's Uri back to the chat.
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) if ("chatActivity".equals(b.getAction())) chat = b;
        assertNotNull(chat);
        assertEquals(uri, chat.getParcelableExtra("uri"));
        JsonObject q = null;
        // The uploaded question is found by its description, because its id is assigned by the
        // server.
        for (JsonObject x : ((Map<String, JsonObject>) state("questions")).values())
            if ("这题不会".equals(x.get("description").getAsString())) q = x;
        assertEquals("shuxue", q.get("subject").getAsString());
        assertEquals("u1002", q.get("studentId").getAsString());
        assertTrue(q.getAsJsonArray("details").get(0).getAsJsonObject().get("content").getAsString().startsWith("up"));
    }
}
