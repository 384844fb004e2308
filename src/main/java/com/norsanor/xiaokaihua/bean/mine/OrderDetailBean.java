/*
 * Holds an order's detail fields and two action flags, read from a JSON object after the base
 * parse; there are no setters.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailBean extends BaseBean {

    private String orderNo = "";
    private String orderTime = "";
    private String payWay = "";
    // 可重新支付
    private boolean payRetry;
    // 可申请退款
    private boolean allowRefund;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        orderNo = json.optString("orderNo");
        orderTime = json.optString("orderTime");
        payWay = json.optString("payWay");
        // Both flags default to false when their keys are missing, so retry and refund stay off
        // unless the server sends true.
        payRetry = json.optBoolean("payRetry");
        allowRefund = json.optBoolean("allowRefund");
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public boolean isPayRetry() {
        return payRetry;
    }

    public boolean isAllowRefund() {
        return allowRefund;
    }
}
