/*
 * Abstract base for response beans: subclasses implement parseResponse to fill their fields from a
 * raw response string and record the outcome in the shared status field. Callers read that outcome
 * through getResponseStatus.
 */
package com.norsanor.xiaokaihua.bean;

import java.io.Serializable;

public abstract class AbsBaseBean implements Serializable {


    /**
     * Defaults to OTHER_ERROR, so a bean that never records a result reports an error rather than
     * success.
     */
    protected   ResponseStatus mResponseStatus = ResponseStatus.OTHER_ERROR;

    /**
     * 解析响应数据
     *
     * @param response
     */
    public abstract void parseResponse(String response);


    /**
     * 获取响应状态
     *
     * @return
     */
    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    /**
     * 设置响应状态
     *
     * @param responseStatus
     */
    public void setResponseStatus(ResponseStatus responseStatus) {
        mResponseStatus = responseStatus;
    }

    /**
     * 响应状态枚举
     */
    public enum ResponseStatus {
        //请求成功
        SUCCESS,
        //响应错误
        RESPONSE_EXCEPTION,
        //网络错误
        NETWORK_ERROR,
        //服务器异常
        SERVICE_EXCEPTION,
        //解析失败
        PARSE_FAILED,
        //其他错误
        OTHER_ERROR
    }

}
