/*
 * Declares a generic result callback for HTTP request code.
 */
package com.norsanor.xiaokaihua.netimpl.base;

public abstract class AbsHttpRequest {

    /**
     * 请求结果回调，在主线程中执行
     */
    public interface TaskCallBack {
        <T> void callback(T t);
    }
}
