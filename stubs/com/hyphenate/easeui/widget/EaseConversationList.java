// Stand-in for the chat UI kit's EaseConversationList: a list of conversations showing, per row, the name, the last
// message and its time.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows here are Android's two-line list item holding the name, a message summary and a fixed
 * "MM-dd HH:mm" time; the kit's own conversation rows also show an avatar and an unread count,
 * which this stub leaves out.
 */
public class EaseConversationList extends ListView {

    private List<EMConversation> conversations = new ArrayList<>();
    private Map<String, String> names = new HashMap<>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /** Keeps the given list and names (id to name) themselves: refresh() shows what they hold then. */
    public void init(List<EMConversation> conversations, Map<String, String> idToName) {
        this.conversations = conversations;
        this.names = idToName;
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    private class ConversationAdapter extends BaseAdapter {

        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMConversation conversation = getItem(position);
            String name = names.get(conversation.getUserName());
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(name != null ? name : conversation.getUserName());
            EMMessage last = conversation.getLastMessage();
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(last == null ? ""
                    : summary(last) + "  " + timeFormat.format(new Date(last.getMsgTime())));
            return convertView;
        }

        private String summary(EMMessage message) {
            switch (message.getType()) {
                case IMAGE:
                    return "[图片]";
                case VOICE:
                    return "[语音] " + message.getVoiceLength() + "\"";
                default:
                    return message.getText();
            }
        }
    }
}
