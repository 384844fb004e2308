/*
 * Builds the home banner list from a JSON array result: parseResultArray creates one BannerEntry
 * per element, and each entry is filled by its own parseResultJson.
 */
package com.norsanor.xiaokaihua.bean.wallet;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页轮播图
 */
public class BannersBean extends BaseBean {

    /**
     * Null until parseResultArray runs; each run replaces the list rather than appending to it.
     */
    private List<BannerEntry> entries;

    @Override
    protected void parseResultArray(JSONArray result) {
        super.parseResultArray(result);
        entries = new ArrayList<>();
        int len = result.length();
        for (int index = 0; index < len; index++) {
            BannerEntry entry = new BannerEntry();
            entry.parseResultJson(result.optJSONObject(index));
            entries.add(entry);
        }
    }

    public List<BannerEntry> getEntries() {
        return entries;
    }

    /**
     * Static nested, so entries can be created without a BannersBean; its three fields stay null
     * until parsed, after which missing keys give empty strings.
     */
    public static class BannerEntry extends BaseBean {

        private String img;
        private String url;
        private String title;

        @Override
        public void parseResultJson(JSONObject json) {
            super.parseResultJson(json);
            img = json.optString("img");
            url = json.optString("url");
            title = json.optString("title");
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
