// Stand-in for the chat SDK's callback (com.hyphenate): the outcome of a login or logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
