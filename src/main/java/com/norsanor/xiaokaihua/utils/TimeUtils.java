/*
 * Turns a millisecond timestamp into a short relative label by comparing it with the current
 * clock. Both methods compute the elapsed time once and pick a band: under a minute, under an
 * hour, one to 24 hours, one to two days, or older. Inside the day bands they compare calendar
 * dates in the default time zone, so a time on the far side of midnight is labelled yesterday, not
 * today. Label prefixes come from string resources, so the context is used only for
 * getResources().
 */
package com.norsanor.xiaokaihua.utils;

import android.content.Context;

import com.norsanor.xiaokaihua.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * function:时间转换工具类。将毫秒转换成日期
 */

public class TimeUtils {

    /**
     * Produces, from newest to oldest: a just-now label, a minute count, today or yesterday with
     * HH:mm, then MM-dd within the same year or yyyy-MM-dd before it.
     */
    public static String formatTime(Context context, long time) {
        String formatDate;

        /** 一小时时间间隔 */
        int hour = 1000 * 60 * 60;
        /** 一天时间间隔 */
        int day = 1000 * 60 * 60 * 24;
        /**
         * 获取当前时间与所传时间之间的时间差
         */
        long tempTime = System.currentTimeMillis() - time;

        // A time between one and 24 hours old may still fall on the previous calendar day: at
        // 00:30, a time of 23:00 is 1.5 hours old but gets the yesterday prefix with "23:00".
        if ( tempTime < day && tempTime >= hour ) {
            // 为今日
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

            String tmpDate = dateSdf.format(new Date(time));
            String todayDate = dateSdf.format(new Date(System.currentTimeMillis()));

            if ( !tmpDate.equals(todayDate) ) {
                // 昨天
                formatDate = context.getResources().getString(R.string.date_format_yesterday_pre)
                        + sdf.format(time);
            } else {
                // 今天
                formatDate = context.getResources().getString(R.string.date_format_today_pre) + sdf.format(
                        time);
            }

        } else if ( tempTime < 2 * day && tempTime >= day ) {
            // 为昨日
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

            String tmpDate = dateSdf.format(new Date(time));
            // Compares with the date exactly 24 hours before now: at 02:00 today, a time 30 hours
            // old falls on the day before yesterday and gets plain MM-dd.
            String yestardayDate = dateSdf.format(new Date(System.currentTimeMillis() - day));

            if ( !tmpDate.equals(yestardayDate) ) {
                // 早于昨天
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINESE);
                formatDate = sdf.format(time);
            } else {
                // 昨天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                formatDate = context.getResources().getString(R.string.date_format_yesterday_pre) + sdf.format(
                        time);
            }

        }else if (tempTime < hour && tempTime > 1000 * 60) {
            // The pattern "m" on the elapsed duration gives its minute count, so 5 min 30 s prints
            // "5"; this holds only because the band stays below one hour.
            SimpleDateFormat sdf = new SimpleDateFormat("m", Locale.CHINESE);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // 格式化的是时长,不按本地时区偏移
            formatDate = sdf.format(tempTime) + context.getResources().getString(R.string.date_format_minutes_pre);
        } else if ( tempTime <= 1000 * 60) {
            // Covers up to and including 60 seconds, and also any negative difference, so a
            // timestamp in the future shows the just-now label.
            formatDate = context.getResources().getString(R.string.date_format_just_pre);
        }else {
            // At two days or more, only the year decides whether the year is shown.
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy", Locale.CHINESE);

            String tmpDate = dateSdf.format(new Date(time));
            String todayDate = dateSdf.format(new Date(System.currentTimeMillis()));

            if ( !tmpDate.equals(todayDate) ) {
                // 不在今年
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                formatDate = sdf.format(time);
            } else {
                // 今年内
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINESE);
                formatDate = sdf.format(time);
            }
        }
        return formatDate;
    }
    
    /*
     * 把时间转化成今天、昨天
	 */
    public static String formatChattingTime(Context context, long time) {
        // Differs from formatTime: there are no just-now or minute labels, today shows bare HH:mm,
        // and older times in the same year keep the clock time as MM-dd HH:mm.
        String formatDate;

        /** 一小时时间间隔 */
        int hour = 1000 * 60 * 60;
        /** 一天时间间隔 */
        int day = 1000 * 60 * 60 * 24;
        /**
         * 获取当前时间与所传时间之间的时间差
         */
        long tempTime = System.currentTimeMillis() - time;

        if ( tempTime < day && tempTime >= hour ) {
            // 为今日
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

            String tmpDate = dateSdf.format(new Date(time));
            String todayDate = dateSdf.format(new Date(System.currentTimeMillis()));

            // Across midnight the yesterday prefix is added; on the same date only HH:mm is shown.
            if ( !tmpDate.equals(todayDate) ) {
                // 昨天
                formatDate = context.getResources().getString(R.string.date_format_yesterday_pre)
                        + sdf.format(time);
            } else {
                // 今天
                formatDate = sdf.format(time);
            }

        } else if ( tempTime < 2 * day && tempTime > day ) {
            // 为昨日
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

            String tmpDate = dateSdf.format(new Date(time));
            String yestardayDate = dateSdf.format(new Date(System.currentTimeMillis() - day));

            if ( !tmpDate.equals(yestardayDate) ) {
                // 早于昨天
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINESE);
                formatDate = sdf.format(time);
            } else {
                // 昨天
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                formatDate = context.getResources().getString(R.string.date_format_yesterday_pre) + sdf.format(
                        time);
            }

        } else if ( tempTime < day ) {
            // Reached for anything under an hour old, including future timestamps, and shown as
            // HH:mm.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
            formatDate = sdf.format(time);
        } else {
            // Reached at two days or more, and also at exactly one day, because the preceding
            // check uses a strict greater-than.
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy", Locale.CHINESE);

            String tmpDate = dateSdf.format(new Date(time));
            String todayDate = dateSdf.format(new Date(System.currentTimeMillis()));

            if ( !tmpDate.equals(todayDate) ) {
                // 不在今年
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                formatDate = sdf.format(time);
            } else {
                // 今年内
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
                formatDate = sdf.format(time);
            }
        }
        return formatDate;
    }
}
