/*
 * Carries a coupon count as text; parseResultJson lets the base class parse first, then reads
 * "num", leaving an empty string when the key is missing.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

public class CouponNumBean extends BaseBean {
    /**
     * num : 10
     */

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        num = json.optString("num");
    }
}
