/*
 * Keeps location results and the current city in the private "loc_baidu" SharedPreferences file.
 * putBaiduLocation saves city, coordinates and address from a BaiduLocation in one commit, while
 * each single-value put method updates one or two keys. City code and location type are set only
 * through their own methods. Coordinates are stored as strings, and each getter supplies its own
 * default, either a fixed one or one the caller passes in.
 */
package com.norsanor.xiaokaihua.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.bean.common.BaiduLocation;

/**
 * 存储百度地图定位返回的信息
 *
 */
public class LocPreferenceHelper {
	
	private static final String PREFERENCES = "loc_baidu";
	private final String KEY_LATITUDE = "latitude";
	private final String KEY_LONGTITUDE = "longtitude";
	private final String KEY_CITY = "loc_city";
	private final String KEY_CITY_CODE = "loc_city_code";
	private final String KEY_ADDRESS = "loc_address";
	private final String KEY_LOC_TYPE = "loc_type";
	private final String KEY_CUR_CITY_ID = "cur_city_id";
	private final String KEY_CUR_CITY_NAME = "cur_city_name";
	
	private SharedPreferences mPreferences;

	public LocPreferenceHelper() {
		mPreferences = JiXinwangApplication.getInstance().getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE);
	}
	
	/**
	 * Writes these four keys together and leaves city code and location type as they were; returns
	 * commit()'s result.
	 */
	public boolean putBaiduLocation(BaiduLocation baiduLocation){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(KEY_CITY, baiduLocation.getCity());
		editor.putString(KEY_LATITUDE, baiduLocation.getLatitude());
		editor.putString(KEY_LONGTITUDE, baiduLocation.getLongitude());
		editor.putString(KEY_ADDRESS, baiduLocation.getAddress());
		return editor.commit();
	}
	
	/**
	 * 存储当前的城市信息
	 */
	public boolean putCurCities(int cityId,String cityName){
		SharedPreferences.Editor mEditor = mPreferences.edit();
		// Id and name are committed together so they stay paired; until this runs, getCurCityId
		// gives -1 and getCurCityName gives the caller's default.
		mEditor.putInt(KEY_CUR_CITY_ID, cityId);
		mEditor.putString(KEY_CUR_CITY_NAME, cityName);
		
		return mEditor.commit();
	}
	
	/**
	 * 获取当前的城市id,默认是 (-1)
	 */
	public int getCurCityId() {
		return mPreferences.getInt(KEY_CUR_CITY_ID, -1);
	}
	
	/**
	 * 获取当前的城市名 , 没有时返回 defaultValue
	 */
	public String getCurCityName(String defaultValue) {
		return mPreferences.getString(KEY_CUR_CITY_NAME, defaultValue);
	}
		
	/**
	 * 获取百度地图获取的纬度
	 * 默认 0
	 */
	public String getLatitude() {
		// Coordinates are stored and returned as text, so callers must parse them; "0" is returned
		// before any location has been saved.
		return mPreferences.getString(KEY_LATITUDE, "0");
	}
	
	/**
	 * 获取百度地图获取的经度
	 * 默认 0
	 */
	public String getLongtitude() {
		return mPreferences.getString(KEY_LONGTITUDE, "0");
	}
	
	/**
	 * 存储百度地图返回的经纬度
	 */
	public boolean putLaLongtitude(String latitude,String longtitude) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		// These are the same keys putBaiduLocation writes, so whichever call ran last decides the
		// coordinates.
		mEditor.putString(KEY_LATITUDE, latitude);
		mEditor.putString(KEY_LONGTITUDE, longtitude);
		return mEditor.commit();
	}
	/**
	 * 获取定位城市编码，没有时返回 defValue
	 */
	public String getLocCityCode(String defValue) {
		// defValue is returned only when the key is absent; a stored empty string is returned
		// unchanged.
		return mPreferences.getString(KEY_CITY_CODE, defValue);
	}
	
	/**
	 * 存储定位城市编码
	 */
	public boolean putLocCityCode(String locCityCode) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_CITY_CODE, locCityCode);
		return mEditor.commit();
	}

	
	/**
	 * 获取百度地图获取到的定位城市字符串，没有时返回 defValue
	 */
	public String getLocCity(String defValue) {
		// Reads the key written by both putBaiduLocation and putLocCity.
		return mPreferences.getString(KEY_CITY, defValue);
	}
	
	
	/**
	 * 存储定位城市
	 */
	public boolean putLocCity(String locCity) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_CITY, locCity);
		return mEditor.commit();
	}
	
	/**
	 * 获取定位地址，没有时返回 defValue
	 */
	public String getLocAddress(String defValue) {
		return mPreferences.getString(KEY_ADDRESS, defValue);
	}
	
	/**
	 * 存储定位地址
	 */
	public boolean putLocAddress(String locAddress) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(KEY_ADDRESS, locAddress);
		return mEditor.commit();
	}

	/**
	 * 存储定位得到的类型
	 * @param locType
     */
	public boolean putLocType(int locType) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		// Stored as an int under its own key; no other method here writes it.
		mEditor.putInt(KEY_LOC_TYPE, locType);
		return mEditor.commit();
	}
	
	/**
	 * 获取当前的定位类型，默认 161
	 */
	public int getLocType() {
		return mPreferences.getInt(KEY_LOC_TYPE, 161);
	}
	
	
}
