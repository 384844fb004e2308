/*
 * Declares a static field of its own type and a Toast field, with no methods.
 */
package com.norsanor.xiaokaihua.utils;

import android.widget.Toast;

/**
 * function:自定义Toast
 */
public class ToastCommomUtil {

    private static ToastCommomUtil toastCommomUtil;

    private Toast toast;

}
