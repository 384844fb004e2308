/*
 * Gathers what is needed to pay a bill by bank card: the user's identity, bound cards and the
 * order's numbers. It then sends a verification code and submits the payment. onCreate starts a
 * chain of three requests (identity, then card list, then bill info), each started from the
 * previous callback, with one loading dialog covering all three. Picking a card sets
 * mSelectbankCard and the phone field. Sending a code starts a 59-second countdown that a Timer
 * thread drives through mHandler on the main thread, sharing the count field. payCommit returns
 * RESULT_OK only after a successful pay response.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.IDCardBean;
import com.norsanor.xiaokaihua.bean.cards.OrderBean;
import com.norsanor.xiaokaihua.bean.mine.CardBean;
import com.norsanor.xiaokaihua.bean.mine.CardListBean;
import com.norsanor.xiaokaihua.dialog.SingleSelectDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:京东支付界面
 * 
 */

public class JDPayActivity extends BaseActivity implements Handler.Callback {
	static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
			"android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
			"android.permission.CHANGE_WIFI_MULTICAST_STATE"};
	private EditText mIDCardNameTv;
	private EditText mIDCardNoTv;
	private EditText mVerfiyCodeEt;
	private EditText mPhoneEt;
	private TextView mBankCardTv;
	private TextView mVerfiySendTv;
	/**
	 * Filled by reuqestBindBanks; positions in the card dialog index straight into this list.
	 */
	private List<CardBean> mineCards;
	private CardBean mSelectbankCard;
	/**
	 * Stays null until the bill request succeeds, and sendVerify and payCommit both refuse to go
	 * on without it.
	 */
	private OrderBean mOrderBean;
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may update views
	 * even though the ticks come from a Timer thread.
	 */
	private Handler mHandler;
	private final int TIMER_WHAT = 100;
	private final int TIME_MAX_WAIT = 59;
	/**
	 * Seconds left in the verification-code countdown. It starts at 0 so the first send is
	 * allowed, and any value above 0 blocks a new send.
	 */
	private int count;

	/**
	 * amount is only shown in the header, while billNo is shown and also used to fetch the order.
	 */
	public static void startJDPayActivity(Activity activity, String amount, String billNo, int requestCode) {
		Intent intent = new Intent(activity, JDPayActivity.class);
		intent.putExtra("amount", amount);
		intent.putExtra("billNo", billNo);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public int initContentID() {
		return R.layout.jd_pay_activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jd_pay_activity);
		// Created before the requests start, because the card-list callback appends to it.
		mineCards = new ArrayList<CardBean>();
		mHandler = new Handler(this);
		initView();
		getIDCardInfo();
	}

	private void initView() {
		TitleView titleView = (TitleView)findViewById(R.id.title_view);
		titleView.setLeftTextClickToBack(this);
		
		mIDCardNameTv = (EditText)findViewById(R.id.et_jd_pay_name);
		mIDCardNoTv = (EditText)findViewById(R.id.et_jd_pay_idcards);
		mBankCardTv = (TextView)findViewById(R.id.jd_pay_bank_card);
		mPhoneEt = (EditText)findViewById(R.id.et_jd_pay_bank_phone);
		mVerfiyCodeEt = (EditText)findViewById(R.id.et_jd_pay_bank_verify_code);
		mVerfiySendTv = (TextView)findViewById(R.id.tv_verify_send);
		mVerfiySendTv.setOnClickListener(this);
		
		findViewById(R.id.ll_jd_pay_bank_card).setOnClickListener(this);
		findViewById(R.id.btn_jd_pay_commit).setOnClickListener(this);
		TextView amount = (TextView)findViewById(R.id.tv_pay_amount);
		amount.setText(getResources().getString(R.string.jd_pay_amount_pre, getIntent().getStringExtra("amount")));
		TextView billno = (TextView)findViewById(R.id.tv_jd_pay_order_no);
		billno.setText(getIntent().getStringExtra("billNo"));
	}

	private void getIDCardInfo() {
		// Hidden only in the bill-info callback at the end of the chain.
		showLoadingDialog();
		CardsVolleyHandler.getInstance().getIDCardInfos(new AbsHttpRequest.TaskCallBack() {
			
			@Override
			public <T> void callback(T response) {
				IDCardBean idCardBean = (IDCardBean)response;
				if (idCardBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
					mIDCardNameTv.setText(idCardBean.getName());
					mIDCardNoTv.setText(idCardBean.getIdCard());
					// On success the name and ID number are locked against editing; on failure
					// they stay editable, and the chain goes on either way.
					mIDCardNameTv.setEnabled(false);
					mIDCardNameTv.setClickable(false);
					mIDCardNameTv.setFocusable(false);
					mIDCardNoTv.setEnabled(false);
					mIDCardNoTv.setFocusable(false);
					mIDCardNoTv.setClickable(false);
				}
				//请求绑定的银行卡和缴费信息
				reuqestBindBanks();
			}
		});
	}

	/**
	 * requestCardList
	 */
	public void reuqestBindBanks() {
		AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
		// The user id is passed as both the first and second argument.
		MineVolleyHandler.getInstance().getCardList(accountPreferenceHelper.getUserId(), accountPreferenceHelper.getUserId(), new AbsHttpRequest.TaskCallBack() {
					@Override
					public <T> void callback(T response) {
						CardListBean cardListBean = (CardListBean) response;
						if (cardListBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
							if (cardListBean.getList() != null) {
								// Cards are appended rather than replacing the list; this runs
								// once per screen, from the chain started in onCreate.
								mineCards.addAll(cardListBean.getList());
							}
						}
						//请求缴费的信息
						getRefundBillInfos();
					}
				});
	}
	
	/**
	 * 获取缴费订单编号和支付编号，以及其他缴费数据
	 */
	public void getRefundBillInfos() {
		CardsVolleyHandler.getInstance().getRefundBillInfos(getIntent().getStringExtra("billNo"), new AbsHttpRequest.TaskCallBack() {
			
			@Override
			public <T> void callback(T response) {
				hideLoadingDialog();
				// The status is checked before assigning, so mOrderBean stays null after a failed
				// request.
				if (((OrderBean) response).getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
					mOrderBean = (OrderBean)response;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_jd_pay_bank_card:	//选择还款的银行卡
			showBankSelectDialog();
			break;
		case R.id.btn_jd_pay_commit:	//确认提交
			payCommit();
			break;
		case R.id.tv_verify_send:		//发送验证码
			sendVerify();
			break;
		default:
			break;
		}
	}

	private void payCommit() {
		// The checks run in this order and stop at the first failure, each with its own toast:
		// card, then code, then bill.
		if (mSelectbankCard == null) {
			ToastUtils.showToast(R.string.jd_pay_bank_empty, false);
		} else if (TextUtils.isEmpty(mVerfiyCodeEt.getText())) {
			ToastUtils.showToast(R.string.jd_pay_verify_empty, false);
		} else if (mOrderBean == null) {
			ToastUtils.showToast(R.string.jd_pay_bill_empty, false);
		} else {
			showLoadingDialog();
			// payFee becomes a string by concatenation and the seventh argument is an empty
			// string. The card, order and phone values match those sendVerify sends for the code.
			CardsVolleyHandler.getInstance().JDbankPay(mSelectbankCard.getCardId(), mSelectbankCard.getCardNo(), mOrderBean.getOrderNo(),
					mOrderBean.getPayNo(), mVerfiyCodeEt.getText().toString(), "" + mOrderBean.getPayFee(), "",mPhoneEt.getText().toString(), new AbsHttpRequest.TaskCallBack() {
						@Override
						public <T> void callback(T response) {
							hideLoadingDialog();
							BaseBean baseBean = (BaseBean) response;
							// Only success closes the screen; on failure the dialog is hidden and
							// the user can retry.
							if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
								ToastUtils.showToast(R.string.jd_pay_success, false);
								setResult(Activity.RESULT_OK);
								JDPayActivity.this.finish();
							}
						}
					});
		}
	}
	/*
	 * 输入银行卡信息的dialog的选择
	 */
	private void showBankSelectDialog() {
		// Each label is the bank name, the deposit-card text, then the card number in brackets, so
		// bank "B" with card "6222" gives "B <deposit text>  (6222)". Labels keep the list order,
		// so the chosen position maps back to the same CardBean.
		String[] bankNames = new String[mineCards.size()];
		String cardType = getResources().getString(R.string.jd_pay_deposit_card);
		int len = mineCards.size();
		for (int i = 0; i < len; i++) {
			CardBean bean = mineCards.get(i);
			StringBuilder sb = new StringBuilder();
			sb.append(bean.getBankName());
			sb.append(" ");
			sb.append(cardType);
			sb.append("  (");
			sb.append(bean.getCardNo());
			sb.append(")");
			bankNames[i] = sb.toString();
		}
		//选择需要适用的银行卡来完成相应的操作
		SingleSelectDialog singleSelectDialog = new SingleSelectDialog(this, bankNames, new SingleSelectDialog.OnSelectedCompleted() {

			public void complete(int position, String value) {

				mSelectbankCard = mineCards.get(position);

				mBankCardTv.setText(value);

				// Prefills the phone with the card's mobile number, which sendVerify then checks
				// and sends.
				mPhoneEt.setText(mSelectbankCard.getMobile());

			}
		});

		singleSelectDialog.show();

	}
	private void TimeLeftStarted() {
		// Reset to 59 before scheduling; ticks start after one second and repeat every second.
		count = TIME_MAX_WAIT;
		final Timer timer = new Timer();
		TimerTask timeTask =  new TimerTask() {
			
			@Override
			public void run() {
				// The message is sent before the check, and count is lowered later on the main
				// thread, so the timer stops on the first tick after it sees zero. A tick that
				// arrives at zero makes handleMessage show the resend label.
				mHandler.sendEmptyMessage(TIMER_WHAT);
				if (count <= 0) {
					timer.cancel();
				}
			}
		};
		timer.schedule(timeTask, 1000, 1000);
	}

	private void sendVerify() {
		if (mSelectbankCard == null) {
			ToastUtils.showToast(R.string.jd_pay_bank_empty, false);
		} else if (mOrderBean == null) {
			ToastUtils.showToast(R.string.jd_pay_bill_empty, false);
		} else if (!isPhoneNumber(mPhoneEt.getText())) {
			// isPhoneNumber shows its own toast on a mismatch, so this branch just returns.
			return;
		} else if (count > 0) {
			// While the countdown runs, extra taps are ignored without a message.
			return;
		} else {
			// The countdown starts before the request, so it runs even if sending fails.
			TimeLeftStarted();
			CardsVolleyHandler.getInstance().bankPayCodeSend(mSelectbankCard.getCardId(), mSelectbankCard.getCardNo(), mOrderBean.getOrderNo(), mOrderBean.getPayNo(), "" + mOrderBean.getPayFee(), "", mPhoneEt.getText().toString(), new AbsHttpRequest.TaskCallBack() {
				
				@Override
				public <T> void callback(T response) {
					BaseBean baseBean = (BaseBean)response;
					if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						ToastUtils.showToast(R.string.jd_pay_verify_send_success, true);
					}
				}
			});
		}
	}

	/**
	 * 判断是否为手机号，不是则提示
	 * 
	 * @param charSequence 输入的手机号
	 * 
	 */
	private boolean isPhoneNumber(CharSequence charSequence) {
		boolean result = false;
		// Accepts exactly 11 digits, starting with 1 and with a second digit from 3 to 8:
		// "13912345678" passes, while "12912345678" and "1391234567" fail.
		if (StringUtils.isMatcherFinded("^[1][3-8]\\d{9}$", charSequence)) {
			result = true;
		} else {
			ToastUtils.showToast(R.string.phonenumber_not_matched, false);
		}
		return result;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIMER_WHAT:
			// From 59 the label shows 58, 57, and so on down to 0, then switches to the resend
			// text on the next tick.
			if (count <= 0) {
				mVerfiySendTv.setText(R.string.verify_code_resend);
			} else {
				count --;
				mVerfiySendTv.setText(String.format(getResources().getString(R.string.verify_code_wait), count));
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

}
