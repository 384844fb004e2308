/*
 * Builds the bank card list from a JSON array response. The base class's array parse runs first,
 * then each element is parsed by its own new CardBean and appended, in array order, to the list
 * that the getter returns.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡列表
 */

public class CardListBean extends BaseBean{

    ArrayList<CardBean> list = new ArrayList<CardBean>();

    @Override
    protected void parseResultArray(JSONArray jsonArray) {
        super.parseResultArray(jsonArray);
        if (jsonArray != null) {
            if (jsonArray.length() != 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed straight to parseResultJson.
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    CardBean bean = new CardBean();
                    bean.parseResultJson(itemJson);
                    // The list is appended to and never cleared, so parsing a second array into
                    // the same instance adds to the entries already there.
                    list.add(bean);
                }
            }
        }
    }

    public ArrayList<CardBean> getList() {
        return list;
    }

    public void setList(ArrayList<CardBean> list) {
        this.list = list;
    }
}
