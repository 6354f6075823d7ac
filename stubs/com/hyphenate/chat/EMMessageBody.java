// Stand-in for the chat SDK's message body (com.hyphenate): the content part of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
