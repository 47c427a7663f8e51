/*
 * Chat tab that lists one conversation per friend and group, ordered by the time of its last
 * message. init requests the contact list. On success the list is saved to the local store and
 * read back; on a network error the stored copy is read instead. Either way initRes records
 * friends and groups and hands conversationList and mapName to lv. initList rebuilds
 * conversationList in place through loadConversationList, which also fills the lookup maps and
 * sends one ChatMessage request per contact. Refreshes go through a handler message and take
 * effect only after initRes has set isResume, and tapping a row opens ChatActivity_ for that
 * friend or group.
 */
package com.jalnelia.fragemnt;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.activity.ChatActivity_;
import com.jalnelia.bean.VOContactList;
import com.jalnelia.bean.VOFriend;
import com.jalnelia.bean.VOGrouper;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.sql.Globals;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.lidroid.xutils.exception.DbException;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.frg_tabhost_message)
public class MessageFragment extends BaseFragment {

    @ViewById
    TextView tvTitle;
    @ViewById
    View vBack, vTitleRight, pb;
    @ViewById
    EaseConversationList lv;
    /**
     * Raw lists from the last loaded contact list. They stay null until initRes runs, and in that
     * case getConversationList adds nothing.
     */
    private List<VOFriend> voFriends;
    private List<VOGrouper> voGroups;
    /**
     * Lookup tables filled while conversations are built: groups by id and friends by phone. A
     * repeated key overwrites its entry, and entries are never removed, so contacts dropped from a
     * later list stay in the maps.
     */
    private HashMap<String, VOGrouper> mapGroup = new HashMap<>();
    private HashMap<String, VOFriend> mapFriend = new HashMap<>();
    /**
     * lv.init receives this same list instance, so initList must clear and refill it rather than
     * replace it, or lv.refresh would not show new data.
     */
    protected List<EMConversation> conversationList = new ArrayList<>();
    protected Map<String, String> mapName = new HashMap<String, String>();
    /**
     * hidden mirrors onHiddenChanged. isResume starts false and becomes true in initRes, and it
     * gates the refresh handler.
     */
    protected boolean hidden;
    protected boolean isResume;

