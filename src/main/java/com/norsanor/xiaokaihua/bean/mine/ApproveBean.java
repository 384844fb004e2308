/*
 * Holds the submitted verification profile: identity, school, bank card, three contacts and a qq
 * field, all read as strings from one JSON object after the base parse.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 认证资料
 */
public class ApproveBean extends BaseBean {

    /**
     * These fields have no initial value, so every getter returns null until parseResultJson runs;
     * afterwards a missing key gives an empty string.
     */
    private String realName;
    private String idCardNo;
    private String schooleName;
    private String degreeName;
    private String enterDate;
    private String location;
    private String bankCardNo;
    private String parentName;
    private String parentMobile;
    private String roommateName;
    private String roommateMobile;
    private String emergencyName;
    private String emergencyMobile;
    private String qq;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        realName = json.optString("realName");
        idCardNo = json.optString("idCardNo");
        // The JSON key is spelled exactly like the field, so renaming one without the other
        // silently yields an empty value.
        schooleName = json.optString("schooleName");
        degreeName = json.optString("degreeName");
        // enterDate is kept as the raw string sent by the server; no date parsing happens here.
        enterDate = json.optString("enterDate");
        location = json.optString("location");
        bankCardNo = json.optString("bankCardNo");
        // Each contact is stored as a name and mobile pair read from two separate keys, and the
        // two are not checked against each other.
        parentName = json.optString("parentName");
        parentMobile = json.optString("parentMobile");
        roommateName = json.optString("roommateName");
        roommateMobile = json.optString("roommateMobile");
        emergencyName = json.optString("emergencyName");
        emergencyMobile = json.optString("emergencyMobile");
        qq = json.optString("qq");
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getSchooleName() {
        return schooleName;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public String getLocation() {
        return location;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public String getRoommateName() {
        return roommateName;
    }

    public String getRoommateMobile() {
        return roommateMobile;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public String getEmergencyMobile() {
        return emergencyMobile;
    }

    public String getQq() {
        return qq;
    }
}
