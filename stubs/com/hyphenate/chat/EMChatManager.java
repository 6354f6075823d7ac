// Stand-in for the chat SDK's chat manager (com.hyphenate): keeps conversations in memory by id and
// type.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new HashMap<>();

    /**
     * Returns the conversation with this id and type; when there is none, a new one if
     * createIfNotExists, else null.
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        String key = type + ":" + id;
        EMConversation conversation = conversations.get(key);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
