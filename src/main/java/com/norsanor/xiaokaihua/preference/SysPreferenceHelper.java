/*
 * Keeps a few app-wide strings (an ID card photo path, an uploaded image URL and a push
 * registration ID) in one private SharedPreferences file that every instance opens by the same
 * name, so values written through one instance are visible through another. Each put method writes
 * one key and commits it synchronously; each get reads that key with a fallback.
 */
package com.norsanor.xiaokaihua.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsanor.xiaokaihua.JiXinwangApplication;

/**
 * app 基本信息存储
 */
public class SysPreferenceHelper {

	private static final String PREFERENCES = "sys_pre";
	private final String ID_CARD_FILE_PATH = "id_card_file";
	private final String ID_CARD_QINIU_URL = "id_card_url";
	
	private SharedPreferences mPreferences;

	public SysPreferenceHelper() {
		// Requires the application instance to already exist when the helper is constructed.
		mPreferences = JiXinwangApplication.getInstance().getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取 身份证照片保存的地址
	 */
	public String getIDCardFilePath(String defaultValue){
	
		return mPreferences.getString(ID_CARD_FILE_PATH, defaultValue);
	}
	
	/**
	 * 保存 身份证照片保存的地方
	 */
	public boolean putIDCardFilePath(String IDCardFilePath){
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(ID_CARD_FILE_PATH, IDCardFilePath);
		// commit() writes to disk before returning and yields false if the write failed, which
		// callers receive directly.
		return mEditor.commit();
	}
	
	/**
	 * 获取七牛保存图片的地址
	 */
	public String getQiniuIdcardUrl(String defaultValue){
		return mPreferences.getString(ID_CARD_QINIU_URL, defaultValue);
	}
	/**
	 * 保存七牛保存图片的地址
	 */
	public boolean putQiniuIdcardUrl(String url){
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(ID_CARD_QINIU_URL, url);
		return mEditor.commit();
	}

	/*************************** JPush唯一识别号 *******************************************/
	private final String JPUSH_ID = "jpush_id";

	/**
	 * 保存极光推送的ID
     */
	public boolean putJPushId(String jPushId){

		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(JPUSH_ID, jPushId);
		return mEditor.commit();
	}


	/**
	 * 获取极光推送的ID
     */
	public String getJPushId(){
		// Returns an empty string, not null, when no ID has been saved yet.
		return mPreferences.getString(JPUSH_ID, "");
	}
}
