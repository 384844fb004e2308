/*
 * Stores the signed-in account in the private "account_pre" SharedPreferences file and reads it
 * back, so every instance works on the same stored values. Login or authorization writes the token
 * and user id, saveAccountInfos writes a whole AccountBean with its AuthBean, and getAccountInfos
 * rebuilds both beans, using empty strings, zero amounts and other defaults for keys that are
 * missing. Two user-id keys exist side by side: the login pair uses "account_use_id", while
 * saveTokenAndUserId, saveAccountInfos, getAccountInfos and getUserId use "account_userid". Every
 * write uses commit(), so callers get a success flag but wait until the write finishes.
 */
package com.norsanor.xiaokaihua.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.AuthBean;

/**
 * 保存用户登录返回信息等账户信息
 * 
 */
public class AccountPreferenceHelper {
	private static final String PREFERENCES = "account_pre";
	/**
	 * Every token writer and reader here uses this one key, so whichever of
	 * putLoingAccountAndPass, saveTokenAndUserId or saveAccountInfos ran last decides the stored
	 * token.
	 */
	private final String ACCOUNT_TOKEN = "account_token";
	/**
	 * Only putLoingAccountAndPass and getLoginAccountAndPass use this key; getUserId reads
	 * ACCOUNT_USER_ID instead, so a value stored here does not appear there.
	 */
	private final String ACCOUNT_USERID = "account_use_id";
	
	private final String IS_CAPTAION = "is_captain";
	
	private SharedPreferences mPreferences;

	public AccountPreferenceHelper() {
		mPreferences = JiXinwangApplication.getInstance().getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
	}
	
