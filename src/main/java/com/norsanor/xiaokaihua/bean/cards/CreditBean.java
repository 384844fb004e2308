/*
 * Parses the credit-account summary. The limits and the used amount become doubles, the billing
 * fields stay strings, and three integer codes are mapped onto the CreditStatus, AtuhStatus and
 * NextAuthStep enums. parseResultJson also writes the next authentication step into account
 * preferences through AccountPreferenceHelper, so each parse has an effect beyond this object.
 * Each enum's lookup sends an unknown code to a default constant, and codes that cannot be parsed
 * fall back to the same defaults in the catch blocks.
 */
package com.norsanor.xiaokaihua.bean.cards;

import android.text.TextUtils;

import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.StringUtils;

import org.json.JSONObject;

public class CreditBean extends BaseBean {
	// 额度
	private double creditLimit;
	// 取现额度
	private double cardLimit;
	// 账单日
	private String billDay;
	// 还款日
	private String repayDay;
	// 账单金额，字符串
	private String billAmt;

	private CreditStatus mCreditStatus;
	private AtuhStatus mAtuhStatus;
	private double usedAmt;
	// 下一步如何认证
	private NextAuthStep mNextAuthStep;
	private String nextAuthStep;

	@Override
	public void parseResultJson(JSONObject resultJson) {
		super.parseResultJson(resultJson);
		String temp = resultJson.optString("creditLimit");
		// An empty amount is read as 0, so a missing creditLimit gives 0.0. Any other non-numeric
		// text is not caught here: Double.parseDouble throws NumberFormatException to the caller.
		if (StringUtils.isEmpty(temp)) {
			temp = "0";
		}
		creditLimit = Double.parseDouble(temp);
		temp = resultJson.optString("cardLimit");
		if (StringUtils.isEmpty(temp)) {
			temp = "0";
		}
		cardLimit = Double.parseDouble(temp);
		temp = resultJson.optString("usedAmt");
		if (StringUtils.isEmpty(temp)) {
			temp = "0";
		}
		usedAmt = Double.parseDouble(temp);
		// temp holds the credit status code until the try block below; the bill fields read in
		// between do not touch it.
		temp = resultJson.optString("creditStatus");
		billDay = resultJson.optString("billDay");
		repayDay = resultJson.optString("repayDay");
		billAmt = resultJson.optString("billAmt");
		try {
			// An empty or non-numeric code lands in the catch and maps to UN_AUTH, the same result
			// that an unknown number such as 7 gets from the switch default.
			int creditStatus = Integer.parseInt(temp);
			mCreditStatus = CreditStatus.getCreditStatus(creditStatus);
		} catch (NumberFormatException e) {
			mCreditStatus = CreditStatus.getCreditStatus(-1);
		}
		temp = resultJson.optString("authStatus");
		try {
			int authStatus = Integer.parseInt(temp);
			mAtuhStatus = AtuhStatus.getAtuhStatus(authStatus);
		} catch (NumberFormatException e) {
			// A non-numeric authStatus gives UN_AUTH directly, matching the -1 and default cases
			// of getAtuhStatus.
			mAtuhStatus = AtuhStatus.UN_AUTH;
		}

		// 计划认证，认证步骤
		nextAuthStep = resultJson.optString("nextAuthStep");
		// An empty value is stored as "1", so both the saved preference and getNextAuthStep report
		// the first step.
		if (TextUtils.isEmpty(nextAuthStep)) {
			nextAuthStep = "1";
		}
		// 保存认证步骤
		AccountPreferenceHelper helper = new AccountPreferenceHelper();
		helper.saveAuthStep(nextAuthStep);

		// The enum is derived again from the raw JSON value, not from the defaulted string. An
		// empty value reaches the catch and still ends at UPTO_First, so both paths agree.
		temp = resultJson.optString("nextAuthStep");
		try {
			int nextAuthStep = Integer.parseInt(temp);
			mNextAuthStep = NextAuthStep.getNextAuthStep(nextAuthStep);
		} catch (NumberFormatException e) {
			mNextAuthStep = NextAuthStep.UPTO_First;
		}

	}

	public NextAuthStep getmNextAuthStep() {
		return mNextAuthStep;
	}

	public void setmNextAuthStep(NextAuthStep mNextAuthStep) {
		this.mNextAuthStep = mNextAuthStep;
	}

