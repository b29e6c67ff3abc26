/*
 * Passes one scan result from the scanning screen to the listener registered last, through a
 * static field shared by all instances.
 */
package com.elvivia.makerstar.util;

/**
 * 扫码结果回调：页面打开扫码界面前设置监听，扫码界面得到结果后调用 complete
 */
public class QrHelper {

    private static OnCompleteListener sListener;

    public interface OnCompleteListener {
        void onComplete(String path, String name);
    }

    public void setCompleteListener(OnCompleteListener listener) {
        sListener = listener;
    }

    /**
     * 扫码界面交回结果，监听只通知一次
     */
    public static void complete(String path, String name) {
        OnCompleteListener listener = sListener;
        // Clearing the field before calling means a second complete does nothing, while a listener
        // set inside onComplete is kept.
        sListener = null;
        if (listener != null) {
            listener.onComplete(path, name);
        }
    }
}
