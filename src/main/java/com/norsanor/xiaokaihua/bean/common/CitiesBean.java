/*
 * Turns a city list response into a list of CityEntry objects: parseResultJson walks the "voList"
 * array and lets each entry read its own id and name. The list is rebuilt on every parse, and
 * callers read or replace it through the getter and setter.
 */
package com.norsanor.xiaokaihua.bean.common;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CitiesBean extends BaseBean {

    /**
     * Null before the first parse unless a caller sets it; after any parse it is a fresh list,
     * empty when "voList" is absent.
     */
    private List<CityEntry> mCityEntries;

    @Override
    public void parseResultJson(JSONObject jsonObject) {
        super.parseResultJson(jsonObject);
        mCityEntries = new ArrayList<>();
        // optJSONArray gives null when the key is missing or is not an array, so such a response
        // leaves the list empty rather than failing.
        JSONArray jsonArray = jsonObject.optJSONArray("voList");
        if(null!=jsonArray) {
            int len = jsonArray.length();
            for (int index = 0; index < len; index++) {
                JSONObject object = jsonArray.optJSONObject(index);
                CityEntry cityEntry = new CityEntry();
                cityEntry.parseResultJson(object);
                mCityEntries.add(cityEntry);
            }
        }
    }

    public List<CityEntry> getCityEntries() {
        return mCityEntries;
    }

    public void setCityEntries(List<CityEntry> cityEntries) {
        mCityEntries = cityEntries;
    }

    /**
     * A non-static inner class, so each entry is tied to an enclosing CitiesBean instance, as in
     * the loop above.
     */
    public class CityEntry extends BaseBean {
        private String cityName;
        /**
         * Not read from the JSON; stays "#" unless a caller sets it.
         */
        private String pinyin = "#";
        private String cityId;

        @Override
        public void parseResultJson(JSONObject jsonObject) {
            super.parseResultJson(jsonObject);
            cityId = jsonObject.optString("cityId");
            cityName = jsonObject.optString("cityName");
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
