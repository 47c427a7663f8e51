/*
 * Chat screen for one friend (chatType 1) or a group (any other chatType), built on the EMClient
 * chat manager. init stores the current chat target in GlobalValue, opens the conversation keyed
 * by the friend's phone or the group id, binds the list and registers a receiver for
 * Constant.chatActivity broadcasts. Text from the input, voice recordings reported through the
 * handler, and images whose Uri arrives by broadcast all go through send. send marks group
 * messages and then re-reads the whole conversation so the list shows the new message. The
 * receiver and handler read conversation, so they depend on init having run first.
 */
package com.jalnelia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galteto.GalteTo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.jalnelia.activity.question.QuesUploadActivity_;
import com.jalnelia.bean.VOFriend;
import com.jalnelia.bean.VOGrouper;
import com.jalnelia.common.GlobalValue;
import com.jalnelia.misc.Constant;
import com.jalnelia.upload.Constants;
import com.jalnelia.upload.PlayerController;
import com.jalnelia.upload.RecordDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：与好友(chatType 1)或群组(chatType 2)的会话，可发文字、语音，传题的图片也发到会话里
 */
@EActivity(R.layout.lay_chat)
public class ChatActivity extends BaseActivity {

    /**
     * The value 1 selects a friend chat; every other value is treated as a group chat, both in
     * init and in send.
     */
    @Extra(Constant.EXTRA_CHAT_TYPE)
    int chatType;
    @Extra(Constant.EXTRA_CHAT_FRIEND)
    VOFriend friend;
    @Extra(Constant.EXTRA_CHAT_GROUP)
    VOGrouper group;
    @ViewById
    TextView tvTitle;
    @ViewById
    ListView lv;
    @ViewById
    EditText etMsg;

    /**
     * Set once in init; its user name is the recipient for every message built in this class.
     */
    private EMConversation conversation;
    /**
     * Path of the most recent recording. vVoice sets it, and the handler reads it when the voice
     * message is sent.
     */
    private String voicePath;
    private RecordDialog recordDialog;
    /**
     * Wall-clock start of the current recording, in milliseconds; the handler uses it to work out
     * the voice length.
     */
    private long voiceStart;
    /**
     * Replaced by the conversation's full list on each refresh; the adapter reads it by reference.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resolves the Uri carried under Constant.uri to a file path. Nothing is sent when no
            // path can be found.
            String path = GalteTo.getPathByURI(aty, intent.getParcelableExtra(Constant.uri));
            if (path != null) {
                send(EMMessage.createImageSendMessage(path, false, conversation.getUserName()));
            }
        }
    };

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what equal to 0x889 are handled; every other code is ignored.
            if (msg.what == 0x889) {
                // Elapsed seconds, truncated, with a floor of 1. For example, 2500 ms gives 2 and
                // 400 ms gives 0, which is raised to 1.
                int secs = (int) Math.max(1, (System.currentTimeMillis() - voiceStart) / 1000);
                send(EMMessage.createVoiceSendMessage(voicePath, secs, conversation.getUserName()));
            }
        }
    };

    @Override
    protected void init() {
        // friend must be present when single is true and group when it is false, because both are
        // dereferenced without null checks.
        boolean single = chatType == 1;
        GlobalValue.curChatType = chatType;
        GlobalValue.curFriend = friend;
        GlobalValue.curGrouper = group;
        // Set to null for groups and for friends without ext.
        GlobalValue.chatSubject = single && friend.getExt() != null ? friend.getExt().getSubject() : null;
        tvTitle.setText(single ? friend.getName() : group.getName());
        // The final true makes the SDK create the conversation when none exists yet, so later
        // calls can rely on it.
        conversation = EMClient.getInstance().chatManager().getConversation(single ? friend.getPhone() : group.getId(),
                single ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat, true);
        lv.setAdapter(adapter);
        // The messages are loaded before the receiver is registered, so an image that arrives
        // later is added to a list that is already filled.
        refresh();
        registerReceiver(receiver, new IntentFilter(Constant.chatActivity));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init; the dialog is dismissed so it does not outlive the
        // activity.
        unregisterReceiver(receiver);
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
        super.onDestroy();
    }

    @Click
    void vSend() {
        // Input made only of whitespace trims to empty and sends nothing.
        String text = etMsg.getText().toString().trim();
        if (text.length() > 0) {
            send(EMMessage.createTxtSendMessage(text, conversation.getUserName()));
            // The field is cleared only after a send, so rejected input stays in the box.
            etMsg.setText("");
        }
    }

    @Click
    void vQuestion() {
        // The upload screen is started without a result request; images reach this chat only
        // through the broadcast receiver.
        QuesUploadActivity_.intent(this).start();
    }

    @Click
    void vVoice() {
        // The file name and the start time come from two separate clock reads taken right after
        // each other.
        voicePath = Constants.AUDIO_PATH + "/" + System.currentTimeMillis() + ".amr";
        voiceStart = System.currentTimeMillis();
        // The dialog receives the handler and the path; the message the handler acts on is
        // expected to come through it.
        recordDialog = new RecordDialog(this, handler, voicePath);
        recordDialog.start();
    }

    @ItemClick
    void lv(EMMessage message) {
        // Only voice items react to a tap, and playback uses the message's local file path.
        if (message.getType() == EMMessage.Type.VOICE) {
            PlayerController player = PlayerController.getController();
            // A null ImageView is passed, so no view is animated during playback.
            player.setAudioRes(message.getFilePath(), (ImageView) null);
            player.startPlayer();
        }
    }

    private void send(EMMessage message) {
        // Friend chats keep the SDK's default chat type; only non-single chats are switched to
        // GroupChat.
        if (chatType != 1) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    private void refresh() {
        // Swaps in the conversation's current list rather than adding to the old one, so the rows
        // always match the SDK's copy.
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer messages field, so it sees each new list after refresh.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = layInf.inflate(R.layout.item_chat, parent, false);
            }
            EMMessage message = getItem(position);
            ImageView iv = (ImageView) view.findViewById(R.id.ivImg);
            TextView tv = (TextView) view.findViewById(R.id.tvText);
            ((TextView) view.findViewById(R.id.tvFrom)).setText(message.getFrom());
            // The image view is hidden for text and shown for image and voice rows, where it holds
            // the picture or a voice icon.
            iv.setVisibility(message.getType() == EMMessage.Type.TXT ? View.GONE : View.VISIBLE);
            if (message.getType() == EMMessage.Type.IMAGE) {
                tv.setText(R.string.chat_image);
                ImageLoader.getInstance().displayImage("file://" + message.getFilePath(), iv);
            } else if (message.getType() == EMMessage.Type.VOICE) {
                // The voice length from the message fills the placeholder in the chat_voice_msg
                // string.
                tv.setText(getString(R.string.chat_voice_msg, message.getVoiceLength()));
                iv.setImageResource(R.mipmap.voice_up4);
            } else {
                tv.setText(message.getText());
            }
            return view;
        }
    }
}
