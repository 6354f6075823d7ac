// Stand-in for the chat SDK's group (com.hyphenate): a chat group by its id.
package com.hyphenate.chat;

public class EMGroup {

    private final String groupId;

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
