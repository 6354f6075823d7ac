// Stand-in for the chat SDK's client (com.hyphenate): an in-memory sign-in with chat and group
// managers; no chat server is reached.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

public class EMClient {

    /** Error code given to onError when the user name or the password is empty. */
    public static final int ERROR_INVALID_CREDENTIALS = 1;

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Makes the local folders (PathUtil's image folder) under the app's own storage.
     */
    public void init(Context context) {
        PathUtil.getInstance().initDirs(context);
    }

    /**
     * Signs the user in and calls back on the calling thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_CREDENTIALS, "user name or password is empty");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in user name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
