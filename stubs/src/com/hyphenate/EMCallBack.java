/*
 * Stand-in for the Hyphenate (环信) chat SDK's EMCallBack (the chat service is not here).
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