	public double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public double getCardLimit() {
		return cardLimit;
	}

	public void setCardLimit(double cardLimit) {
		this.cardLimit = cardLimit;
	}

	public String getBillDay() {
		return billDay;
	}

	public void setBillDay(String billDay) {
		this.billDay = billDay;
	}

	public String getRepayDay() {
		return repayDay;
	}

	public void setRepayDay(String repayDay) {
		this.repayDay = repayDay;
	}

	public String getBillAmt() {
		return billAmt;
	}

	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}

	public void setCreditStatus(CreditStatus creditStatus) {
		this.mCreditStatus = creditStatus;
	}

	public CreditStatus getCreditStatus() {
		return mCreditStatus;
	}

	public enum CreditStatus {
		UN_AUTH(-1), LEVEL_ONE(1), LEVEL_TWO(2), LEVEL_THREE(3);
		int status;

		CreditStatus(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		/**
		 * status belongs to the enum constant itself, so setStatus changes it for every user of
		 * that constant in the process. getCreditStatus matches on literal numbers and ignores
		 * this field.
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Maps a numeric code to its constant. Any code other than -1, 1, 2 or 3 returns UN_AUTH;
		 * for example, 0 gives UN_AUTH.
		 */
		public static CreditStatus getCreditStatus(int status) {
			CreditStatus creditStatus;
			switch (status) {
			case -1:
				creditStatus = CreditStatus.UN_AUTH;
				break;
			case 1:
				creditStatus = CreditStatus.LEVEL_ONE;
				break;
			case 2:
				creditStatus = CreditStatus.LEVEL_TWO;
				break;
			case 3:
				creditStatus = CreditStatus.LEVEL_THREE;
				break;
			default:
				creditStatus = CreditStatus.UN_AUTH;
				break;
			}
			return creditStatus;
		}
	}

	public double getUsedAmt() {
		return usedAmt;
	}

	public void setUsedAmt(double usedAmt) {
		this.usedAmt = usedAmt;
	}

	public enum AtuhStatus {
		UN_AUTH(-1), AUTH_FAILED(0), AUTHING(1), AUTH_SUCCESS(2);

		int status;

		AtuhStatus(int status) {
			this.status = status;
		}

		/**
		 * Codes outside -1 to 2, such as 5, return UN_AUTH, the same as -1.
		 */
		public static AtuhStatus getAtuhStatus(int status) {
			AtuhStatus authStatus;
			switch (status) {

			case -1:
				authStatus = AtuhStatus.UN_AUTH;
				break;
			case 0:
				authStatus = AtuhStatus.AUTH_FAILED;
				break;
			case 1:
				authStatus = AtuhStatus.AUTHING;
				break;
			case 2:
				authStatus = AtuhStatus.AUTH_SUCCESS;
				break;
			default:
				authStatus = AtuhStatus.UN_AUTH;
				break;
			}
			return authStatus;
		}
	}

	public AtuhStatus getAtuhStatus() {
		return mAtuhStatus;
	}

	public void setAtuhStatus(AtuhStatus atuhStatus) {
		this.mAtuhStatus = atuhStatus;
	}

	public enum NextAuthStep {
		UPTO_First(1), UPTO_Second(2), UPTO_Three(3), UPTO_Four(4);
		int status;

		NextAuthStep(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Codes other than 1 to 4, for example 0 or 9, return UPTO_First, the same step used when
		 * the JSON value is empty.
		 */
		public static NextAuthStep getNextAuthStep(int status) {
			NextAuthStep nextAuthStep;
			switch (status) {
			case 1:
				nextAuthStep = NextAuthStep.UPTO_First;
				break;
			case 2:
				nextAuthStep = NextAuthStep.UPTO_Second;
				break;
			case 3:
				nextAuthStep = NextAuthStep.UPTO_Three;
				break;
			case 4:
				nextAuthStep = NextAuthStep.UPTO_Four;
				break;
			default:
				nextAuthStep = NextAuthStep.UPTO_First;
				break;
			}
			return nextAuthStep;
		}
	}

	/**
	 * Returns the raw step string after the default from empty to "1" has been applied, whereas
	 * getmNextAuthStep returns the mapped enum.
	 */
	public String getNextAuthStep() {
		return nextAuthStep;
	}

	public void setNextAuthStep(String nextAuthStep) {
		this.nextAuthStep = nextAuthStep;
	}

}
