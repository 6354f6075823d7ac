// Stand-in for the chat SDK's push helper (com.hyphenate): holds the push listener; no push service
// is reached.
package com.hyphenate.push;

public class EMPushHelper {

    private static EMPushHelper instance;

    private PushListener pushListener;

    public static synchronized EMPushHelper getInstance() {
        if (instance == null) {
            instance = new EMPushHelper();
        }
        return instance;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }
}
