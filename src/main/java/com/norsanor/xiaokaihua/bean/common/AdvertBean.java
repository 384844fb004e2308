/*
 * Holds a pop-up advert's image and link; after the base parse both come from optString, so a
 * missing url reads as an empty string.
 */
package com.norsanor.xiaokaihua.bean.common;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 首页弹出广告，url 为空时不弹出
 */
public class AdvertBean extends BaseBean {

    private String img = "";
    private String url = "";

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        img = json.optString("img");
        url = json.optString("url");
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
