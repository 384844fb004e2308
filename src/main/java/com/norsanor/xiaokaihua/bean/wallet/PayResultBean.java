/*
 * Holds a payment result: whether a lucky draw was granted and the id of that draw, both read from
 * the response JSON after the base class has parsed it.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 支付结果返回
 */
public class PayResultBean extends BaseBean {

    /**
     * luckyDraw : true/false
     * drawId : 11
     */

    private Boolean luckyDraw;
    private String drawId;

    public Boolean getLuckyDraw() {
        return luckyDraw;
    }

    public void setLuckyDraw(Boolean luckyDraw) {
        this.luckyDraw = luckyDraw;
    }

    public String getDrawId() {
        return drawId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        // A missing or unparseable "luckyDraw" gives false, so after parsing the getter never
        // returns null; before parsing the field is still null.
        luckyDraw = json.optBoolean("luckyDraw",false);
        drawId = json.optString("drawId");
    }
}
