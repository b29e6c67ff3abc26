/*
 * Formats an activity's start and end strings for display. It picks a short same-day form or a
 * full two-sided range, and falls back to the raw start text.
 */
package com.elvivia.makerstar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 活动时间显示
 */
public class TimeUtils {

    /**
     * 活动时间段，服务器时间格式 "yyyy-MM-dd HH:mm"（可带秒）。
     * 同一天："MM-dd HH:mm-HH:mm"，否则 "MM-dd HH:mm - MM-dd HH:mm"。
     *
     * @param hideYear true 时不显示年份
     */
    public static String activityTime(String start, String end, boolean hideYear) {
        Date startDate = parse(start);
        if (startDate == null) {
            return start == null ? "" : start;
        }
        SimpleDateFormat dateTime = new SimpleDateFormat(hideYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault());
        Date endDate = parse(end);
        if (endDate == null) {
            return dateTime.format(startDate);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Days are compared on the full yyyy-MM-dd even when hideYear drops the year. With
        // hideYear, 09:00 to 11:30 on one day gives "MM-dd 09:00-11:30" with the day filled in.
        if (day.format(startDate).equals(day.format(endDate))) {
            return dateTime.format(startDate) + "-" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(endDate);
        }
        return dateTime.format(startDate) + " - " + dateTime.format(endDate);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            // parse reads a leading match, so trailing seconds are ignored. A fresh formatter per
            // call avoids sharing a SimpleDateFormat, which is not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
