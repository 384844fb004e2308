/*
 * Carries a withdrawal's draw id and luckyDraw value; it adds no parsing of its own, so these
 * fields change only through the setters.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

/**
 * 钱包提现请求和响应的类
 */

public class WalletsubmitBean extends BaseBean{

    private String  drawId;
    private String  luckyDraw;

    public String getDrawId() {
        return drawId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public String getLuckyDraw() {
        return luckyDraw;
    }

    public void setLuckyDraw(String luckyDraw) {
        this.luckyDraw = luckyDraw;
    }
}
