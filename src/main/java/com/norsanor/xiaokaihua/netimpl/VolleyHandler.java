/*
 * Provides a lazily created shared handler whose login and register methods build request
 * parameter maps on top of the base parameters from HttpRequestBase, adding the mobile number and
 * a fixed phone_code of 86.
 */
package com.norsanor.xiaokaihua.netimpl;

import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.utils.StringUtils;

import java.util.Map;

public class VolleyHandler extends HttpRequestBase {
    private static VolleyHandler sVolleyHandler;

    private VolleyHandler() {
    }

    public static VolleyHandler getInstance() {
        if (sVolleyHandler == null) {
            synchronized (VolleyHandler.class){
                // Re-checked under the class lock so that two threads which both saw null do not
                // each construct an instance.
                if(sVolleyHandler == null){
                    sVolleyHandler = new VolleyHandler();
                }
            }
        }
        return sVolleyHandler;
    }

    public void login(String phone, String password, AbsHttpRequest.TaskCallBack callBack) {
        Map<String, Object> map = getBaseMapParams();
        map.put("mobile", phone);
        map.put("phone_code", "86");
    }

    public void register(String phone, String code, String password, AbsHttpRequest.TaskCallBack callBack){
        Map<String, Object> map = getBaseMapParams();
        map.put("mobile", phone);
        map.put("phone_code", "86");
        map.put("verification_codes", code);
        // The password goes into the map as its MD5encrypt result, not as the raw text.
        map.put("password", StringUtils.MD5encrypt(password));

    }
}
