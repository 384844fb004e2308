/*
 * Builds the credit authorization order list from either a top-level JSON array or an object's
 * "flows" array. Each element becomes a new OrderBean that parses itself, and the beans are
 * appended in order to one list that both paths share.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 征信授权订单
 */
public class OrderListBean extends BaseBean {

    /**
     * Shared by both parse paths and never cleared, so it grows across repeated parses.
     */
    ArrayList<OrderBean> list = new ArrayList<>();

    @Override
    protected void parseResultArray(JSONArray jsonArray) {
        super.parseResultArray(jsonArray);
        if (jsonArray != null) {
            if (jsonArray.length() != 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    OrderBean bean = new OrderBean();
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


            // A missing or non-array "flows" throws. The empty catch below drops the error, so no
            // orders are added and the status is left as the base class set it.
            JSONArray jsonArray = json.getJSONArray("flows");


            if (jsonArray != null) {
                if (jsonArray.length() != 0) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        // Non-object elements come back as null and are still passed to OrderBean
                        // and added to the list.
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        OrderBean bean = new OrderBean();
                        bean.parseResultJson(itemJson);
                        list.add(bean);
                    }
                }
            }


        } catch (JSONException e) {

        }
    }


    public ArrayList<OrderBean> getList() {
        return list;
    }

    public void setList(ArrayList<OrderBean> list) {
        this.list = list;
    }
}
