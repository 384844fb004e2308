/*
 * Parses the server's JSON envelope of success, msg, code and data into a response status and
 * fields that subclasses build on. parseResponse sets the status and posts any non-empty msg to
 * the application handler. It then passes a data object to parseResultJson or a data array to
 * parseResultArray, which are empty hooks for subclasses. Code "1000" instead starts
 * ForceLogoutActivity and skips both the message and the data.
 */
package com.norsanor.xiaokaihua.bean;

import android.os.Message;

import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.activity.common.ForceLogoutActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean extends AbsBaseBean {


    public static final String SUCCESS_CODE = "0000";

    protected String message;
    protected String code;
    protected boolean success;

    /**
     * When false, showResponseExecptionInfos posts nothing; it must be set before parseResponse
     * runs.
     */
    protected boolean showDefaultMsg = true;

    @Override
    public void parseResponse(String response) {

        // Null or empty text gives OTHER_ERROR and leaves message, code and success unchanged.
        if ( response == null || response.equals("")) {
            mResponseStatus = ResponseStatus.OTHER_ERROR;
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            success = jsonObject.optBoolean("success");
            message = jsonObject.optString("msg");
            // A missing "success" reads as false, so the status becomes RESPONSE_EXCEPTION.
            mResponseStatus = success ? ResponseStatus.SUCCESS : ResponseStatus.RESPONSE_EXCEPTION;
            code = jsonObject.optString("code");
            // 强制登出
            if ("1000".equals(code)) {
                ForceLogoutActivity.startForceLogoutActivity(JiXinwangApplication.getInstance());
            } else {
                // 错误提示
                showResponseExecptionInfos(message);

                // The message above is posted even on success; a data value that is neither object
                // nor array, such as a plain string, is ignored.
                Object object = jsonObject.opt("data");
                if (object != null) {
                    if (object instanceof JSONObject) {
                        parseResultJson(((JSONObject) object));
                    } else if (object instanceof JSONArray) {
                        parseResultArray(((JSONArray) object));
                    }
                }
            }
        } catch (JSONException e) {
            // The opt calls return defaults rather than throwing, so only the constructor reaches
            // here, meaning the text was not a JSON object.
            mResponseStatus = ResponseStatus.PARSE_FAILED;
            e.printStackTrace();
        }
    }

    public void parseResultJson(JSONObject data) {

    }

    protected void parseResultArray(JSONArray data) {

    }

    @Override
    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    @Override
    public void setResponseStatus(ResponseStatus responseStatus) {
        this.mResponseStatus = responseStatus;
    }

    public void showResponseExecptionInfos(String result) {
        if (result != null && !"".equals(result) && showDefaultMsg) {
            Message msg = new Message();
            msg.what = JiXinwangApplication.HANDDLER_WHAT_TOAST;
            msg.obj = result;
            JiXinwangApplication.getInstance().getHander().sendMessage(msg);
        }
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setShowDefaultMsg(boolean showDefaultMsg) {
        this.showDefaultMsg = showDefaultMsg;
    }
}
