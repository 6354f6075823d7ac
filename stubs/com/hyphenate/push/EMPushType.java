// Stand-in for the chat SDK's push type (com.hyphenate): which push service a report is about.
package com.hyphenate.push;

public enum EMPushType {
    HMSPUSH
}
