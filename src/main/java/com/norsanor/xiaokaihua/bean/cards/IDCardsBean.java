/*
 * Parses a raw ID-card recognition reply string directly, bypassing the base result handling. Any
 * error message ends parsing as RESPONSE_EXCEPTION; otherwise name, number and address are copied
 * and an age is computed from the birthday object.
 */
package com.norsanor.xiaokaihua.bean.cards;

import android.text.TextUtils;

import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旷视--身份证识别
 */
public class IDCardsBean extends BaseBean {

    private String name = "";
    private String idCardNo = "";
    private String address = "";
    // 0 表示身份信息有误
    private int age;

    @Override
    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            message = jsonObject.optString("error_message");
            // A non-empty error_message returns before any field is read, so name, number, address
            // and age keep their defaults.
            if (!TextUtils.isEmpty(message)) {
                mResponseStatus = AbsBaseBean.ResponseStatus.RESPONSE_EXCEPTION;
                return;
            }
            name = jsonObject.optString("name");
            idCardNo = jsonObject.optString("id_card_number");
            address = jsonObject.optString("address");
            JSONObject birthday = jsonObject.optJSONObject("birthday");
            if (birthday != null) {
                Calendar today = Calendar.getInstance();
                int year = birthday.optInt("year");
                int month = birthday.optInt("month");
                int day = birthday.optInt("day");
                // A missing or zero year skips the calculation and leaves age at 0.
                if (year > 0) {
                    age = today.get(Calendar.YEAR) - year;
                    // Calendar.MONTH counts from 0, hence the +1 before comparing with the reply's
                    // month. Example: month index 2 gives 3, and a birth month of 5 means the
                    // birthday has not come yet this year, so the year difference drops by one.
                    if (today.get(Calendar.MONTH) + 1 < month
                            || (today.get(Calendar.MONTH) + 1 == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
                        age--;
                    }
                }
            }
            mResponseStatus = AbsBaseBean.ResponseStatus.SUCCESS;
        } catch (JSONException e) {
            mResponseStatus = AbsBaseBean.ResponseStatus.PARSE_FAILED;
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }
}
