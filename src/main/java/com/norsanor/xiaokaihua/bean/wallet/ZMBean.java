/*
 * Holds the params and sign strings of a credit authorization request; both are copied unchanged
 * from a JSON object after the base parse and are null before it.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 芝麻信用授权参数
 */
public class ZMBean extends BaseBean {

    private String params;
    private String sign;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        params = json.optString("params");
        sign = json.optString("sign");
    }

    public String getParams() {
        return params;
    }

    public String getSign() {
        return sign;
    }
}
