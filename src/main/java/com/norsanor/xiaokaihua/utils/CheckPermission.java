/*
 * Wraps a Context to test whether any permission in a list is currently denied.
 */
package com.norsanor.xiaokaihua.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {
    private final Context mContext;

    public CheckPermission(Context context) {
        mContext = context;
    }

    /**
     * @return true 有权限未被授予
     */
    public boolean permissionSet(String... permissions) {
        // Stops at the first denied permission; an empty list returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
