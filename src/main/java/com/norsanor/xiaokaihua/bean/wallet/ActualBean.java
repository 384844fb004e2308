/*
 * Holds the amount to pay, read as text from the JSON response; parseResultJson lets the base
 * class parse the object first, then reads "payFee", which is an empty string when the key is
 * absent.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 支付前先请求的参数
 */
public class ActualBean extends BaseBean {

    private String payFee;

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        payFee = json.optString("payFee");
    }
}
