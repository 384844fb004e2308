/*
 * Single shared observable that broadcasts a login event: classes register with addObserver, and
 * loginNotify marks the state changed and hands the "login" tag to each registered observer's
 * update method.
 */
package com.norsanor.xiaokaihua.core;

import android.content.Context;

import com.norsanor.xiaokaihua.utils.LogUtils;

import java.util.Observable;

/**
 * 登录事件的被观察者，如果一个类需要被登录事件所影响，就把它addObserver进来
 */
public class CommonObservable extends Observable {

    public final String TAG_LOGIN = "login";

    private Context mContext;


    private static CommonObservable sCommonObservable;


    private CommonObservable() {
    }

    /**
     * The null check is repeated under the class lock so that two threads passing the first check
     * together do not each construct an instance.
     */
    public static CommonObservable getInstance() {
        if (sCommonObservable == null) {
            synchronized (CommonObservable.class) {
                if (sCommonObservable == null) {
                    sCommonObservable = new CommonObservable();
                }
            }
        }
        return sCommonObservable;
    }


    public void loginNotify() {
        //登录之后调用，标记状态已改变
        setChanged();
        //通知所有observer登录事件
        notifyObservers(TAG_LOGIN);
        LogUtils.i(CommonObservable.class.getSimpleName(),"loginNotify");
    }
}
