/*
 * Reads a verification result whose "idCard" and "study" values are themselves JSON objects.
 * parseResultJson takes each as text, parses it again, and copies identity and school fields into
 * flat getters. A parse failure marks the bean as PARSE_FAILED instead of throwing.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证结果
 */
public class NewApproveBean extends BaseBean {
    private String idcard;
    private int shcoolId;
    private int degreeType;
    private int categoryType;
    private String shcoolName;
    private String enterDate;
    private String degreeName;
    private String categoryName;

    private String  realname;
    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        // optString returns the nested value as JSON text, or an empty string when the key is
        // missing; the empty case makes the JSONObject constructor below throw.
        String idCard = json.optString("idCard");
        String study = json.optString("study");
        try {
            JSONObject idCardObj = new JSONObject(idCard);
            idcard = idCardObj.optString("idcard");
            realname = idCardObj.optString("realname");
            // Parsed only after the identity fields are set, so if "study" is bad the bean keeps
            // idcard and realname while its school fields stay null or 0.
            JSONObject studyObj =new JSONObject(study);
          // optInt gives 0 for a missing or non-numeric value, so a 0 here cannot be told apart
          // from an absent field.
          shcoolId  = studyObj.optInt("shcoolId");
          shcoolName  = studyObj.optString("shcoolName");
          enterDate  = studyObj.optString("enterDate");
          degreeType  = studyObj.optInt("degreeType");
            degreeName = studyObj.optString("degreeName");
          categoryType  = studyObj.optInt("categoryType");
            categoryName = studyObj.optString("categoryName");

        } catch (JSONException e) {
            // Replaces whatever status the base parse set, so callers checking the status see the
            // failure; nothing is rethrown.
            mResponseStatus = AbsBaseBean.ResponseStatus.PARSE_FAILED;
            e.printStackTrace();
        }

    }



    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getShcoolName() {
        return shcoolName;
    }

    public void setShcoolName(String shcoolName) {
        this.shcoolName = shcoolName;
    }

    public int getDegreeType() {
        return degreeType;
    }

    public void setDegreeType(int degreeType) {
        this.degreeType = degreeType;
    }

    public String getEnterDate() {
        return enterDate;
    }

    public void setEnterDate(String enterDate) {
        this.enterDate = enterDate;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
