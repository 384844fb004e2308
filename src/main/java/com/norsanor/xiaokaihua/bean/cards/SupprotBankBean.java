/*
 * Parses the supported banks from the voList array of the result object, creating one BankEntry
 * per element; each entry reads its own name and code. The list is recreated on each parse, so it
 * is empty, not null, when voList is missing or empty.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupprotBankBean extends BaseBean{
	
	
	private List<BankEntry> bankEntryList;
	
	@Override
	public void parseResultJson(JSONObject resultJson) {
		super.parseResultJson(resultJson);
		// A new list on each parse means earlier bank entries are discarded, not merged.
		bankEntryList=new ArrayList<SupprotBankBean.BankEntry>();
		JSONArray jsonArray = resultJson.optJSONArray("voList");
		if (jsonArray != null && jsonArray.length() != 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				BankEntry bank = new BankEntry();
				bank.parseResultJson(jsonArray.optJSONObject(i));
				bankEntryList.add(bank);
			}
		}
	}
	
	public List<BankEntry> getBankEntryList() {
		return bankEntryList;
	}

	public void setBankEntryList(List<BankEntry> bankEntryList) {
		this.bankEntryList = bankEntryList;
	}

	/**
	 * 各个银行对应的类
	 *
	 */
	public class BankEntry extends BaseBean{
		private String name;
		private String code;
		
		@Override
		public void parseResultJson(JSONObject resultJson) {
			super.parseResultJson(resultJson);
			name=resultJson.optString("name");
			code=resultJson.optString("code");
		}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * Overrides BaseBean's getCode, so this entry returns the bank code parsed here in place
		 * of the inherited value.
		 */
		@Override
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	}
}
