/*
 * Restarts navigation at a given activity. NEW_TASK with CLEAR_TASK empties the task it lands in,
 * then finishAffinity closes the caller and the same-affinity activities beneath it.
 */
package com.elvivia.makerstar.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 任务栈处理
 */
public class TaskHelper {

    /**
     * 以 intent 作为新任务的根页面启动，并结束当前页面所在的任务
     */
    public static void finishAffinity(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
    }
}
