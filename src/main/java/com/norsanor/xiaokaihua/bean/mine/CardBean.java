/*
 * Holds one bank card as listed for the user: id, number, bank, logo, phone and an authed flag.
 * Values are read from a JSON object after the base parse, and with no setters the card is
 * read-only once filled.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 银行卡
 */
public class CardBean extends BaseBean {

    private String cardId = "";
    // 卡号尾号
    private String cardNo = "";
    private String bankName = "";
    private String logo = "";
    private String mobile = "";
    // 已认证的卡不能删除
    private boolean authed;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        cardId = json.optString("cardId");
        cardNo = json.optString("cardNo");
        bankName = json.optString("bankName");
        logo = json.optString("logo");
        mobile = json.optString("mobile");
        // A missing authed key reads as false, so the card is treated as not authenticated.
        authed = json.optBoolean("authed");
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getLogo() {
        return logo;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isAuthed() {
        return authed;
    }
}
