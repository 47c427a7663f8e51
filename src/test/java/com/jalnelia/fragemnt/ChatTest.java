/*
 * Robolectric tests of the messages tab and ChatActivity_ running on EMClient. They cover the
 * conversation order, sending text and voice, a question-upload picture coming back into a chat,
 * the stored list shown offline, and refusing a chat with yourself. setUp resets the app and
 * empties the EMClient singleton's private managers map, so no manager holding an earlier test's
 * conversations is left. messagesTab must be called before backToTab, because it stores the main
 * screen that backToTab switches tabs on.
 */
package com.jalnelia.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.jalnelia.activity.ChatActivity_;
import com.jalnelia.activity.MainActivity_;
import com.jalnelia.AppTestSupport;
import com.jalnelia.activity.question.QuesUploadActivity_;
import com.jalnelia.common.GlobalValue;
import com.jalnelia.upload.PlayerController;
import com.tongbu121.app.stu.R;
import com.wq.photo.widget.PickConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The managers map is private, so it is opened by reflection and cleared on the shared
        // singleton instance.
        Field managers = EMClient.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(EMClient.getInstance())).clear();
    }

    /**
     * Set by messagesTab and used by backToTab.
     */
    private MainActivity_ main;

    private ListView messagesTab(String account) {
        return messagesTab(AppTestSupport.login(account, "123456"));
    }

    private ListView messagesTab(MainActivity_ main) {
        this.main = main;
        main.findViewById(R.id.tabMessage).performClick();
        // Returns the list of the first MessageFragment found, after waiting until it has at least
        // one row, and throws AssertionError if the tab has no such fragment.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                final ListView lv = f.getView().findViewById(R.id.lv);
                AppTestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
                return lv;
            }
        }
        throw new AssertionError("no messages tab");
    }

    private List<String> backToTab(ListView lv) {
        // Leaving for the home tab and coming back makes the messages tab reload, so the returned
        // names reflect any new message order.
        main.findViewById(R.id.tabHome).performClick();
        main.findViewById(R.id.tabMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return names(lv);
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built with getView and no recycled view, so its text1 label comes from
            // the adapter's current data.
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Takes the next activity started through the application, checks its class and builds it
        // from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(ChatActivity_ chat) {
        ListView lv = chat.findViewById(R.id.lv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Reads each message row's tvText label the same way names reads conversation rows.
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvText)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsOneConversationPerFriendAndGroupNewestFirst() throws Exception {
        EMClient.getInstance().login("student1", "", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("a", "13900000102"));
        // The 5 ms sleep gives the group message a later time than the friend message, so the
        // order of the two is fixed.
        Thread.sleep(5);
        EMMessage group = EMMessage.createTxtSendMessage("b", "g1002");
        group.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(group);
        ListView lv = messagesTab("student1");
        // Each friend and group appears once, and the group that got the newest message comes
        // first.
        assertEquals(List.of("数学兴趣小组", "陈老师", "王老师", "李小红", "初三(1)班"), names(lv));
    }

    @Test
    public void textInAGroupChatShowsAndMovesItToTheTop() throws Exception {
        ListView lv = messagesTab("student2");
        assertEquals(List.of("王老师", "张小明", "初三(1)班", "英语角"), names(lv));
        // Row 3 of student2's list is the English-corner group, and opening it sets
        // GlobalValue.curGrouper to g1003.
        lv.performItemClick(null, 3, 0);
        ChatActivity_ chat = started(ChatActivity_.class);
        assertEquals("英语角", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("g1003", GlobalValue.curGrouper.getId());
        ((EditText) chat.findViewById(R.id.etMsg)).setText("大家好");
        chat.findViewById(R.id.vSend).performClick();
        assertEquals(List.of("大家好"), texts(chat));
        // Sending a message moves that group from last place to the top of the tab.
        assertEquals(List.of("英语角", "王老师", "张小明", "初三(1)班"), backToTab(lv));
    }

    @Test
    public void questionUploadPictureComesBackIntoAFriendsChat() throws Exception {
        ListView lv = messagesTab("student2");
        lv.performItemClick(null, 1, 0);
        ChatActivity_ chat = started(ChatActivity_.class);
        assertEquals("张小明", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("13900000001", GlobalValue.curFriend.getPhone());
        chat.findViewById(R.id.vQuestion).performClick();
        QuesUploadActivity_ upload = started(QuesUploadActivity_.class);
        File png = new File(chat.getFilesDir(), "q.png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        Intent data = new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(png.getPath())));
        // The picker is skipped: onActivityResult is called directly with the picker's request
        // code and a "data" list holding one file path.
        upload.onActivityResult(PickConfig.PICK_REQUEST_CODE, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        upload.findViewById(R.id.vComfirm).performClick();
        // The picture sent from the upload screen has to appear in the open chat as a single image
        // message.
        AppTestSupport.waitFor(() -> texts(chat).size() == 1);
        assertEquals(List.of(chat.getString(R.string.chat_image)), texts(chat));
        assertEquals("张小明", backToTab(lv).get(0));
    }

    @Test
    public void tappingYourselfSaysYouCantChat() throws Exception {
        ListView lv = messagesTab("student2");
        // The chat client is logged in with the account name of the first row's conversation, so
        // tapping that row must show the toast and start no activity.
        EMClient.getInstance().login("13900000101", "", null);
        lv.performItemClick(null, 0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineTheStoredListShows() {
        messagesTab("student2");
        AppTestSupport.setOnline(false);
        // A second MainActivity_ built offline has to show the same four conversations from the
        // stored copy.
        assertEquals(List.of("王老师", "张小明", "初三(1)班", "英语角"), names(messagesTab(Robolectric.buildActivity(MainActivity_.class).setup().get())));
    }

    @Test
    public void voiceMessageIsRecordedSentAndPlayed() {
        ListView lv = messagesTab("student2");
        lv.performItemClick(null, 0, 0);
        ChatActivity_ chat = started(ChatActivity_.class);
        // External storage is marked mounted before recording, since the voice file is written
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.vVoice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stop_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(chat.getString(R.string.chat_voice_msg, 1)), texts(chat));
        ListView messages = chat.findViewById(R.id.lv);
        EMMessage voice = (EMMessage) messages.getAdapter().getItem(0);
        // MediaInfo(1000, 0) gives the recorded file a duration of 1000 ms and no preparation
        // delay; without it the shadow player has no information for that file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFilePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        messages.performItemClick(null, 0, 0);
        // Tapping the voice row must leave PlayerController in the playing state.
        assertTrue(PlayerController.getController().getPlayState());
    }
}
