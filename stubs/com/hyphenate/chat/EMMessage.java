// Stand-in for the chat SDK's message (com.hyphenate): holds what it is given; sent messages come
// from the signed-in user.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds what it is given in memory and sends nothing; attributes take only boolean and string
 * values here, where the chat SDK also takes ints, longs and JSON objects.
 */
public class EMMessage {

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}

    /** The order matters: ordinal + 1 is the type code sent to the server. */
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    private final Type type;
    private final Direct direct;
    private final EMMessageBody body;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;

    private EMMessage(Type type, Direct direct, EMMessageBody body, String to) {
        this.type = type;
        this.direct = direct;
        this.body = body;
        this.to = to;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(Type.TXT, Direct.SEND, new EMTextMessageBody(content), toChatUsername);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress,
                                                      String toChatUsername) {
        return new EMMessage(Type.LOCATION, Direct.SEND,
                new EMLocationMessageBody(locationAddress, latitude, longitude), toChatUsername);
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Direct direct() {
        return direct;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }
}
