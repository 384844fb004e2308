/*
 * Holds a payment order's order number, pay number and fee, read from a JSON object after the base
 * parse.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 支付订单
 */
public class OrderBean extends BaseBean {

    private String orderNo = "";
    private String payNo = "";
    private double payFee;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        orderNo = json.optString("orderNo");
        payNo = json.optString("payNo");
        // The explicit 0 fallback turns a missing or non-numeric payFee into 0 rather than the NaN
        // that one-argument optDouble returns.
        payFee = json.optDouble("payFee", 0);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayNo() {
        return payNo;
    }

    public double getPayFee() {
        return payFee;
    }
}