	/**
	 * 存储用户登录返回的token和userid
	 */
	public boolean putLoingAccountAndPass(String token, String userId) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(ACCOUNT_TOKEN, token);
		editor.putString(ACCOUNT_USERID, userId);
		// Returns commit()'s result: true when both values were written, false if the write
		// failed.
		return editor.commit();
	}
	
	/**
	 * 清除账户信息
	 */
	public void clearAccountInfo() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(ACCOUNT_NAME, "");
		editor.putString(ACCOUNT_MOBILE, "");
		// clear() removes every key in the file on commit, not only name and mobile. Afterwards
		// the token, both user ids, the captain flag, the auth step and all auth fields read back
		// as their getters' defaults.
		editor.clear().commit();
		editor.commit();
	}
	
	/**
	 * 获取 putLoingAccountAndPass 存储的token和userid
	 * 没有时，返回的是空字符串
	 */
	public String[] getLoginAccountAndPass() {
		// Missing keys come back as "", never null, so callers test for emptiness; index 0 holds
		// the token and index 1 the user id.
		String token = mPreferences.getString(ACCOUNT_TOKEN, "");
		String userId = mPreferences.getString(ACCOUNT_USERID, "");
		return new String[]{token,userId};
	}
	
	/**
	 * 获取按钮的选中状态，默认选中
	 */
	public boolean isCaptainSelected() {
		// Returns true until setIsCaptaion has stored a value, so a new install or a cleared
		// account shows the button as selected.
		return mPreferences.getBoolean(IS_CAPTAION, true);
	}
	
	/**
	 * 存储按钮的状态
	 * @param isCaptaion
	 * @return
	 */
	public boolean setIsCaptaion(boolean isCaptaion) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(IS_CAPTAION, isCaptaion);
		return editor.commit();
	}
	
	/**
	 * 存储用户授权后账号返回的token和userid
	 */
	public boolean saveTokenAndUserId(String userId,String token) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(ACCOUNT_USER_ID, userId);
		editor.putString(ACCOUNT_TOKEN, token);
		return editor.commit();
	}
	
	/*****************************账户信息存储 key*****************************************/
	private final String ACCOUNT_MOBILE = "account_mobile";
	private final String ACCOUNT_AVATAR = "account_avatar";
	private final String ACCOUNT_NAME = "account_name";
	private final String ACCOUNT_USER_ID = "account_userid";
	private final String ACCOUNT_AUTHSTATUS = "account_authStatus";
	
	private final String ACCOUNT_STATUS = "account_status";
	private final String ACCOUNT_TOTAL = "account_total";
	private final String ACCOUNT_SCORE = "account_score";
	private final String ACCOUNT_CREDITLEVEL = "account_creditLevel";
	private final String ACCOUNT_USED = "account_used";
	private final String ACCOUNT_CREDITLIMIT = "account_creditLimit";
	private final String ACCOUNT_HASPWDSET = "account_hasPwdSet";
	/**********************************************************************************************/
	
	public boolean saveAccountInfos(AccountBean mAccountBean) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(ACCOUNT_MOBILE, mAccountBean.getMobile());
		editor.putString(ACCOUNT_AVATAR, mAccountBean.getAvatar());
		editor.putString(ACCOUNT_NAME, mAccountBean.getName());
		editor.putString(ACCOUNT_USER_ID, mAccountBean.getUserId());
		editor.putString(ACCOUNT_TOKEN, mAccountBean.getToken());
		editor.putString(ACCOUNT_AUTHSTATUS, mAccountBean.getAuthStatus());
		AuthBean auth = mAccountBean.getAuth();
		if(auth != null) {
			editor.putString(ACCOUNT_STATUS, auth.getStatus());
			editor.putString(ACCOUNT_TOTAL, auth.getTotal() + "");
			editor.putString(ACCOUNT_USED, auth.getUsed() + "");
			editor.putInt(ACCOUNT_SCORE, auth.getCreditScore());
			editor.putString(ACCOUNT_CREDITLEVEL, auth.getCreditLevel());
			editor.putString(ACCOUNT_CREDITLIMIT, auth.getCreditLimit());
			editor.putBoolean(ACCOUNT_HASPWDSET, auth.getHasPwdSet());
		}
		return editor.commit();
	}
	
	/**
	 * 获取保存的账户信息
	 */
	public AccountBean getAccountInfos() {
		// Always returns a new bean with a non-null AuthBean, even when nothing has been saved.
		AccountBean accountBean = new AccountBean();
		accountBean.setMobile(mPreferences.getString(ACCOUNT_MOBILE, ""));
		accountBean.setAvatar(mPreferences.getString(ACCOUNT_AVATAR, ""));
		accountBean.setName(mPreferences.getString(ACCOUNT_NAME, ""));
		accountBean.setToken(mPreferences.getString(ACCOUNT_TOKEN, ""));
		accountBean.setUserId(mPreferences.getString(ACCOUNT_USER_ID, ""));
		accountBean.setAuthStatus(mPreferences.getString(ACCOUNT_AUTHSTATUS, ""));
		
		AuthBean auth = new AuthBean();
		// A score that was never saved reads as 1, not 0.
		auth.setCreditScore(mPreferences.getInt(ACCOUNT_SCORE, 1));
		auth.setStatus(mPreferences.getString(ACCOUNT_STATUS, ""));
		auth.setCreditLevel(mPreferences.getString(ACCOUNT_CREDITLEVEL, ""));
		auth.setCreditLimit(mPreferences.getString(ACCOUNT_CREDITLIMIT, ""));
		auth.setHasPwdSet(mPreferences.getBoolean(ACCOUNT_HASPWDSET, false));
		// Missing or empty text maps to 0 without parsing; any other text goes through
		// Double.valueOf, which throws NumberFormatException if the text is not numeric.
		if(TextUtils.isEmpty(mPreferences.getString(ACCOUNT_TOTAL, ""))) {
			auth.setTotal(0D);
		}else {
			// The "0.0" default is never used here, because the key was just read as non-empty.
			auth.setTotal(Double.valueOf(mPreferences.getString(ACCOUNT_TOTAL, "0.0")));
		}
		if(TextUtils.isEmpty(mPreferences.getString(ACCOUNT_USED, ""))) {
			auth.setUsed(0D);
		}else {
			auth.setUsed(Double.valueOf(mPreferences.getString(ACCOUNT_USED, "0.0")));
		}
		accountBean.setAuth(auth);
		return accountBean;
	}
	
	
	/**
	 * 保存用户头像
	 */
	public boolean saveAccountAvatar(String avatar) {
		// Updates only the avatar key and leaves the rest of the saved account unchanged.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(ACCOUNT_AVATAR, avatar);
		return editor.commit();
	}
	
	/**
	 * 保存用户是否已经设置过密码
	 */
	public boolean hasSetPwd(boolean hasSet) {
		// Stores the flag that getAccountInfos later reads into AuthBean.setHasPwdSet.
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(ACCOUNT_HASPWDSET, hasSet);
		return editor.commit();
	}
	/***************************用户认证步骤*************************************/
	private final String ACCOUNT_AUTH_STEP = "auth_step";
	/**
	 * Stores the step exactly as given; getAuthStep returns "" before any step is saved or after
	 * clearAccountInfo.
	 */
	public boolean saveAuthStep(String step) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(ACCOUNT_AUTH_STEP, step);
		return editor.commit();
	}
	/**
	 * 获取用户当前的认证步骤
	 */
	public String getAuthStep() {
		return mPreferences.getString(ACCOUNT_AUTH_STEP, "");
	}
	/***************************************************************************/
	
	

/****************************获取用户手机号，头像，昵称，token，userid*******************************/
	public String getMobile() {
		// These getters read the same keys as getAccountInfos and each returns "" when unset, so a
		// single value can be checked without building the beans.
		return mPreferences.getString(ACCOUNT_MOBILE, "");
	}
	public String getAvatar() {
		return mPreferences.getString(ACCOUNT_AVATAR, "");
	}
	public String getName() {
		return mPreferences.getString(ACCOUNT_NAME, "");
	}
	public String getToken() {
		return mPreferences.getString(ACCOUNT_TOKEN, "");
	}
	public String getUserId() {
		return mPreferences.getString(ACCOUNT_USER_ID, "");
	}
/******************************************************************************************/
		
}
