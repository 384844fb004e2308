/*
 * Builds a merchant list from a JSON array result: parseResultArray creates a StoreEntry for each
 * element, fills it through the entry's own parseResultJson and appends it to a list created with
 * the bean.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家列表
 */
public class StoresBean extends BaseBean {

    /**
     * Never replaced, only appended to, so a second parse adds to earlier entries; getStoreEntries
     * returns this same list.
     */
    private List<StoreEntry> mStoreEntries = new ArrayList<>();

    @Override
    protected void parseResultArray(JSONArray result) {
        super.parseResultArray(result);
        int len = result.length();
        for (int index = 0; index < len; index++) {
            StoreEntry storeEntry = new StoreEntry();
            storeEntry.parseResultJson(result.optJSONObject(index));
            mStoreEntries.add(storeEntry);
        }
    }

    public List<StoreEntry> getStoreEntries() {
        return mStoreEntries;
    }

    /**
     * Static nested, with no setters; its fields stay null until parseResultJson runs, after which
     * missing keys give empty strings.
     */
    public static class StoreEntry extends BaseBean {

        private String shopId;
        private String shopNo;
        private String name;
        private String address;
        // 距离，显示用
        private String distance;
        private String logo;

        @Override
        public void parseResultJson(JSONObject json) {
            super.parseResultJson(json);
            shopId = json.optString("shopId");
            shopNo = json.optString("shopNo");
            name = json.optString("name");
            address = json.optString("address");
            // distance is taken as the server's preformatted text, so no unit conversion happens
            // here.
            distance = json.optString("distance");
            logo = json.optString("logo");
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopNo() {
            return shopNo;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getLogo() {
            return logo;
        }
    }
}
