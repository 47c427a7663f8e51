/*
 * Robolectric tests drive the dynamic feed tab through the real screens after a login, checking
 * its rows, paging, filters, likes, comments and offline pages. openFeed must run first in each
 * test that uses the helpers, because it fills the shared fields main, rlv, lv and feed that they
 * read. pullDown and pullUp reload or extend the list the way a finger would. shown, ids, indexOf
 * and row read items from the adapter rather than from laid-out children, and row scrolls an item
 * into view before handing back its child view.
 */
package com.jalnelia.fragemnt;

import static com.jalnelia.AppTestSupport.login;
import static com.jalnelia.AppTestSupport.setOnline;
import static com.jalnelia.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnelia.AppTestSupport;
import com.jalnelia.activity.CommunityActivity;
import com.jalnelia.activity.ImageActivity_;
import com.jalnelia.activity.ReadSubjectActivity_;
import com.jalnelia.adapter.DynamicAdapterCategory;
import com.jalnelia.bean.DynamicError;
import com.jalnelia.bean.VOTrackItem;
import com.tongbu121.app.stu.R;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    private Activity main;
    private PullToRefreshListView rlv;
    private ListView lv;
    /**
     * The ancestor of rlv that sits directly under tabContent, so filter buttons, the type
     * selector and the comment box can be found even though they lie outside the list.
     */
    private View feed;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from AppTestSupport.reset rather than from
        // what an earlier test left behind.
        AppTestSupport.reset();
    }

    /**
     * Logs in with the given account and the password "123456", opens the dynamic tab, waits until
     * the list is shown and fills the shared fields.
     */
    private void openFeed(String account) {
        main = login(account, "123456");
        main.findViewById(R.id.tabDynamic).performClick();
        waitFor(() -> main.findViewById(R.id.rlv).isShown());
        rlv = main.findViewById(R.id.rlv);
        lv = rlv.getRefreshableView();
        // The loop that follows climbs parents from rlv until the parent's id is tabContent, so
        // tabContent must be an ancestor of the list.
        feed = rlv;
        while (((View) feed.getParent()).getId() != R.id.tabContent) feed = (View) feed.getParent();
    }

    /** Scrolled to the top, a finger drags the list down and lifts. */
    private void pullDown() {
        // The drag only counts as a pull from the top, so the list is first scrolled to position 0
        // and laid out.
        lv.setSelection(0);
        frame();
        long t = SystemClock.uptimeMillis();
        float x = rlv.getWidth() / 2f;
        // The gesture presses at y 5, moves in 20 px steps from 25 to 405 with times t+25 up to
        // t+405, then lifts at t+500, for a 400 px drag in all.
        rlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 405; y += 20) rlv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        rlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 405, 0));
        // A shown header proves the drag started a refresh, and the wait that follows holds until
        // the refresh has ended.
        assertTrue(rlv.isHeaderShown());
        waitFor(() -> !rlv.isHeaderShown());
    }

    /** A tap on the footer row under the list ("上拉加载"). */
    private void pullUp() {
        // The footer is the second child of the pull-to-refresh layout, and its text is asserted
        // so a wrong child fails here rather than later.
        View footer = rlv.getChildAt(1);
        assertEquals("上拉加载", ((TextView) footer).getText().toString());
        footer.performClick();
        waitFor(() -> !rlv.isFooterShown());
    }

    private List<VOTrackItem> shown() {
        List<VOTrackItem> items = new ArrayList<>();
        // Every adapter position is read as a VOTrackItem, whether or not its row is laid out.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) items.add((VOTrackItem) lv.getAdapter().getItem(i));
        return items;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (VOTrackItem item : shown()) ids.add(item.getId());
        return ids;
    }

    private int indexOf(String id) {
        List<VOTrackItem> items = shown();
        for (int i = 0; i < items.size(); i++) if (id.equals(items.get(i).getId())) return i;
        // An absent id fails the test with that id in the message, instead of returning -1.
        throw new AssertionError(id + " not shown");
    }

    /** Lets the main looper run a frame (layout, deferred focus). */
    private static void frame() {
        // Advances the main looper clock by 100 ms, running the tasks posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of item {@code id} as the list shows it, scrolled into view. */
    private View row(String id) {
        int i = indexOf(id);
        lv.setSelection(i);
        frame();
        // Converts the adapter position to a child index: if item 12 is asked for and the list can
        // only scroll so that 9 is first visible, child 3 is returned.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> comments(View row) {
        RecyclerView rv = row.findViewById(R.id.lv);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children with zero height are skipped, so hidden comment rows are not counted; each
            // entry reads "name|comment".
            if (rv.getChildAt(i).getHeight() > 0) list.add(text(rv.getChildAt(i), R.id.tvNameSelf) + "|" + text(rv.getChildAt(i), R.id.tvComment));
        }
        return list;
    }

    private static void assertNewestFirst(List<VOTrackItem> items) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            // A repeated id makes add return false; the next check needs strictly falling
            // timestamps, so two equal ones also fail.
            assertTrue(ids.add(items.get(i).getId()));
            if (i > 0) assertTrue(items.get(i - 1).getTimestamp() > items.get(i).getTimestamp());
        }
    }

    @Test
    public void postsShowAndPageNewestFirst() {
        openFeed("student1");
        pullDown();
        List<String> first = ids();
        // The first refresh must bring exactly one page of 10 posts.
        assertEquals(10, first.size());
        assertNewestFirst(shown());

        View row = row("tr01");
        assertEquals("王老师", text(row, R.id.tvName));
        assertEquals("今天的数学作业：二次函数练习第3题", text(row, R.id.tvContent));
        assertEquals("任务", text(row, R.id.tvLabel));
        // The time reads as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(row, R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.gv)).getAdapter().getItemCount());
        assertTrue(comments(row).contains("张小明|老师，第二问怎么做"));
        assertFalse(row.findViewById(R.id.vAdmire).isSelected());
        row.findViewById(R.id.tvLabel).performClick();
        // Tapping the label of a 任务 row starts ReadSubjectActivity_.
        assertEquals(ReadSubjectActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) row.findViewById(R.id.gv)).getChildAt(1).performClick();
        // Tapping the second picture starts ImageActivity_ with a url extra ending in the
        // original-size image path.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity_.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("url").endsWith("img/q101b?v=ori"));

        pullUp();
        assertTrue(ids().size() > 10);
        // The next page is appended, leaving the first 10 posts in place and in order.
        assertEquals(first, ids().subList(0, 10));
        assertNewestFirst(shown());
        // Pages on until the 没有更多数据 toast appears, and no page may shrink the list.
        while (!"没有更多数据".equals(ShadowToast.getTextOfLatestToast())) {
            int before = shown().size();
            pullUp();
            assertTrue(shown().size() >= before);
        }
        assertNewestFirst(shown());

        pullDown();
        // A refresh after paging brings back just the first page.
        assertEquals(first, ids());
    }

    @Test
    public void aReusedRowsNoteLabelOpensNothing() {
        openFeed("student1");
        pullDown();
        // tr04 is bound into the view built for tr01, so the 笔记 label must not keep the 任务 row's
        // click that starts an activity.
        View reused = lv.getAdapter().getView(indexOf("tr04"), row("tr01"), lv);
        assertEquals("笔记", text(reused, R.id.tvLabel));
        reused.findViewById(R.id.tvLabel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** 错题 rows bound into a reused row show only their own pictures or page. */
    @Test
    public void aReusedErrorRowShowsOnlyItsOwnPicturesOrPage() {
        // Three rows: an html page, a picture row without imgUrl, and a picture row with one.
        DynamicError[] rows = new Gson().fromJson("[{\"type\":\"html\",\"html\":\"about:blank\"},{\"type\":\"img\"},{\"type\":\"img\",\"imgUrl\":\"q101a\"}]", DynamicError[].class);
        DynamicAdapterCategory adapter = new DynamicAdapterCategory(RuntimeEnvironment.getApplication(), Arrays.asList(rows));
        // The html row's view reused for the empty picture row must hide scrollView.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.GONE, row.findViewById(R.id.scrollView).getVisibility());
        // The picture row's view reused for the html row must hold no leftover children in
        // line_describe.
        row = adapter.getView(0, adapter.getView(2, row, null), null);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.line_describe)).getChildCount());
    }

    @Test
    public void typeFilterReloadsWithThatType() {
        openFeed("student1");
        pullDown();
        // Loads a second page first, so the filter has to replace a list longer than one page.
        pullUp();
        feed.findViewById(R.id.tvSel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.lv);
        // Picks the third type in the dialog, which closes the dialog and reloads the list.
        types.performItemClick(types.getChildAt(2), 2, 2);
        assertFalse(dialog.isShowing());
        waitFor(() -> !shown().isEmpty());
        assertEquals("笔记", ((TextView) feed.findViewById(R.id.tvSel)).getText().toString());
        // Every reloaded item must have type "00D", which the selector and the rows label 笔记.
        for (VOTrackItem item : shown()) assertEquals("00D", item.getType());
        assertEquals("笔记", text(row("tr04"), R.id.tvLabel));
    }

    @Test
    public void likeFlipsAndTheServerKeepsIt() {
        openFeed("student2");
        pullDown();
        View like = row("tr03").findViewById(R.id.vAdmire);
        // student2 has already liked tr03.
        assertTrue(like.isSelected());
        like.performClick();
        assertFalse(like.isSelected());
        // A view built with no convertView is also unselected, so the flip is kept in the
        // adapter's data and not only in the tapped view.
        assertFalse(lv.getAdapter().getView(indexOf("tr03"), null, lv).findViewById(R.id.vAdmire).isSelected());
        // Refreshes until the server's copy shows the unlike, then the like is restored the same
        // way.
        waitFor(() -> {
            pullDown();
            return !row("tr03").findViewById(R.id.vAdmire).isSelected();
        });
        row("tr03").findViewById(R.id.vAdmire).performClick();
        waitFor(() -> {
            pullDown();
            return row("tr03").findViewById(R.id.vAdmire).isSelected();
        });
    }

    @Test
    public void commentShowsAtOnceAndReachesTheServer() {
        openFeed("student2");
        pullDown();
        View layET = feed.findViewById(R.id.layET);
        assertFalse(layET.isShown());
        row("tr05").findViewById(R.id.vComment).performClick();
        // Tapping the row's comment button opens the input bar under the feed.
        waitFor(layET::isShown);
        // The extra frame lets deferred focus and layout finish before the fields are read.
        frame();
        EditText et = feed.findViewById(R.id.et);
        View send = feed.findViewById(R.id.vSend);
        // The send button stays hidden while the field is empty and appears once it holds text.
        assertFalse(send.isShown());
        et.setText("收到，明天8:00带本子");
        assertTrue(send.isShown());
        send.performClick();
        waitFor(() -> !layET.isShown());
        frame();
        // The list must equal exactly the one new comment, so tr05 shows it at once, before any
        // reload.
        assertEquals(Arrays.asList("李小红|收到，明天8:00带本子"), comments(row("tr05")));
        pullDown();
        // After a refresh the same single comment still shows, so it came back from the server.
        assertEquals(Arrays.asList("李小红|收到，明天8:00带本子"), comments(row("tr05")));
    }

    @Test
    public void offlineTheStoredPagesShow() {
        openFeed("student1");
        pullDown();
        pullUp();
        // Two pages are loaded online so that both are stored.
        List<String> stored = ids();
        setOnline(false);
        pullDown();
        // Offline, a refresh shows the stored first page and paging shows the stored second one.
        assertEquals(stored.subList(0, 10), ids());
        pullUp();
        assertEquals(stored, ids());
    }

    @Test
    public void filterDialogsOpenTakeChoicesAndClose() {
        openFeed("student1");
        // Each of these buttons opens a filter dialog with a subject grid and a sure button.
        int[] buttons = {R.id.ivErrorSel, R.id.ivTaskSel, R.id.ivPaperAdd, R.id.ivPaperSel, R.id.ivNoteSel};
        for (int button : buttons) {
            feed.findViewById(button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            AdapterView<?> subjects = dialog.findViewById(R.id.gv_discipline);
            // Picks position 1, then builds a fresh view for it, so the white text shows the
            // choice is held by the adapter.
            subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
            TextView chosen = subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.tv_type);
            assertEquals("数学", chosen.getText().toString());
            assertEquals(main.getResources().getColor(R.color.white), chosen.getCurrentTextColor());
            if (dialog.findViewById(R.id.tv_7day) != null) { // 近7天 fills the time range
                dialog.findViewById(R.id.tv_7day).performClick();
                // Seven days counted with today: the start is today minus 6 days.
                assertEquals(LocalDate.now().minusDays(6).toString(), ((EditText) dialog.findViewById(R.id.edt_start_time)).getText().toString());
                assertEquals(LocalDate.now().toString(), ((EditText) dialog.findViewById(R.id.edt_end_time)).getText().toString());
            }
            dialog.findViewById(R.id.tv_sure).performClick();
            assertFalse(dialog.isShowing());
        }
        feed.findViewById(R.id.vSubject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = dialog.findViewById(R.id.gv_discipline);
        assertTrue(grid.getAdapter().getCount() > 3);
        // The grid of this dialog takes a click with a null view, and back closes it.
        grid.performItemClick(null, 0, 0);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void communityButtonOpensTheCommunityList() {
        openFeed("student1");
        feed.findViewById(R.id.ivTaskCommunity).performClick();
        // The community button starts CommunityActivity, which the seed fills with 3 posts.
        CommunityActivity community = AppTestSupport.started(main, CommunityActivity.class);
        ListView list = ((PullToRefreshListView) community.findViewById(R.id.rlv)).getRefreshableView();
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("人生在世，各司其职，你负责貌美如花，我负责赚钱养家庸人自扰~", text(row, R.id.tvComment));
        assertTrue(((GridView) row.findViewById(R.id.gv)).getAdapter().getCount() > 0);
        ListView replies = row.findViewById(R.id.lv);
        // A reply reads "replier 回复 addressee: text".
        assertEquals("李妮 回复 小叮当: 对呀", ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());
        community.findViewById(R.id.img_back).performClick();
        // The back arrow finishes the activity.
        assertTrue(community.isFinishing());
    }
}
