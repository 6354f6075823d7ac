// Stand-in for the chat SDK's conversation (com.hyphenate): the messages of one chat, kept in memory
// in the order they were inserted.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
    }

    public synchronized void insertMessage(EMMessage message) {
        messages.add(message);
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}
