/*
 * Reads which payment options are available: two boolean switches and a list of cards, each parsed
 * by its own inner bean from the cards array. The outer parse builds one CardsBean per array
 * element and appends it, and the select flag is left for callers to toggle.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可用的支付方式
 */
public class PaywayBean extends BaseBean {

    private boolean creditPay;
    private boolean cashPay;
    /**
     * Starts empty and is only appended to, so parsing one instance twice keeps the cards from the
     * first pass.
     */
    private List<CardsBean> cards = new ArrayList<>();

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        creditPay = json.optBoolean("creditPay");
        cashPay = json.optBoolean("cashPay");
        JSONArray jsonArray = json.optJSONArray("cards");
        // A missing or non-array cards key leaves the list as it was.
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // CardsBean is a non-static inner class, so it can only be created with an
                // enclosing PaywayBean, here the implicit this.
                CardsBean bean = new CardsBean();
                bean.parseResultJson(jsonArray.optJSONObject(i));
                cards.add(bean);
            }
        }
    }

    public boolean isCreditPay() {
        return creditPay;
    }

    public boolean isCashPay() {
        return cashPay;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public class CardsBean extends BaseBean {
        // 1 闪付钱包，2 信用钱包，其他为银行卡
        private int type;
        /**
         * Never set by parseResultJson, so a freshly parsed card starts unselected.
         */
        private boolean select;
        private String cardId = "";
        private String cardNo = "";
        private String bankName = "";
        private String mobile = "";
        private String imgUrl = "";

        @Override
        public void parseResultJson(JSONObject json) {
            super.parseResultJson(json);
            type = json.optInt("type");
            cardId = json.optString("cardId");
            cardNo = json.optString("cardNo");
            bankName = json.optString("bankName");
            mobile = json.optString("mobile");
            imgUrl = json.optString("imgUrl");
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
