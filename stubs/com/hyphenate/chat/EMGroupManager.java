// Stand-in for the chat SDK's group manager (com.hyphenate): answers the groups it holds; no chat
// server is reached.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    /** Error code of a group call made while nobody is signed in. */
    public static final int ERROR_NOT_LOGGED_IN = 2;

    private final List<EMGroup> groups = new ArrayList<>();

    /**
     * The joined groups; fails as the server would when nobody is signed in.
     */
    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            throw new HyphenateException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return new ArrayList<>(groups);
    }
}
