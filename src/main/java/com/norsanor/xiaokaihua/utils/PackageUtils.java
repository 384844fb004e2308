/*
 * Reads this app's version code and name from the package manager, and the device's ANDROID_ID
 * setting, through the application singleton's Context.
 */
package com.norsanor.xiaokaihua.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.norsanor.xiaokaihua.JiXinwangApplication;

public class PackageUtils {

    public static int getCurrentVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 for the code, and the empty string for the name below, when package info
        // cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrentVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 设备标识（ANDROID_ID），不需要READ_PHONE_STATE权限
     */
    public static String getDeviceId() {
        Context context = JiXinwangApplication.getInstance();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings becomes an empty string, so callers need no null check.
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Looks up this app's own package with no extra flags; NameNotFoundException is printed and
     * turned into null.
     */
    private static PackageInfo getPackageInfo() {
        Context context = JiXinwangApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
