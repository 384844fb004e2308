/*
 * Parses a JSON array of coupon records into a list of CouponEntry objects, one per array element,
 * in array order. AppointCouponBean.parseResultArray walks the array and passes each element
 * object to CouponEntry.parseResultJson, which copies six string fields. Both methods run their
 * BaseBean parent parse first.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointCouponBean extends BaseBean {

    /**
     * Replaced with a fresh list on every parseResultArray call, and stays null until that method
     * runs.
     */
    private List<CouponEntry> list;

    @Override
    protected void parseResultArray(JSONArray result) {
        super.parseResultArray(result);
        // Created before the null check, so a null array leaves an empty list rather than null.
        list = new ArrayList<>();
        if (result != null) {
            int len = result.length();
            for (int index = 0; index < len; index++) {
                JSONObject couponJson = result.optJSONObject(index);
                CouponEntry couponEntry = new CouponEntry();
                // Each element adds exactly one entry, so the list size equals result.length().
                couponEntry.parseResultJson(couponJson);
                list.add(couponEntry);
            }
        }
    }

    public List<CouponEntry> getList() {
        return list;
    }

    public void setList(List<CouponEntry> list) {
        this.list = list;
    }

    /**
     * One coupon record whose fields all keep the raw JSON text, so a value of 10.0 arrives as the
     * string "10.0".
     */
    public static class CouponEntry extends BaseBean {

        /**
         * id : 111
         * logo :
         * title : 免单劵
         * value : 10.0
         * leftDays : 7
         * type : 1
         */

        private String id;
        private String logo;
        private String title;
        private String value;
        private String leftDays;
        private String type;

        @Override
        public void parseResultJson(JSONObject json) {
            super.parseResultJson(json);
            // optString returns an empty string for a missing key instead of throwing, so absent
            // fields become "".
            id = json.optString("id");
            logo = json.optString("logo");
            title = json.optString("title");
            value = json.optString("value");
            leftDays = json.optString("leftDays");
            type = json.optString("type");
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLeftDays() {
            return leftDays;
        }

        public void setLeftDays(String leftDays) {
            this.leftDays = leftDays;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
