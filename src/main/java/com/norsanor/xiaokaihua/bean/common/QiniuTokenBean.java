/*
 * Holds the upload token read from the response's "t" field after the base parsing runs.
 */
package com.norsanor.xiaokaihua.bean.common;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 七牛token的bean
 */

public class QiniuTokenBean extends BaseBean{
    private String qiniuToken;

    @Override
    public void parseResultJson(JSONObject jsonObject) {
        super.parseResultJson(jsonObject);
        // optString yields an empty string, not null, when "t" is missing.
        qiniuToken=jsonObject.optString("t");
    }

    public String getQiniuToken() {
        return qiniuToken;
    }

    public void setQiniuToken(String qiniuToken) {
        this.qiniuToken = qiniuToken;
    }
}
