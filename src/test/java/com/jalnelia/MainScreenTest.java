/*
 * Tests the main screen after a login as student2, with the side menu already opened from the home
 * icon. Menu choices and a swipe close the menu. Logout and an expired token both return to a
 * signed-out login screen. A picture chosen in the picker becomes the avatar. The tests run with
 * Robolectric's native graphics, so real drawing and bitmap decoding take place.
 */
package com.jalnelia;

import static com.jalnelia.AppTestSupport.login;
import static com.jalnelia.AppTestSupport.reset;
import static com.jalnelia.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.jalnelia.activity.LoginActivity_;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.activity.RankingActivity_;
import com.jalnelia.istudio.SPUtils;
import com.jalnelia.misc.Cache;
import com.jalnelia.widget.DragLayout;
import com.tongbu121.app.stu.R;
import com.wq.photo.PickActivity;
import com.wq.photo.widget.PickConfig;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private MainActivity_ main;
    private DragLayout drawer;

    @Before
    public void setUp() throws Exception {
        reset();
        main = login("student2", "123456");
        drawer = main.findViewById(R.id.dragLayout);
        // Every test starts with the menu open; the first test checks that tapping the icon opens
        // it.
        main.findViewById(R.id.icon).performClick();
    }

    @Test
    public void menuOpensFromHomeIconAndClosesAfterChoice() {
        assertEquals(DragLayout.Status.Open, drawer.getStatus());
        main.findViewById(R.id.vRanking).performClick();
        // Choosing a menu item both starts its screen and closes the menu.
        assertEquals(RankingActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DragLayout.Status.Close, drawer.getStatus());
    }

    @Test
    @Config(qualifiers = "w1300dp-h800dp-xhdpi") // wide enough for a swipe of 720 px on the content beside the menu
    public void rightSwipeOnTheContentClosesTheMenu() {
        int w = drawer.getWidth();
        // The touch starts at 70% of the drawer's width plus 10 px and ends on its last pixel. For
        // a drawer 2600 px wide, it starts at x = 1830 and ends at 2599, a move of 769 px.
        float x = w * 0.7f + 10, y = drawer.getHeight() / 2f;
        // All three events share one down time, which makes them a single gesture; their event
        // times are 50 ms apart.
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 1, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w - 1, y, 0));
        // The status is read straight after ACTION_UP, with no looper idle in between.
        assertEquals(DragLayout.Status.Close, drawer.getStatus());
    }

    @Test
    public void logoutReturnsToLoginSignedOut() {
        main.findViewById(R.id.vLogout).performClick();
        // Waits for the login screen that logout starts and builds it, so its startup can be
        // checked.
        LoginActivity_ login = started(main, LoginActivity_.class);
        assertTrue(main.isFinishing());
        assertNull(EMClient.getInstance().getCurrentUser());
        // Logout stores the string false under isRemamber, so the new login screen must not log in
        // again by itself.
        assertEquals("false", SPUtils.getParam(main, "isRemamber", ""));
        // Idling lets the login screen run any automatic login before the check that it started
        // nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredTokenReturnsToLogin() {
        // The test relies on the backend refusing this token, so the next authenticated request
        // sends the app back to login.
        Cache.token = "expired";
        // Opens the feed tab and then its kind selector; picking the first kind sends a request
        // with the bad token.
        main.findViewById(R.id.tabDynamic).performClick();
        main.findViewById(R.id.tvSel).performClick();
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        kinds.performItemClick(null, 0, 0);
        LoginActivity_ login = started(main, LoginActivity_.class);
        assertTrue(main.isFinishing());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pickedPictureShowsAsAvatar() throws Exception {
        // Writes a 37 x 23 PNG to the public pictures folder for the picker to list. The uncommon
        // size makes the avatar checks below specific to this file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "avatar.png"));
        main.findViewById(R.id.vUploadImg).performClick();
        // The upload view starts the picker for a result, and the intent is taken from the shadow
        // instead of being run.
        ShadowActivity.IntentForResult pickIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PickConfig.PICK_REQUEST_CODE, pickIntent.requestCode);
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, pickIntent.intent).setup().visible().get();
        ListView list = findList(pick);
        // Tapping the first row picks the picture and makes the picker finish with a result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(pick.isFinishing());
        // Robolectric does not deliver the result by itself, so the picker's result is handed back
        // to the main screen here.
        shadowOf(main).receiveResult(pickIntent.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        BitmapDrawable avatar = (BitmapDrawable) ((ImageView) main.findViewById(R.id.vUploadImg)).getDrawable();
        // An avatar bitmap that is still 37 x 23 shows that the picked file itself was loaded
        // without scaling.
        assertEquals(37, avatar.getBitmap().getWidth());
        assertEquals(23, avatar.getBitmap().getHeight());
    }

    /**
     * Finds the picker's list as the third child of the first view in the content frame, which
     * depends on how PickActivity lays out its views.
     */
    private static ListView findList(Activity a) {
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) root.getChildAt(2);
    }
}