    private static final int MSG_REFRESH = 2;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REFRESH: {
                    // Refresh messages that arrive before the contact list has loaded are dropped,
                    // because lv has not yet been given a list.
                    if (isResume) {
                        initList();
                        lv.refresh();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void init() {
        // The back and right title buttons are hidden on this tab; the conversation list appears
        // only after loadDataList completes.
        vBack.setVisibility(View.INVISIBLE);
        vTitleRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("聊天");
        loadDataList();
    }

    private void loadDataList() {
        JSONObject job = Internet.getJson("chat", "ContactList", null);
        VolleyPlus.addToRequestQueue(job, new VolleyPlus.StorageCallback() {
            @Override
            public void success(JSONObject result) {
                Gson gson = new Gson();
                VOContactList voBoss = gson.fromJson(result.toString(), VOContactList.class);

                // An error response is passed to UIHelper.isOnLine with the activity, and no list
                // is shown.
                boolean isError = UIHelper.isError(voBoss);
                if (isError) {
                    UIHelper.isOnLine(voBoss, aty);
                } else {
                    try {
                        // The list shown is the one read back from the store after saving, so the
                        // online and offline paths feed initRes the same way. A DbException is
                        // only printed, which leaves pb as it was.
                        Globals.getMessageService().saveDb(voBoss);
                        voBoss = Globals.getMessageService().readData();
                        initRes(voBoss);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void networkerror(VolleyError error) {
                super.networkerror(error);
                // Offline fallback: the progress bar is hidden and the stored contacts are shown.
                // When readData returns null, nothing was stored and the list stays empty.
                try {
                    pb.setVisibility(View.INVISIBLE);
                    VOContactList voBoss = Globals.getMessageService().readData();
                    if (voBoss != null) {
                        initRes(voBoss);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initRes(VOContactList voBoss) {
        VOContactList.ResponseBean response = voBoss.getResponse();
        voFriends = response.getFriends();
        voGroups = response.getGrouper();

        // Set before initList and never reset, so every later MSG_REFRESH rebuilds the list.
        isResume = true;
        initList();
        lv.init(conversationList, mapName);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = lv.getItem(position);
                String username = conversation.getUserName();
                // Tapping the row of the signed-in account only shows a toast.
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    toastShort(R.string.Cant_chat_with_yourself);
                else {
                    // 进入聊天页面
                    String userName = conversation.getUserName();
                    // A single chat looks up the friend by phone and passes chatType 1. Any other
                    // conversation type is treated as a group and gets chatType 2. Both lookups
                    // use the maps filled in getConversationList, so a name missing from them
                    // yields a null extra.
                    if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                        VOFriend voFriend = mapFriend.get(userName);
                        ChatActivity_.intent(aty).extra("chatType", 1).extra("friend", voFriend).start();
                    } else {
                        VOGrouper voGroup = mapGroup.get(userName);
                        ChatActivity_.intent(aty).extra("chatType", 2).extra("group", voGroup).start();

                    }

                }
            }
        });
        pb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible triggers a refresh, while hiding only records the state.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden behind another tab, and the hidden flag
        // prevents a refresh in that case.
        if (!hidden) {
            refresh();
        }
    }

    private void initList() {
        pb.setVisibility(View.VISIBLE);
        // Clearing and refilling keeps the instance lv holds. The progress bar is shown and hidden
        // around this synchronous rebuild.
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        pb.setVisibility(View.INVISIBLE);
    }

    private List getConversationList() {
        List<EMConversation> list = new ArrayList<>();
        if (voFriends != null) {
            for (VOFriend vo : voFriends) {
                String uid = vo.getPhone();
                // A contact with this phone value is skipped entirely: it gets no map entry, no
                // conversation and no message request.
                if (uid.equals("10000000000"))
                    continue;
                mapFriend.put(uid, vo);
                mapName.put(uid, vo.getName());
                // The true flag has the chat client create the conversation when none exists, so
                // every listed contact gets a row even without any history.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(uid, EMConversation.EMConversationType.Chat, true);
                list.add(conversation);

                // Each friend and each group triggers its own ChatMessage request every time the
                // list is rebuilt.
                getConversationSelf(uid, "user");
            }
        }
        if (voGroups != null) {
            for (VOGrouper vo : voGroups) {
                String uid = vo.getId();
                mapGroup.put(uid, vo);
                mapName.put(uid, vo.getName());
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(uid, EMConversation.EMConversationType.GroupChat, true);
                list.add(conversation);
                getConversationSelf(uid, "group");
            }
        }
        return list;
    }

    private void getConversationSelf(String id, String type) {
        loadDataMessage(id, type);
    }

    private void loadDataMessage(String id, String type) {

        VolleyPlus.getInstance(aty);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("targetType", type);
        // Posts id and targetType ("user" or "group") to Internet.api. The success callback is
        // empty, so the reply changes nothing here, and failures go to VolleyPlus's shared error
        // listener.
        JSONObject job = Internet.getJson("chat", "ChatMessage", map);
        JsonRequest<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST, Internet.api, job,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, VolleyPlus.getErrorListener()) {
        };

        VolleyPlus.addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls through.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 获取好友和群组的会话
     *
     * @return 按最后消息时间排好序的会话，无消息的会话在最后
     */
    protected List<EMConversation> loadConversationList() {
        // Taking a snapshot of each last-message time in a Pair keeps the sort key fixed, even if
        // new messages arrive during sorting.
        List<EMConversation> conversationList = getConversationList();
        /**
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        List<EMConversation> unSortList = new ArrayList<>();
        synchronized (conversationList) {
            for (EMConversation conversation : conversationList) {
                // Conversations without messages are kept aside in their original order, friends
                // before groups, and appended after the sorted ones.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                } else {
                    unSortList.add(conversation);
                }
            }
        }
        try {
            // A failure while sorting is only printed, and sortList is then used in whatever order
            // it has.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 时间最近的在前，没有消息的会话放在最后
        List<EMConversation> sortedlist = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            sortedlist.add(sortItem.second);
        }
        sortedlist.addAll(unSortList);
        return sortedlist;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                // Sorts in descending time. For times 500 and 900, con2 > con1 returns 1, so 900
                // comes first. Equal times return 0, and because Collections.sort is stable, ties
                // keep their original order.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // At most one refresh is queued at a time. For example, onHiddenChanged(false) and
        // onResume in quick succession send a single MSG_REFRESH.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

}
