/*
 * Robolectric tests drive the home screen after a real login and check its task cover flow,
 * messages, score pages, slogan and subject filter against the seeded data. home waits until the
 * fragment of the asked type has its view, a filled cover flow and, where the layout has one, a
 * message list adapter. The helpers texts and pages then read rows and score pages, and
 * assertShown checks task count, message count, actual score and slogan in one step. Tests cover
 * filtering by the subject row and the 更多 dialog, offline copies, a slogan saved to the server and
 * the narrow layout HomeFragment480.
 */
package com.jalnelia.fragemnt;

import static com.jalnelia.AppTestSupport.login;
import static com.jalnelia.AppTestSupport.reset;
import static com.jalnelia.AppTestSupport.setOnline;
import static com.jalnelia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fancycoverflow.FancyCoverFlow;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.activity.ReadSubjectActivity_;
import com.jalnelia.net.Internet;
import com.jalnelia.utils.MapParcel;
import com.jalnelia.widget.RoundProgressBar;
import com.jalnelia.widget.SpringProgressView;
import com.tongbu121.app.stu.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home screen as the main screen shows it after a login (student1 of the seed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from AppTestSupport.reset.
        reset();
    }

    static View home(Activity main, final Class<?> type) {
        // A one-slot array, so the lambda can hand the found view back out.
        final View[] v = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) v[0] = f.getView();
            FancyCoverFlow flow = v[0] == null ? null : v[0].findViewById(R.id.fancyCoverFlow);
            ListView msg = v[0] == null ? null : v[0].findViewById(R.id.lvMsg);
            // Ready once the cover flow has at least one task; a layout without lvMsg counts as
            // ready, one with it must also have its adapter.
            return flow != null && flow.getAdapter() != null && flow.getAdapter().getCount() > 0 && (msg == null || msg.getAdapter() != null);
        });
        return v[0];
    }

    /** Text of the given view in each row or cover the adapter view shows. */
    static List<String> texts(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return out;
    }

    /** The three score pages ("title score"), in page order. */
    static String pages(View home) {
        ViewPager vp = home.findViewById(R.id.vp);
        // Page 1 is the middle of three, so with it current all three pages are attached and the
        // pager reaches three children.
        vp.setCurrentItem(1, false);
        waitFor(() -> vp.getChildCount() == 3);
        String[] out = new String[3];
        for (int c = 0; c < 3; c++) {
            TextView title = vp.getChildAt(c).findViewById(R.id.tv_results);
            // Children need not follow page order, so each title's index among the three names
            // places it; a title outside them would give -1 and throw.
            int i = Arrays.asList("实际分数", "目标分数", "总分数").indexOf(title.getText().toString());
            out[i] = title.getText() + " " + ((TextView) vp.getChildAt(c).findViewById(R.id.tv_score)).getText();
        }
        return Arrays.toString(out);
    }

    private static void click(View home, int rowId, String subject) {
        RecyclerView row = home.findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tv = row.getChildAt(i).findViewById(R.id.tv);
            // Only laid-out children are searched, so the subject must be in view; every matching
            // child is clicked.
            if (tv.getText().toString().equals(subject)) tv.performClick();
        }
        waitFor(() -> true);
    }

    private static void assertShown(View home, int tasks, int messages, String actual, String slogan) {
        assertEquals(tasks, ((FancyCoverFlow) home.findViewById(R.id.fancyCoverFlow)).getAdapter().getCount());
        assertEquals(messages, ((ListView) home.findViewById(R.id.lvMsg)).getAdapter().getCount());
        // Only the actual score page is checked, by prefix, because the other pages differ between
        // tests.
        assertTrue(pages(home).startsWith("[实际分数 " + actual + ","));
        assertEquals(slogan, ((EditText) home.findViewById(R.id.et)).getText().toString());
    }

    @Test
    public void showsIndexInfo() {
        View home = home(login("student1", "123456"), HomeFragment.class);
        // The date reads as "MM月dd日 星期X".
        assertTrue(((TextView) home.findViewById(R.id.tvDate)).getText().toString().matches("\\d\\d月\\d\\d日 星期[日一二三四五六]"));
        assertShown(home, 6, 8, "429分", "每天进步一点点");
        assertEquals("[实际分数 429分, 目标分数 480分, 总分数 550分]", pages(home));
        RecyclerView row = home.findViewById(R.id.lvSubject);
        assertEquals(4, row.getAdapter().getItemCount());
        assertEquals("数学", ((TextView) row.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        FancyCoverFlow flow = home.findViewById(R.id.fancyCoverFlow);
        assertEquals("[数学, 数学, 语文, 英语, 英语, 物理]", texts(flow, R.id.tv_discipline).toString());
        assertEquals("[未完成, 已完成, 未完成, 已完成, 未完成, 未完成]", texts(flow, R.id.tv_state).toString());
        SpringProgressView sp = home.findViewById(R.id.main_sp);
        // Private fields read by reflection: 2 of 6 tasks done, matching the two 已完成 states.
        assertEquals("2.0/6.0", ReflectionHelpers.getField(sp, "currentCount") + "/" + ReflectionHelpers.getField(sp, "maxCount"));
        ListView msg = home.findViewById(R.id.lvMsg);
        assertEquals("完成二次函数练习", texts(msg, R.id.tvContent).get(0));
        View layMsg = home.findViewById(R.id.layMsg);
        // The comment button toggles the message panel between VISIBLE and GONE.
        home.findViewById(R.id.vComment).performClick();
        assertEquals(View.VISIBLE, layMsg.getVisibility());
        home.findViewById(R.id.vComment).performClick();
        assertEquals(View.GONE, layMsg.getVisibility());
    }

    @Test
    public void scoreRingDrawsATotalOfZero() {
        RoundProgressBar ring = new RoundProgressBar(RuntimeEnvironment.getApplication(), null);
        ring.setProgress(0, 0, 0); // a subject without a score yet
        ring.layout(0, 0, 200, 200);
        // With a total of 0 the test passes as long as drawing does not throw.
        ring.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void subjectChoiceFiltersAndAllShowsAll() {
        View home = home(login("student1", "123456"), HomeFragment.class);
        click(home, R.id.lvSubject, "英语");
        // 英语 leaves 2 tasks, 2 messages and 121分, and vVOBase brings back the whole account.
        assertShown(home, 2, 2, "121分", "坚持听力训练");
        assertEquals("[英语, 英语]", texts(home.findViewById(R.id.fancyCoverFlow), R.id.tv_discipline).toString());
        home.findViewById(R.id.vVOBase).performClick();
        assertShown(home, 6, 8, "429分", "每天进步一点点");
        home.findViewById(R.id.vMore).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_discipline);
        // Position 3 of the 更多 grid gives 1 task and 78分.
        grid.performItemClick(null, 3, 3);
        assertShown(home, 1, 2, "78分", "理解电路");
        home.findViewById(R.id.vMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.all_discipline).performClick();
        assertShown(home, 6, 8, "429分", "每天进步一点点");
    }

    /** The subjects the row shows selected, looked up by adapter position among the rows laid out. */
    private static List<String> selected(RecyclerView row) {
        // One second of idling lets the row finish layout before holders are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            // Positions that are not laid out have no holder and are skipped.
            RecyclerView.ViewHolder h = row.findViewHolderForAdapterPosition(i);
            TextView tv = h == null ? null : h.itemView.findViewById(R.id.tv);
            if (tv != null && tv.isSelected()) out.add(tv.getText().toString());
        }
        return out;
    }

    /** A screen over 480 px (HomeFragment) whose subject row holds fewer than student1's four subjects. */
    @Test
    @Config(qualifiers = "w130dp-h640dp-xxxhdpi")
    public void aSwipedRowsSubjectIsShownAndAllComesBackAfterMore() {
        View home = home(login("student1", "123456"), HomeFragment.class);
        RecyclerView row = home.findViewById(R.id.lvSubject);
        // 数学 is selected first, so the later 物理 choice must clear a selection whose view has
        // scrolled out.
        click(home, R.id.lvSubject, "数学");
        row.scrollToPosition(3);
        // Waits until position 0 has left the row and position 3 is laid out.
        waitFor(() -> row.findViewHolderForAdapterPosition(0) == null && row.findViewHolderForAdapterPosition(3) != null);
        click(home, R.id.lvSubject, "物理");
        assertShown(home, 1, 2, "78分", "理解电路");
        assertEquals("[物理]", selected(row).toString());
        home.findViewById(R.id.vVOBase).performClick();
        assertShown(home, 6, 8, "429分", "每天进步一点点");
        row.scrollToPosition(0);
        // After vVOBase and scrolling back, no subject may show as selected.
        assertEquals("[]", selected(row).toString());
        home.findViewById(R.id.vMore).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_discipline)).performItemClick(null, 3, 3);
        assertShown(home, 1, 2, "78分", "理解电路");
        home.findViewById(R.id.vVOBase).performClick();
        assertShown(home, 6, 8, "429分", "每天进步一点点");
    }

    @Test
    public void coverFlowNumbersTheTasksOfEachSubjectInAnyOrder() {
        FancyCoverFlow flow = home(login("student1", "123456"), HomeFragment.class).findViewById(R.id.fancyCoverFlow);
        List<String> pages = new ArrayList<>();
        // Views are built from the last position to the first and put in adapter order, so the
        // numbering may not depend on the order of binding.
        for (int i = flow.getAdapter().getCount() - 1; i >= 0; i--)
            pages.add(0, ((TextView) flow.getAdapter().getView(i, null, flow).findViewById(R.id.page)).getText().toString());
        // 数学 1 2, 语文 1, 英语 1 2, 物理 1: each subject's tasks are numbered from 1.
        assertEquals("[1, 2, 1, 1, 2, 1]", pages.toString());
    }

    /** The subjects 更多 shows as learned. */
    private static String learned(View home) {
        home.findViewById(R.id.vMore).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_discipline);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // A subject counts as learned when its icon is selected.
            if (v.findViewById(R.id.img_discipline).isSelected()) out.add(((TextView) v.findViewById(R.id.tvTitle)).getText().toString());
        }
        // Dismisses the dialog, so the next 更多 tap opens a new one.
        ShadowDialog.getLatestDialog().dismiss();
        return out.toString();
    }

    @Test
    public void moreShowsTheSubjectsOfTheAccountNowLoggedIn() {
        assertEquals("[语文, 数学, 英语, 物理]", learned(home(login("student1", "123456"), HomeFragment.class)));
        // Logging in as student2 after student1 must show student2's subjects, not the first
        // account's.
        assertEquals("[数学, 英语, 化学]", learned(home(login("student2", "123456"), HomeFragment.class)));
    }

    @Test
    public void leavingSloganFieldSavesItOnServer() throws Exception {
        View home = home(login("student2", "123456"), HomeFragment.class);
        EditText et = home.findViewById(R.id.et);
        et.requestFocus();
        et.setText("先把错题订正完");
        // Losing focus is what saves the slogan; the wait polls the server until it appears just
        // before the score field.
        et.clearFocus();
        waitFor(() -> index().contains("\"slogan\":\"先把错题订正完\",\"score\""));
    }

    /** index/Info as the server answers it now, for the logged-in user. */
    private static String index() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Internet.api).openConnection();
        c.setDoOutput(true);
        // Posts the JSON body that Internet.getJson builds for index/Info to Internet.api.
        c.getOutputStream().write(Internet.getJson("index", "Info", null).toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void offlineShowsStoredCopy() {
        home(login("student1", "123456"), HomeFragment.class);
        setOnline(false);
        // A first online login stores the data; offline, a new main screen is built without
        // logging in and must show the same copy.
        View home = home(Robolectric.buildActivity(MainActivity_.class).setup().visible().get(), HomeFragment.class);
        assertShown(home, 6, 8, "429分", "每天进步一点点");
        click(home, R.id.lvSubject, "数学");
        // The stored copy also filters, giving 2 tasks and 118分 for 数学.
        assertShown(home, 2, 2, "118分", "数学冲刺满分");
    }

    @Test
    public void openTaskOpensQuestionDoneTaskNothing() {
        MainActivity_ main = login("student1", "123456");
        View home = home(main, HomeFragment.class);
        click(home, R.id.lvSubject, "英语");
        FancyCoverFlow flow = home.findViewById(R.id.fancyCoverFlow);
        // Of the two 英语 tasks the first is done, so tapping it starts nothing.
        flow.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        flow.performItemClick(null, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadSubjectActivity_.class.getName(), next.getComponent().getClassName());
        MapParcel parcel = next.getParcelableExtra("mapParcel");
        // The open task starts ReadSubjectActivity_ with its question id, type and task id in the
        // parcel.
        assertEquals("{id=q107, type=00C, taskId=t503}", parcel.getMap().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void narrowScreenShowsHome480() {
        // At 320dp the main screen uses HomeFragment480, whose subject row is
        // recycler_view_test_rv.
        View home = home(login("student1", "123456"), HomeFragment480.class);
        FancyCoverFlow flow = home.findViewById(R.id.fancyCoverFlow);
        assertEquals("[数学, 数学, 语文, 英语, 英语, 物理]", texts(flow, R.id.tv_discipline).toString());
        assertEquals("[未完成, 已完成, 未完成, 已完成, 未完成, 未完成]", texts(flow, R.id.tv_state).toString());
        click(home, R.id.recycler_view_test_rv, "英语");
        assertEquals("[英语, 英语]", texts(flow, R.id.tv_discipline).toString());
    }
}
