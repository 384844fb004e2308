/*
 * Shows toasts through the application instance from JiXinwangApplication. The text overloads keep
 * one toast in a static field and cancel it before showing the next, so rapid calls replace each
 * other instead of queuing. The custom-layout overload builds a separate centred toast that is not
 * tracked, and hideToast reaches the tracked toast's internal handler by reflection.
 */
package com.norsanor.xiaokaihua.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * function:吐丝工具类
 */

public class ToastUtils {
    private static Toast mToast;

    /**
     * @param resId    字符串的ID
     * @param longDuration 显示时间可以为TRUE和False
     */
    public static void showToast(int resId, boolean longDuration) {
        cancelToast();
        mToast = Toast.makeText(JiXinwangApplication.getInstance(), JiXinwangApplication.getInstance().getResources()
                .getString(resId), longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showToast(String text, boolean longDuration) {
        // Null, empty or whitespace-only text is dropped without cancelling the current toast.
        if ( StringUtils.isEmpty(text) || "".equals(text.trim()) ) {
            return;
        }
        cancelToast();
        mToast = Toast.makeText(JiXinwangApplication.getInstance(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void cancelToast() {
        if ( mToast != null ) {
            mToast.cancel();
        }
    }

    /**
     * This toast is not stored in mToast, so cancelToast and hideToast cannot affect it.
     */
    public static void showToast(String text) {
        //加载Toast布局
        //显示Toast
        View toastRoot = LayoutInflater.from(JiXinwangApplication.getInstance()).inflate(R.layout.toast_custom_layout, null);
        TextView tvToast = (TextView) toastRoot.findViewById(R.id.tv_toast_content);
        tvToast.setText(text);
        Toast toast = new Toast(JiXinwangApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastRoot);
        toast.show();
    }

    /**
     * Looks up the private field "mTN" on the Toast class and calls its no-argument hide(); if
     * either is not found, the exception is printed and nothing is hidden.
     */
    public static void hideToast() {
        if ( mToast != null ) {
            try {
                Field field = mToast.getClass().getDeclaredField("mTN");
                field.setAccessible(true);
                Object mTN = field.get(mToast);
                Method hide = mTN.getClass().getDeclaredMethod("hide");
                hide.invoke(mTN);
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
