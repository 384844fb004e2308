/*
 * Holds the coupon name from a draw result; it is null before parseResultJson runs and an empty
 * string if the key is missing.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 刮奖结果
 */
public class DrawBean extends BaseBean {

    private String couponName;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        couponName = json.optString("couponName");
    }

    public String getCouponName() {
        return couponName;
    }
}
