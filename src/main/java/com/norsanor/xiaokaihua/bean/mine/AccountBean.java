/*
 * Holds the signed-in account: token, user id, profile fields, verification status and a nested
 * credit record. parseResultJson fills the flat fields with optString after the base parse, then
 * hands the auth object, if present, to the AuthBean it already owns; setters let callers change
 * fields one at a time.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 账户信息
 */
public class AccountBean extends BaseBean {

    private String token = "";
    private String userId = "";
    private String mobile = "";
    private String name = "";
    private String avatar = "";
    // 2 表示已认证
    private String authStatus = "";
    /**
     * Created eagerly so getAuth returns an object before any parse; only setAuth can replace it.
     */
    private AuthBean auth = new AuthBean();

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        token = json.optString("token");
        userId = json.optString("userId");
        mobile = json.optString("mobile");
        name = json.optString("name");
        avatar = json.optString("avatar");
        // Read as a string, so comparisons must use text such as "2", not the int 2.
        authStatus = json.optString("authStatus");
        JSONObject authJson = json.optJSONObject("auth");
        // When auth is absent or not an object, the existing AuthBean is kept unchanged, including
        // values from an earlier parse.
        if (authJson != null) {
            auth.parseResultJson(authJson);
        }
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }
}
