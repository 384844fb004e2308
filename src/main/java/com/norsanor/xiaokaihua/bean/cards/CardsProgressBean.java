/*
 * Turns a JSON array of progress records into ProgressEntry objects, one per element, through the
 * parseResultArray hook inherited from BaseBean. Each entry takes its time from submitTime, its
 * content from remark and its status from sum. The list is rebuilt on each parse and read through
 * getList.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardsProgressBean extends BaseBean{
	private List<ProgressEntry> list;
	
	@Override
	protected void parseResultArray(JSONArray array) {
		super.parseResultArray(array);
		// A fresh list on each call means a second parse replaces the earlier entries instead of
		// appending to them; before any parse, getList returns null.
		list=new ArrayList<ProgressEntry>();
		for (int i = 0,size=array.length(); i < size; i++) {
			JSONObject jsonObject=array.optJSONObject(i);
			ProgressEntry entry=new ProgressEntry();
			entry.setTime(jsonObject.optString("submitTime"));
			entry.setContent(jsonObject.optString("remark"));
			// The status text comes from the sum key, and optString turns any missing key into an
			// empty string.
			entry.setStatus(jsonObject.optString("sum"));
			list.add(entry);
		}
	}

	public List<ProgressEntry> getList() {
		return list;
	}

	public void setList(List<ProgressEntry> list) {
		this.list = list;
	}

	public class ProgressEntry{
		private String time;
		private String status;
		private String content;
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	

}
