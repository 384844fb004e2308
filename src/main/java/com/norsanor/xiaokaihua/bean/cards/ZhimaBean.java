/*
 * Reads the invokeURL string from the result object and exposes it, without calling
 * super.parseResultJson. getString throws when the key is missing; the exception is caught and
 * logged, and invokeURL keeps its earlier value, which is null on a new bean.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芝麻认证
 *
 */
public class ZhimaBean extends BaseBean {
    /**
     * 调用的URL
     */
    private String invokeURL;

    @Override
    public void parseResultJson(JSONObject resultJson) {
        try {
            invokeURL = resultJson.getString("invokeURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getInvokeURL() {
        return invokeURL;
    }

    public void setInvokeURL(String invokeURL) {
        this.invokeURL = invokeURL;
    }
}
