/*
 * Parses a raw face-detection reply string itself instead of going through the base result
 * handling, keeping the first face's token and setting the response status from whether one was
 * found.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旷视--人脸检测
 */
public class FaceTokenBean extends BaseBean {

    private String token = "";

    @Override
    public void parseResponse(String response) {
        // Only the JSONObject constructor can throw here, because opt calls return defaults, so
        // malformed text ends as PARSE_FAILED.
        try {
            JSONObject jsonObject = new JSONObject(response);
            message = jsonObject.optString("error_message");
            JSONArray faces = jsonObject.optJSONArray("faces");
            if (faces != null && faces.length() > 0) {
                token = faces.optJSONObject(0).optString("face_token");
            }
            // An empty faces array or a missing face_token leaves token empty, which gives
            // RESPONSE_EXCEPTION even when error_message is blank.
            mResponseStatus = token.length() > 0 ? AbsBaseBean.ResponseStatus.SUCCESS
                    : AbsBaseBean.ResponseStatus.RESPONSE_EXCEPTION;
        } catch (JSONException e) {
            mResponseStatus = AbsBaseBean.ResponseStatus.PARSE_FAILED;
            e.printStackTrace();
        }
    }

    public String getToken() {
        return token;
    }
}
