/*
 * Holds the token and user id returned at login, read from a JSON object after the base parse;
 * setters let callers replace either value, and a missing key leaves an empty string.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 登录返回的token和userId
 */
public class LoginBean extends BaseBean {

    private String token = "";
    private String userId = "";

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        userId = json.optString("userId");
        token = json.optString("token");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
