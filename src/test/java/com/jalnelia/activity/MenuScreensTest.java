/*
 * Robolectric tests of the screens reached from the main menu, each run after a reset and a login
 * as student1. They cover the bill list with its signed minutes and the request it sends, the
 * ranking list, the weekly timetable with its week buttons and filter popup, and the settings
 * switch between speaker and earpiece. The timetable tests wait on the activity's listSubjects;
 * exactly 21 entries with a subject mark a loaded week in the fixtures.
 */
package com.jalnelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalnelia.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.AppTestSupport;
import com.jalnelia.adapter.CalendarAdapter;
import com.jalnelia.misc.Cache;
import com.jalnelia.net.VolleyPlus;
import com.tongbu121.app.stu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        main = AppTestSupport.login("student1", "123456");
    }

    <T extends Activity> T open(int menuItem, Class<T> screen) {
        // In Robolectric the click only records the start. started then waits for that record and
        // builds the screen set up and visible.
        main.findViewById(menuItem).performClick();
        return AppTestSupport.started(main, screen);
    }

    /**
     * Reads the text of one child view from a row built by the list's adapter.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void billShowsSignedMinutes() {
        MonthInfoActivity_ a = open(R.id.vBill, MonthInfoActivity_.class);
        ListView lv = a.findViewById(R.id.lv);
        // The adapter only appears once the reply has been handled, so waiting for it means the
        // list has data.
        waitFor(() -> lv.getAdapter() != null);
        // Rows are built straight from the adapter instead of the laid-out list, so their content
        // is checked whether or not they are on screen.
        View plus = lv.getAdapter().getView(0, null, lv), minus = lv.getAdapter().getView(1, null, lv);
        // Earned minutes show with a plus sign and spent minutes with a minus, each followed by
        // the unit.
        assertEquals("+ 30分钟", text(plus, R.id.minute));
        assertEquals("完成周测奖励", text(plus, R.id.text));
        assertEquals("- 15分钟", text(minus, R.id.minute));
    }

    @Test
    public void billOpenedWithAnIdSendsIt() {
        List<String> sent = new CopyOnWriteArrayList<>();
        // Records the body of each finished request, or an empty string for non-JSON ones. The
        // copy-on-write list lets the stream checks read while requests keep finishing.
        VolleyPlus.getInstance().getRequestQueue().addRequestFinishedListener(r -> sent.add(r instanceof JsonRequest ? new String(((JsonRequest<?>) r).getBody()) : ""));
        // Starts the bill screen directly with an id extra instead of through the menu.
        MonthInfoActivity_.intent(main).extra("id", "m11").start();
        AppTestSupport.started(main, MonthInfoActivity_.class);
        waitFor(() -> sent.stream().anyMatch(b -> b.contains("\"MonthInfo\"")));
        // The MonthInfo request must carry the id in its data object, written exactly as
        // {"id":"m11"}.
        assertTrue(sent.stream().anyMatch(b -> b.contains("\"MonthInfo\"") && b.contains("\"data\":{\"id\":\"m11\"}")));
    }

    @Test
    public void rankingListsUsersAndOwnRowBelow() throws Exception {
        RankingActivity_ a = open(R.id.vRanking, RankingActivity_.class);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // Five rows in all; row 4 is the user's own row, which shows rank 2.
        assertEquals(5, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv), own = lv.getAdapter().getView(4, null, lv);
        assertEquals("李小红", text(first, R.id.tvName));
        assertEquals("1", text(first, R.id.tvRanking));
        assertEquals("继续保持", text(first, R.id.tvContent));
        assertEquals("张小明", text(own, R.id.tvName));
        assertEquals("2", text(own, R.id.tvRanking));
    }

    @Test
    public void timetableShowsTheWeekAndMovesToTheNext() throws Exception {
        SubjectArrangeActivity_ a = open(R.id.vCourse, SubjectArrangeActivity_.class);
        // Waits until exactly 21 slots carry a subject, which is what the fixtures give for a
        // loaded week.
        waitFor(() -> a.listSubjects.stream().filter(b -> !b.getSubject().isEmpty()).count() == 21);
        // Runs a second of delayed posts so the week label is set before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Calendar mon = Calendar.getInstance();
        // Steps back to Monday. DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday, so (d + 5) % 7
        // gives 0 for Monday and 6 for Sunday. On a Wednesday (4), for example, it goes back 2
        // days.
        mon.add(Calendar.DATE, -((mon.get(Calendar.DAY_OF_WEEK) + 5) % 7)); // 周日属本周
        SimpleDateFormat md = new SimpleDateFormat("M-d");
        String thisMonday = md.format(mon.getTime());
        // The label starts with this Monday in M-d form, followed by a dash.
        assertTrue(((TextView) a.findViewById(R.id.tvCurrentTime)).getText().toString().startsWith(thisMonday + "—"));
        a.findViewById(R.id.lowerweek_btn).performClick();
        mon.add(Calendar.DATE, 7);
        // Formatting and parsing again drops the time of day, leaving midnight of next Monday, the
        // earliest date a slot of next week can have.
        long nextMonday = new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(mon.getTime())).getTime();
        // Any slot dated on or after next Monday shows that the next week has replaced the current
        // one.
        waitFor(() -> a.listSubjects.stream().anyMatch(b -> b.date != null && b.date >= nextMonday));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) a.findViewById(R.id.tvCurrentTime)).getText().toString().startsWith(md.format(mon.getTime()) + "—"));
        // A Sunday must close its week: the adapter's seven items run from the Monday six days
        // before it to the Sunday itself.
        CalendarAdapter sundays = new CalendarAdapter(a, new GregorianCalendar(2026, Calendar.DECEMBER, 20));
        assertEquals("12-14 12-20", md.format(sundays.getItem(0)) + " " + md.format(sundays.getItem(6)));
    }

    @Test
    public void timetableErrorReplyReturnsToLogin() {
        // Keeps the valid token so each round can load the screen before the token is spoiled.
        String token = Cache.token;
        for (boolean popup : new boolean[]{false, true}) { // next week, or the filter popup's query
            Cache.token = token;
            SubjectArrangeActivity_ a = open(R.id.vCourse, SubjectArrangeActivity_.class);
            waitFor(() -> a.listSubjects.stream().filter(b -> !b.getSubject().isEmpty()).count() == 21);
            // The token is spoiled only after the week has loaded, so the next query is the first
            // one refused.
            Cache.token = "expired";
            if (popup) {
                a.findViewById(R.id.vTitleRight).performClick();
                a.mDropDownPopu.getContentView().findViewById(R.id.confirm_btn).performClick();
            } else {
                a.findViewById(R.id.lowerweek_btn).performClick();
            }
            // Both paths must end on the login screen, with the timetable finishing.
            AppTestSupport.started(a, LoginActivity_.class);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void timetablePopupQueriesTheChosenSubject() {
        SubjectArrangeActivity_ a = open(R.id.vCourse, SubjectArrangeActivity_.class);
        waitFor(() -> a.listSubjects.stream().filter(b -> !b.getSubject().isEmpty()).count() == 21);
        a.findViewById(R.id.vTitleRight).performClick();
        // This popup is closed without confirming, so its choices apply to nothing; the week then
        // moves on before the real query.
        a.mDropDownPopu.dismiss();
        a.findViewById(R.id.lowerweek_btn).performClick();
        waitFor(() -> a.listSubjects.stream().filter(b -> !b.getSubject().isEmpty()).count() == 21);
        a.findViewById(R.id.vTitleRight).performClick();
        a.mDropDownPopu.getContentView().findViewById(R.id.math_chk).performClick();
        a.mDropDownPopu.getContentView().findViewById(R.id.confirm_btn).performClick();
        // Checking the math box limits every filled slot to the subject key shuxue.
        waitFor(() -> a.listSubjects.stream().map(b -> b.getSubject()).filter(s -> !s.isEmpty()).collect(Collectors.toSet()).equals(Set.of("shuxue")));
        assertTrue(a.vList.stream().allMatch(v -> v.getVisibility() == View.GONE));
        long nextMonday = a.listSubjects.stream().filter(b -> b.date != null).mapToLong(b -> b.date).min().getAsLong();
        // The filtered query keeps the week on screen: its earliest date is next week's Monday, as
        // getLastWeekMonday(1) gives it.
        assertEquals(SubjectArrangeActivity.getLastWeekMonday(1), new SimpleDateFormat("yyyy-MM-dd").format(nextMonday));
    }

    @Test
    public void timetableDoneFilterBeforeSixBlanksAllOfToday() {
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour zone in which the local hour is 3. At 10:xx UTC the offset is (3 -
        // 10) mod 24 = 17, which becomes -7 because offsets above 12 wrap back.
        int offset = Math.floorMod(3 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24); // local time 03:xx
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
        // The default zone is restored in finally, so later tests get the real zone even when an
        // assertion fails.
        try {
            SubjectArrangeActivity_ a = open(R.id.vCourse, SubjectArrangeActivity_.class);
            waitFor(() -> a.listSubjects.stream().filter(b -> !b.getSubject().isEmpty()).count() == 21);
            List<String> before = a.listSubjects.stream().map(b -> b.getSubject()).collect(Collectors.toList());
            a.findViewById(R.id.vTitleRight).performClick();
            // Applies the filter for done lessons; at 03:xx local time, none of today's lessons
            // may stay.
            a.mDropDownPopu.getContentView().findViewById(R.id.nearby_threen_chk).performClick();
            a.mDropDownPopu.getContentView().findViewById(R.id.confirm_btn).performClick();
            waitFor(() -> a.vList.stream().allMatch(v -> v.getVisibility() == View.GONE));
            // Today's column, from 0 for Monday to 6 for Sunday, uses the same shift as the Monday
            // step above.
            int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // column, 6 on Sunday
            // The 7 * 19 slots run row by row with seven columns per row, so i % 7 is the day and
            // i / 7 the row.
            for (int i = 0; i < 7 * 19; i++) {
                // A slot on a later day, or on today in rows 0 to 17, must be blank. Earlier days
                // and today's last row keep any subject they had before.
                boolean toCome = i % 7 > today || i % 7 == today && i / 7 < 18;
                if (toCome) assertEquals("", a.listSubjects.get(i).getSubject());
                else if (!before.get(i).isEmpty()) assertEquals(before.get(i), a.listSubjects.get(i).getSubject());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timetableStateFilterOnOtherWeeks() {
        SubjectArrangeActivity_ a = open(R.id.vCourse, SubjectArrangeActivity_.class);
        waitFor(() -> a.listSubjects.stream().filter(b -> !b.getSubject().isEmpty()).count() == 21);
        // Next week has nothing done yet and last week has nothing left, so each filter on its
        // week must leave every slot blank.
        int[][] weekAndState = {{1, R.id.nearby_threen_chk}, {-1, R.id.neary_six_chk}}; // nothing done yet, nothing left
        for (int[] w : weekAndState) {
            // Moves one week per click, using the lower button for later weeks and the upper one
            // for earlier weeks. After each click it waits until 21 slots date from that week's
            // Monday on; yyyy-MM-dd strings compare in date order.
            while (a.week != w[0]) {
                a.findViewById(a.week < w[0] ? R.id.lowerweek_btn : R.id.uperweek_btn).performClick();
                String monday = SubjectArrangeActivity.getLastWeekMonday(a.week);
                waitFor(() -> a.listSubjects.stream().filter(b -> b.date != null && new SimpleDateFormat("yyyy-MM-dd").format(b.date).compareTo(monday) >= 0).count() == 21);
            }
            a.findViewById(R.id.vTitleRight).performClick();
            a.mDropDownPopu.getContentView().findViewById(w[1]).performClick();
            a.mDropDownPopu.getContentView().findViewById(R.id.confirm_btn).performClick();
            waitFor(() -> a.vList.stream().allMatch(v -> v.getVisibility() == View.GONE));
            assertTrue(a.listSubjects.stream().allMatch(b -> b.getSubject().isEmpty()));
        }
    }

    @Test
    public void settingsSwitchRoutesSound() {
        SettingActivity a = open(R.id.vSetting, SettingActivity.class);
        // The settings screen hosts a PreferenceFragment in the content frame, and row 0 of its
        // list is the switch under test.
        ListView lv = ((PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content)).getView().findViewById(android.R.id.list);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Starts with the speakerphone on, so the first click has something to turn off.
        am.setSpeakerphoneOn(true);
        // The first click sends sound to the earpiece by turning the speaker off and setting call
        // mode; the second click restores the speaker and normal mode.
        lv.performItemClick(null, 0, 0);
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
        lv.performItemClick(null, 0, 0);
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
    }
}
