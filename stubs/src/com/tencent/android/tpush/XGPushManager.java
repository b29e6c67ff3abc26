/*
 * Stand-in for the Tencent XG push SDK's XGPushManager (the push service is not here):
 * registering and unregistering answer success at once, with no device token.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(null, 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess(null, 0);
    }
}
