// Stand-in for the chat SDK's EMClient: an in-process chat service; sign-in only names the current user, whose
// conversations are kept in memory, one chat manager per user.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final Map<String, EMChatManager> managers = new HashMap<>();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void login(String user, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = user;
        }
        if (callback != null) callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) callback.onSuccess();
    }

    /** The chat manager of the signed-in user. */
    public synchronized EMChatManager chatManager() {
        return chatManager(currentUser);
    }

    synchronized EMChatManager chatManager(String user) {
        EMChatManager manager = managers.get(user);
        if (manager == null) {
            manager = new EMChatManager();
            managers.put(user, manager);
        }
        return manager;
    }
}
