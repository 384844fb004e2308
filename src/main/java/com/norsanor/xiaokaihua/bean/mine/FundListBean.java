/*
 * Builds the fund flow list from one of two response shapes. A bare array is handled by
 * parseResultArray, and an object with "flows", "month" and "prevMonth" is handled by
 * parseResultJson. Either way, each element becomes a FlowBean built with the current month value
 * and is appended to one shared list. If the object shape lacks a usable "flows" array, the
 * response status becomes PARSE_FAILED.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金流水列表
 */
public class FundListBean extends BaseBean {

    private ArrayList<FlowBean> list = new ArrayList<>();

    /**
     * Month label for the records. It is read from the object response and handed to every
     * FlowBean created afterwards.
     */
    private String month;

    private String prevMonth;

    @Override
    protected void parseResultArray(JSONArray jsonArray) {
        super.parseResultArray(jsonArray);
        if (jsonArray != null) {
            if (jsonArray.length() != 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    // On the array path, month is only what an earlier parseResultJson or setMonth
                    // left behind, or null if neither ran.
                    FlowBean bean = new FlowBean(month);
                    bean.parseResultJson(itemJson);
                    list.add(bean);
                }
            }
        }
    }

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        try {


            // getJSONArray throws when "flows" is missing or not an array. The jump to the catch
            // then skips reading month and prevMonth and adds no records.
            JSONArray jsonArray = json.getJSONArray("flows");

            // month is read before the loop so that every FlowBean built below gets it. optString
            // does not throw on a missing key.
            month = json.optString("month");
            prevMonth = json.optString("prevMonth");

            if (jsonArray != null) {
                if (jsonArray.length() != 0) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        FlowBean bean = new FlowBean(month);
                        bean.parseResultJson(itemJson);
                        list.add(bean);
                    }
                }
            }


        } catch (JSONException e) {
            // This runs after super.parseResultJson, so it overrides whatever status the base
            // class set.
            mResponseStatus = ResponseStatus.PARSE_FAILED;
        }
    }

    public ArrayList<FlowBean> getList() {
        return list;
    }

    public void setList(ArrayList<FlowBean> list) {
        this.list = list;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPrevMonth() {
        return prevMonth;
    }

    public void setPrevMonth(String prevMonth) {
        this.prevMonth = prevMonth;
    }
}
