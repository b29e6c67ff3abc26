/*
 * Provides null-or-empty string checks and a geo: intent that opens a map app at given
 * coordinates, showing a toast when no app can handle it.
 */
package com.elvivia.makerstar.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvivia.makerstar.R;

/**
 * 字符串判断与地图跳转
 */
public class StringUtil {

    /**
     * null 或 "" 时返回 true
     */
    public static boolean isEmpty(String s) {
        // There is no trimming, so a string of spaces counts as non-empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 用地图应用打开活动地点
     *
     * @param name    地点名称
     * @param lat     纬度
     * @param lng     经度
     * @param address 当前定位地址（地图应用自行定位，这里不用）
     */
    public static void openAimap(Context context, String name, String lat, String lng, String address) {
        // The coordinates appear twice, as center and as labeled query: name "A B" at 1.5, 2.5
        // gives "geo:1.5,2.5?q=1.5,2.5(A%20B)".
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.util_no_map_app);
        }
    }
}
