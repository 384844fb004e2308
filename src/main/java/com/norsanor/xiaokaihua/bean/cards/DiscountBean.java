/*
 * Holds a merchant's logo and name from a JSON object; the base parse runs first, then each field
 * is read with optString, so a missing key leaves an empty string.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 商家优惠信息
 */
public class DiscountBean extends BaseBean {

    private String logo = "";
    private String name = "";

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        logo = json.optString("logo");
        name = json.optString("name");
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
