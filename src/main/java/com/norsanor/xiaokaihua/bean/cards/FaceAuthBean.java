/*
 * Reads a face-verification reply straight from the raw response string in its own parseResponse,
 * without calling the inherited one. A non-empty error field sets RESPONSE_EXCEPTION and keeps
 * that text in message. Otherwise the status becomes SUCCESS and the full response text is kept
 * for getFaceAuthResponse. Malformed JSON is only logged and leaves the status unchanged.
 */
package com.norsanor.xiaokaihua.bean.cards;

import android.text.TextUtils;

import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旷视--人脸认证
 */
public class FaceAuthBean extends BaseBean {

    private String faceId;
    private String idCard;
    private String faceAuthResponse;

    @Override
    public void parseResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            faceId = jsonObject.optString("result_faceid");
            idCard = jsonObject.optString("result_idcard");
            // message is an inherited field; here it holds the error text that decides the status
            // below.
            message = jsonObject.optString("error");

            if (!TextUtils.isEmpty(message)) {
                mResponseStatus = AbsBaseBean.ResponseStatus.RESPONSE_EXCEPTION;
            } else {
                mResponseStatus = AbsBaseBean.ResponseStatus.SUCCESS;
                // The whole raw reply is kept only on success, so getFaceAuthResponse stays null
                // after an error reply.
                faceAuthResponse = response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getFaceAuthResponse() {
        return faceAuthResponse;
    }

    public void setFaceAuthResponse(String faceAuthResponse) {
        this.faceAuthResponse = faceAuthResponse;
    }
}
