/*
 * Splits a login response on "needToBind": an already bound account yields a LoginBean holding
 * user id and token, otherwise the nested "thirdpartyUser" JSON is parsed into a
 * ThirdPartyUserBean. Only the bean for the chosen branch is created, so after a single parse the
 * other getter returns null.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatBean extends BaseBean {
    private boolean needToBind=false;
    private LoginBean loginBean;//不需要注册
    private ThirdPartyUserBean thirdPartyUserBean;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        // optBoolean gives false when the key is missing, so such a response takes the login
        // branch.
        needToBind=json.optBoolean("needToBind");
        if (!needToBind){
            loginBean=new LoginBean();
            loginBean.setUserId(json.optString("userId"));
            loginBean.setToken(json.optString("token"));
        }else {
            thirdPartyUserBean=new ThirdPartyUserBean();
            String thirdPartyUser = json.optString("thirdpartyUser");
            try {
                // On bad nested JSON the ThirdPartyUserBean is still kept, but with its fields
                // unset.
                JSONObject thirdJson=new JSONObject(thirdPartyUser);
                thirdPartyUserBean.parseResultJson(thirdJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isNeedToBind() {
        return needToBind;
    }

    public void setNeedToBind(boolean needToBind) {
        this.needToBind = needToBind;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public ThirdPartyUserBean getThirdPartyUserBean() {
        return thirdPartyUserBean;
    }

    public void setThirdPartyUserBean(ThirdPartyUserBean thirdPartyUserBean) {
        this.thirdPartyUserBean = thirdPartyUserBean;
    }
}
