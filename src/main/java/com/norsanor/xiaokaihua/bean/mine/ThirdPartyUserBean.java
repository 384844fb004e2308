/*
 * Reads a third-party account's union id and login source from a response after the base parsing.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

public class ThirdPartyUserBean extends BaseBean {
    private String unionId;
    private String loginSource;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        // The JSON key is all lower case, "unionid", unlike the field name; a missing key leaves
        // an empty string.
        unionId = json.optString("unionid");
        loginSource = json.optString("loginSource");
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }
}
