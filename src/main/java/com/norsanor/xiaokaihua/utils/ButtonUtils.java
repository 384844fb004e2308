/*
 * Reports whether a call falls inside a time window after the last accepted call; each method
 * tracks its own static timestamp, so the two windows run independently.
 */
package com.norsanor.xiaokaihua.utils;

/**
 * 功能：防止按钮重复点击
 */
public class ButtonUtils {
    private static long lastClickTime;
    public static long lastTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected call keeps the old timestamp: accepted at 0 ms, calls at 500 and 900 ms are
        // rejected, and one at 1000 ms is accepted. A zero or negative gap also counts as
        // accepted.
        if ( 0 < timeD && timeD < 1000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastPush() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        if ( 0 < timeD && timeD < 4000 ) {
            return true;
        }
        lastTime = time;
        return false;
    }
}
