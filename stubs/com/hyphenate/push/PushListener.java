// Stand-in for the chat SDK's push listener (com.hyphenate): told when the push client fails.
package com.hyphenate.push;

public interface PushListener {

    void onError(EMPushType pushType, long errorCode);
}
