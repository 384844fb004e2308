/*
 * Holds update information read from a JSON object after the base parse: version code, description
 * text, force flag and download link.
 */
package com.norsanor.xiaokaihua.bean.common;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 版本更新信息
 */
public class VersionBean extends BaseBean {

    private int versionCode;
    private String content = "";
    // 1 强制更新
    private int force;
    private String url = "";

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        // A missing versionCode reads as 0.
        versionCode = json.optInt("versionCode");
        content = json.optString("content");
        // Read as an int, so a missing force key reads as 0, not 1.
        force = json.optInt("force");
        url = json.optString("url");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getContent() {
        return content;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }
}
