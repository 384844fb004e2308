/*
 * Parses the supported-city list from the voList array of the result object. It creates one
 * SupportCityEntity per element, and each entity reads its own cityName, cityId and cityPinyin
 * through its parseResultJson override. The list is replaced on every parse.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportCityBean extends BaseBean{
	private List<SupportCityEntity> citylistentity;
	@Override
	public void parseResultJson(JSONObject resultJson) {
		super.parseResultJson(resultJson);
		// The list is allocated before the voList check, so getCitylistentity returns an empty
		// list when the array is missing or empty; before the first parse it returns null.
		citylistentity=new ArrayList<SupportCityBean.SupportCityEntity>();
		JSONArray jsonArray = resultJson.optJSONArray("voList");
		if (jsonArray != null && jsonArray.length() != 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				// Each element gets a new entity, and the entities keep the order of voList.
				SupportCityEntity citys = new SupportCityEntity();
				citys.parseResultJson(jsonArray.optJSONObject(i));
				citylistentity.add(citys);
			}
		}
	}
	
	public List<SupportCityEntity> getCitylistentity() {
		return citylistentity;
	}

	public void setCitylistentity(List<SupportCityEntity> citylistentity) {
		this.citylistentity = citylistentity;
	}


	public class SupportCityEntity extends BaseBean{
		private String cityName;
		private String cityId;
		private String cityPinyin;
		
		@Override
		public void parseResultJson(JSONObject resultJson) {
			super.parseResultJson(resultJson);
			cityName = resultJson.optString("cityName");
			cityId = resultJson.optString("cityId");
			cityPinyin = resultJson.optString("cityPinyin");
		}

		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public String getCityId() {
			return cityId;
		}
		public void setCityId(String cityId) {
			this.cityId = cityId;
		}
		public String getCityPinyin() {
			return cityPinyin;
		}
		public void setCityPinyin(String cityPinyin) {
			this.cityPinyin = cityPinyin;
		}
	}
}
