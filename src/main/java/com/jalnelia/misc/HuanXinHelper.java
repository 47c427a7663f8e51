/*
 * Singleton that forwards login and logout straight to the Hyphenate chat client and passes the
 * caller's callback through, so results arrive there asynchronously.
 */
package com.jalnelia.misc;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信聊天的登录与退出
 */
public class HuanXinHelper {

    private static final HuanXinHelper instance = new HuanXinHelper();

    public static HuanXinHelper getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callBack) {
        EMClient.getInstance().login(userName, password, callBack);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callBack) {
        EMClient.getInstance().logout(unbindDeviceToken, callBack);
    }
}
