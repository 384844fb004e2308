/*
 * Plain holder for password, mobile and verification code strings plus a step counter and a flag.
 * It does no parsing or checking; callers fill and read it field by field through the setters and
 * getters.
 */
package com.norsanor.xiaokaihua.bean.mine;

import java.io.Serializable;

/**
 * 密码bean
 */
public class PasswordBean implements Serializable {
    private String presentMobile;
    private String primaryPassword;
    private String presentPassword;
    private String primaryVerify;
    private String presentVerify;
    /**
     * Stored as given; nothing here compares it with presentPassword.
     */
    private String rePassword;
    /**
     * Starts at 0, and the bean itself never advances it, so any step tracking is up to callers
     * through setmStep.
     */
    private int mStep = 0;
    /**
     * An int rather than a boolean; it stays 0 until set.
     */
    private int isModify;

    public String getPresentMobile() {
        return presentMobile;
    }

    public void setPresentMobile(String presentMobile) {
        this.presentMobile = presentMobile;
    }

    public String getPrimaryPassword() {
        return primaryPassword;
    }

    public void setPrimaryPassword(String primaryPassword) {
        this.primaryPassword = primaryPassword;
    }

    public String getPrimaryVerify() {
        return primaryVerify;
    }

    public void setPrimaryVerify(String primaryVerify) {
        this.primaryVerify = primaryVerify;
    }

    public String getPresentPassword() {
        return presentPassword;
    }

    public void setPresentPassword(String presentPassword) {
        this.presentPassword = presentPassword;
    }

    public String getPresentVerify() {
        return presentVerify;
    }

    public void setPresentVerify(String presentVerify) {
        this.presentVerify = presentVerify;
    }

    public String getRePassword() {
        return rePassword;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }

    public int getmStep() {
        return mStep;
    }

    public void setmStep(int mStep) {
        this.mStep = mStep;
    }

    public int getIsModify() {
        return isModify;
    }

    public void setIsModify(int isModify) {
        this.isModify = isModify;
    }
}
