/*
 * Holds one order list entry read from a JSON object after the base parse. Most fields also have
 * setters so a caller can update the entry in place; statusCode is the exception.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 订单
 */
public class OrderBean extends BaseBean {

    private String orderNo = "";
    private String title = "";
    private double payFee;
    private String date = "";
    /**
     * status and statusCode come from separate keys, and neither is derived from the other here.
     */
    private String status = "";
    // 2、4、5 为关闭状态
    private String statusCode = "";
    private String imgUrl = "";

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        orderNo = json.optString("orderNo");
        title = json.optString("title");
        // payFee falls back to 0 when missing or non-numeric, avoiding optDouble's NaN default.
        payFee = json.optDouble("payFee", 0);
        date = json.optString("date");
        status = json.optString("status");
        // Kept as a string, so closed-state checks must compare text such as "2", not ints.
        statusCode = json.optString("statusCode");
        imgUrl = json.optString("imgUrl");
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPayFee() {
        return payFee;
    }

    public void setPayFee(double payFee) {
        this.payFee = payFee;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
