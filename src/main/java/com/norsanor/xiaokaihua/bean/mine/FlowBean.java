/*
 * Holds one account-flow record read from JSON, plus a month label the caller supplies. The two
 * are filled separately: the constructor sets only the month, and parseResultJson never touches
 * it.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 资金流水
 */
public class FlowBean extends BaseBean {

    // 流水所在月份，列表按它分组
    private String currentDate = "";
    private String orderNo = "";
    private String title = "";
    private String fee = "";
    private String date = "";
    private String imgUrl = "";

    public FlowBean() {
    }

    public FlowBean(String month) {
        // A null month leaves currentDate as the empty string, so getCurrentDate never returns
        // null.
        if (month != null) {
            currentDate = month;
        }
    }

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        orderNo = json.optString("orderNo");
        title = json.optString("title");
        // fee is kept as the text the server sent.
        fee = json.optString("fee");
        date = json.optString("date");
        imgUrl = json.optString("imgUrl");
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTitle() {
        return title;
    }

    public String getFee() {
        return fee;
    }

    public String getDate() {
        return date;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
