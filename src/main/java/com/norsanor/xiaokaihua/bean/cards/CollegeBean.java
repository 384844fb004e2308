/*
 * Builds a three-level province, city and college tree from a JSON object keyed by province name.
 * parseResultJson walks each province key and hands its array to ProvinceEntry. Each element of
 * that array is an object keyed by city name, and each city's array goes to CityEntry, which turns
 * every object into a CollegeEntry with a name and an id. Every level appends to a list created
 * along with its instance, so parsing the same bean twice adds the entries again. A value that is
 * not an array is logged and skipped.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.common.SingleIdNameBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeBean extends BaseBean{
	private List<ProvinceEntry> mList=new ArrayList<ProvinceEntry>();
	
	@Override
	public void parseResultJson(JSONObject resultJson) {
		super.parseResultJson(resultJson);
		Iterator<String> iterator = resultJson.keys();
		while (iterator.hasNext()) {
			JSONArray jsonArray;
			try {
				// getJSONArray throws before setName and add run, so a province whose value is not
				// an array is left out of mList rather than added empty.
				ProvinceEntry provinceEntry=new ProvinceEntry();
				String proviceName=iterator.next();
				jsonArray = resultJson.getJSONArray(proviceName);
				provinceEntry.setName(proviceName);
				provinceEntry.parseResultArray(jsonArray);
				mList.add(provinceEntry);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public List<ProvinceEntry> getList() {
		return mList;
	}
	public void setList(List<ProvinceEntry> list) {
		this.mList = list;
	}




	public class CollegeEntry extends SingleIdNameBean{

		@Override
		public void parseResultJson(JSONObject resultJson) {
			super.parseResultJson(resultJson);
			name=resultJson.optString("");
			id=resultJson.optString("id");
		}
	}
	
	public class CityEntry extends SingleIdNameBean{
		private List<CollegeEntry> mList=new ArrayList<CollegeEntry>();
		@Override
		public void parseResultArray(JSONArray array) {
			super.parseResultArray(array);
			for (int i = 0; i <array.length(); i++) {
				JSONObject jsonObject;
				try {
					jsonObject = array.getJSONObject(i);
					CollegeEntry entity=new CollegeEntry();
					// CityEntry fills name and id itself from the name and id keys; it does not
					// call CollegeEntry.parseResultJson.
					entity.setName(jsonObject.optString("name"));
					entity.setId(jsonObject.optString("id"));
					mList.add(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		public List<CollegeEntry> getList() {
			return mList;
		}
		public void setList(List<CollegeEntry> list) {
			this.mList = list;
		}
	}
	
	public class ProvinceEntry extends SingleIdNameBean{
		private List<CityEntry> list=new ArrayList<CollegeBean.CityEntry>();

		@Override
		protected void parseResultArray(JSONArray array) {
			super.parseResultArray(array);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject=array.optJSONObject(i);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					JSONArray jsCityArray;
					try {
						CityEntry cityEntry=new CityEntry();
						String cityName = iterator.next();
						cityEntry.setName(cityName);
						jsCityArray = jsonObject.getJSONArray(cityName);
						// Each city parses its own college array, so a failure inside one city
						// only drops that city's bad elements and leaves the other cities intact.
						cityEntry.parseResultArray(jsCityArray);
						list.add(cityEntry);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		public List<CityEntry> getList() {
			return list;
		}

		public void setList(List<CityEntry> list) {
			this.list = list;
		}
	}

}
