/*
 * Builds a coupon list from a JSON array result: parseResultArray walks the array, fills a
 * CouponEntry from each element and appends it to the list, which getList returns directly.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡券列表
 */
public class CouponBean extends BaseBean {

    /**
     * Created once and only appended to, so calling parseResultArray twice on one instance leaves
     * both batches in the list, unlike BannersBean, which makes a new list on each parse.
     */
    private List<CouponEntry> list = new ArrayList<>();

    @Override
    protected void parseResultArray(JSONArray result) {
        super.parseResultArray(result);
        int len = result.length();
        for (int index = 0; index < len; index++) {
            CouponEntry couponEntry = new CouponEntry();
            couponEntry.parseResultJson(result.optJSONObject(index));
            list.add(couponEntry);
        }
    }

    public List<CouponEntry> getList() {
        return list;
    }

    /**
     * Every field is a string, including value, leftDays and the type and status codes, so checks
     * compare text like "1" and any arithmetic needs parsing first.
     */
    public static class CouponEntry extends BaseBean {

        private String id = "";
        private String title = "";
        // 1 免费券，2 优惠券
        private String type = "";
        // 1 未使用，2 已使用，3 已过期
        private String status = "";
        private String value = "";
        private String leftDays = "";
        private String expireTime = "";
        // 使用说明，html
        private String notice = "";
        private String useCondition = "";

        @Override
        public void parseResultJson(JSONObject json) {
            super.parseResultJson(json);
            id = json.optString("id");
            title = json.optString("title");
            type = json.optString("type");
            status = json.optString("status");
            value = json.optString("value");
            leftDays = json.optString("leftDays");
            expireTime = json.optString("expireTime");
            // notice holds HTML, so it is meant for an HTML renderer rather than for display as
            // plain text.
            notice = json.optString("notice");
            useCondition = json.optString("useCondition");
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getValue() {
            return value;
        }

        public String getLeftDays() {
            return leftDays;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getNotice() {
            return notice;
        }

        public String getUseCondition() {
            return useCondition;
        }
    }
}
