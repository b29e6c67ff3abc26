/*
 * Debounces taps with two independent static timestamps, one for a 500 ms window and one for a
 * 1000 ms window. It also reads the app's own version name and version code from PackageManager,
 * falling back to "" or 0. The timestamps are shared by every caller in the process, so a tap
 * accepted on one screen also blocks a tap anywhere else within the window.
 */
package com.elvivia.makerstar.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

/**
 * 防重复点击与版本信息
 */
public class AppUtil {

    private static final long FAST_CLICK_TIME = 500;
    private static final long LONG_CLICK_TIME = 1000;

    // 初始值保证第一次点击不算重复点击
    private static long lastFastClickTime = -FAST_CLICK_TIME;
    private static long lastLongClickTime = -LONG_CLICK_TIME;

    /**
     * 距上一次有效点击不足 500 毫秒时返回 true
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // Only an accepted tap updates the timestamp. Taps at uptime 200, 450 and 750 ms: the 450
        // tap is rejected (250 < 500) and the 750 tap passes (550 since 200), so rapid repeats
        // never extend the block.
        if (now - lastFastClickTime < FAST_CLICK_TIME) {
            return true;
        }
        lastFastClickTime = now;
        return false;
    }

    /**
     * 距上一次有效点击不足 1000 毫秒时返回 true
     */
    public static boolean isLongClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastLongClickTime < LONG_CLICK_TIME) {
            return true;
        }
        lastLongClickTime = now;
        return false;
    }

    /**
     * 版本名，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号，取不到时返回 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app's own package with flags 0. A NameNotFoundException becomes null, which
     * the two public getters turn into "" or 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
