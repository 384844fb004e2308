/*
 * Holds a verified person's name and ID number from a JSON object, read after the base parse;
 * absent keys leave empty strings.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 已认证的身份信息
 */
public class IDCardBean extends BaseBean {

    private String name = "";
    private String idCard = "";

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        name = json.optString("name");
        idCard = json.optString("idCard");
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }
}
