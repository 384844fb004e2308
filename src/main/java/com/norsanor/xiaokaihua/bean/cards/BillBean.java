/*
 * Reads a bill from a response's data object: its number, amount text and status. It also reads a
 * list of items, each one filled by BillItem's own parse from one entry of the "items" array.
 */
package com.norsanor.xiaokaihua.bean.cards;

import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillBean extends BaseBean {
	private int status;
	/**
	 * Holds "" until parsed, then comes from the "billMoney" key.
	 */
	private String billAmount="";
	private String billNo;
	/**
	 * Parsed items are appended, so parsing a second response into the same bean keeps the first
	 * response's items as well.
	 */
	private List<BillItem> mBillItems=new ArrayList<BillItem>();




	@Override
	public void parseResultJson(JSONObject resultJson) {
		super.parseResultJson(resultJson);
		billNo=resultJson.optString("billNo");
		billAmount=resultJson.optString("billMoney");
		// A missing or non-numeric status reads as 0.
		status=resultJson.optInt("status");
		JSONArray array=resultJson.optJSONArray("items");
		// A missing "items" array gives zero iterations and leaves the list empty.
		int length=array == null ? 0 : array.length();
		for (int i = 0; i < length; i++) {
			JSONObject temp=array.optJSONObject(i);
			BillItem billItem=new BillItem();
			billItem.parseResultJson(temp);
			mBillItems.add(billItem);
		}
	}
	public String getBillAmount() {
		return billAmount;
	}
	public void setBillAmount(String billAmount) {
		this.billAmount = billAmount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<BillItem> getBillItems() {
		return mBillItems;
	}
	public void setBillItems(List<BillItem> billItems) {
		mBillItems = billItems;
	}
	
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	/**
	 * Being a non-static inner class, each item holds a reference to the BillBean that created it.
	 */
	public class BillItem extends BaseBean implements Serializable{
		
		private String time;
		private String billName;
		private double value;


		@Override
		public void parseResultJson(JSONObject resultJson) {
			super.parseResultJson(resultJson);
			time=resultJson.optString("date");
			billName=resultJson.optString("title");
			String temp=resultJson.optString("money");
			// Empty money text is read as 0; otherwise "12.50" becomes 12.5, and non-numeric text
			// makes Double.parseDouble throw NumberFormatException.
			if(StringUtils.isEmpty(temp)){
				temp="0";
			}
			value=Double.parseDouble(temp);
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getBillName() {
			return billName;
		}
		public void setBillName(String billName) {
			this.billName = billName;
		}
		public double getValue() {
			return value;
		}
		public void setValue(double value) {
			this.value = value;
		}
		
		
	}

}
