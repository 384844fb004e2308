/*
 * Wraps android.util.Log so every call is skipped while the static LOGGABLE flag is false. The
 * overloads without a tag fall back to DEFAULT_TAG.
 */
package com.norsanor.xiaokaihua.utils;

import android.util.Log;

public class LogUtils {

    /** 默认的tag */
    public static final String DEFAULT_TAG = "DEFAULT_LOG";
    /** 是否打印日志 */
    public static boolean LOGGABLE = true;

    public static void d(String tag, String msg) {
        // LOGGABLE is public and mutable, so setting it false at run time silences every method in
        // this class at once.
        if ( LOGGABLE ) {
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of passing null to Log.
            Log.d(tag, "" + msg);
        }
    }

    public static void d(String msg) {
        if ( LOGGABLE ) {
            Log.d(DEFAULT_TAG, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if ( LOGGABLE ) {
            Log.w(tag, "" + msg);
        }
    }

    public static void w(String msg) {
        if ( LOGGABLE ) {
            Log.w(DEFAULT_TAG, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if ( LOGGABLE ) {
            Log.e(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if ( LOGGABLE ) {
            // The throwable is passed through so Log appends its stack trace after the message.
            Log.e(tag, "" + msg, tr);
        }
    }

    public static void e(String msg) {
        if ( LOGGABLE ) {
            Log.e(DEFAULT_TAG, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if ( LOGGABLE ) {
            Log.i(tag, "" + msg);
        }
    }

    public static void i(String msg) {
        if ( LOGGABLE ) {
            Log.i(DEFAULT_TAG, "" + msg);
        }
    }

    public static void v(String tag, String msg) {
        if ( LOGGABLE ) {
            Log.v(tag, "" + msg);
        }
    }

    public static void v(String msg) {
        if ( LOGGABLE ) {
            Log.v(DEFAULT_TAG, "" + msg);
        }
    }
}
