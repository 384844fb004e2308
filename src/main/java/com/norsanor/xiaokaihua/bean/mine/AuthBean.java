/*
 * Holds an account's credit data: a status string, two amounts, a score, level and limit, and
 * whether a password has been set. Values come from one JSON object after the base parse, and
 * every field also has a setter, so callers can adjust the record in place.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 账户的授信信息
 */
public class AuthBean extends BaseBean {

    private String status = "";
    // 总额度
    private double total;
    // 余额
    private double used;
    private int creditScore;
    // 信用等级 1-3
    private String creditLevel = "";
    /**
     * creditLimit is a string, unlike the numeric total, so it is kept as sent and not used in
     * arithmetic here.
     */
    private String creditLimit = "";
    private boolean hasPwdSet;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        status = json.optString("status");
        // The explicit 0 fallback keeps a missing or non-numeric amount at 0 instead of NaN, so
        // sums and comparisons stay defined.
        total = json.optDouble("total", 0);
        used = json.optDouble("used", 0);
        // A missing creditScore reads as 0.
        creditScore = json.optInt("creditScore");
        creditLevel = json.optString("creditLevel");
        creditLimit = json.optString("creditLimit");
        // A missing hasPwdSet reads as false.
        hasPwdSet = json.optBoolean("hasPwdSet");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getUsed() {
        return used;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    public int getCreditScore() {
        return creditScore;
    }

    public void setCreditScore(int creditScore) {
        this.creditScore = creditScore;
    }

    public String getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(String creditLevel) {
        this.creditLevel = creditLevel;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public boolean getHasPwdSet() {
        return hasPwdSet;
    }

    public void setHasPwdSet(boolean hasPwdSet) {
        this.hasPwdSet = hasPwdSet;
    }
}
