/*
 * Lets the user replace the account mobile number, read from stored account info, with a new one
 * after an SMS code is sent to each number. The two code buttons call sendVerify, which checks the
 * number, starts a ten-second countdown for that number and requests an SMS. The submit button
 * checks both codes and both numbers before ModifyMobile sends the change. Timer threads only post
 * messages to mHandler, so the countdown values and button labels change in handleMessage on the
 * thread that built the handler.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信修改手机号码
 */
public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	final static String PERMISSION[] = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
			"android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
			"android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
			"android.permission.CHANGE_WIFI_MULTICAST_STATE" };
	private TextView tvPrimaryMobile;//原手机号码
	private EditText etPrimaryVerify;//验证码
	private TextView tvGetPrimaryCode;
	
	private EditText etPresentMobile;//新手机号码
	private EditText etPresentVerify;//验证码
	private TextView tvGetPresentCode;//获取验证码
	
	private TextView tvCommit;//提交
	
	/**
	 * Message codes that handleMessage uses to tell which countdown a tick belongs to.
	 */
	private final int TIMER_WHAT_PRIMARY = 100;
	private final int TIMER_WHAT_PRESENT = 101;
	/**
	 * Seconds in the resend countdown; the timer ticks once per second, so a number can get
	 * another code about ten seconds after a send.
	 */
	private final int TIME_MAX_WAIT = 10;
	/**
	 * Remaining seconds for the original number; above zero blocks another code request, and zero
	 * lets the button send again.
	 */
	private int countPrimary;
	private int countPresent;
	private Handler mHandler;
	private AccountBean accountBean;
	
	@Override
	public int initContentID() {
		return R.layout.activity_modify_mobile;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile);
		// Built before any click can start a timer, because the timer tasks post to it; this
		// activity is its callback.
		mHandler = new Handler(this);
		initView();
		initdata();
	}

	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLeftToBack(this);
		//原手机号码
		tvPrimaryMobile = (TextView) findViewById(R.id.tv_primary_mobile);
		etPrimaryVerify = (EditText) findViewById(R.id.et_primary_code);
		tvGetPrimaryCode = (TextView) findViewById(R.id.tv_primary_verify_code);
		tvGetPrimaryCode.setOnClickListener(this);
		
		//新手机号码
		etPresentMobile = (EditText) findViewById(R.id.et_present_mobile);
		etPresentVerify = (EditText) findViewById(R.id.et_present_code);
		tvGetPresentCode = (TextView) findViewById(R.id.tv_present_verify_code);
		tvGetPresentCode.setOnClickListener(this);
		
		tvCommit = (TextView) findViewById(R.id.tv_mobile_commit);
		tvCommit.setOnClickListener(this);
	}

	private void initdata() {
		// May be null when no account is stored; the original-number field is then not filled from
		// storage.
		accountBean = new AccountPreferenceHelper().getAccountInfos();
		if (accountBean != null) {
			tvPrimaryMobile.setText(accountBean.getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_primary_verify_code:
			sendVerify(tvPrimaryMobile.getText().toString(),"3");
			break;
		case R.id.tv_present_verify_code:
			
			sendVerify(etPresentMobile.getText().toString(),"4");
			break;
		case R.id.tv_mobile_commit:
			// The && chain stops at the first failing check, so only that check's toast shows;
			// e.g. an empty original code shows verify_code_invalid and neither number is checked.
			if (checkVerifySuccess(etPrimaryVerify.getText().toString()) && checkVerifySuccess(etPresentVerify.getText().toString())
					&& isPhoneNumber(tvPrimaryMobile.getText().toString()) && isPhoneNumber(etPresentMobile.getText().toString())) {
				ModifyMobile();
			}
			break;
		default:
			break;
		}
	}

	private void ModifyMobile() {
		// The callback hides this dialog whatever the status; only SUCCESS shows the server
		// message and closes the screen.
		showLoadingDialog();
		MineVolleyHandler.getInstance().modifyMobile(tvPrimaryMobile.getText().toString(), etPrimaryVerify.getText().toString(),
				etPresentMobile.getText().toString(), etPresentVerify.getText().toString(), accountBean.getUserId(), new AbsHttpRequest.TaskCallBack() {
					
					@Override
					public <T> void callback(T response) {
						hideLoadingDialog();
						BaseBean bean = (BaseBean) response;
						if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
							ToastUtils.showToast(bean.getMessage(), true);
							finish();
						}
					}
				});
	}

	/**
	 * Resets the count to the full wait and ticks every second, starting one second from now; the
	 * timer thread only posts messages and cancels itself once it sees the count at zero.
	 */
	private void TimeLeftStartedPrimary() {
		countPrimary = TIME_MAX_WAIT;
		final Timer timer = new Timer();
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TIMER_WHAT_PRIMARY);
				if (countPrimary <= 0) {
					timer.cancel();
				}
			}
		};
		timer.schedule(timeTask, 1000, 1000);
	}

	private void TimeLeftStartedPresent() {
		countPresent = TIME_MAX_WAIT;
		final Timer timer = new Timer();
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TIMER_WHAT_PRESENT);
				if (countPresent <= 0) {
					timer.cancel();
				}
			}
		};
		timer.schedule(timeTask, 1000, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so Umeng analytics records when this screen is shown and
		// left.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIMER_WHAT_PRIMARY:
			//原手机倒计时
			if (countPrimary <= 0) {
				// Reached on a tick that finds the count already at zero, including after a failed
				// SMS request has zeroed it.
				tvGetPrimaryCode.setText(R.string.verify_code_resend);
			} else {
				countPrimary--;
				// verify_code_wait is a format string filled with the remaining seconds; e.g. the
				// first tick takes 10 down to 9 and shows 9.
				tvGetPrimaryCode.setText(String.format(getResources().getString(R.string.verify_code_wait), countPrimary));
			}
			break;
		case TIMER_WHAT_PRESENT:
			//新手机号码倒计时
			if (countPresent <= 0) {
				tvGetPresentCode.setText(R.string.verify_code_resend);
			} else {
				countPresent--;
				tvGetPresentCode.setText(String.format(getResources().getString(R.string.verify_code_wait), countPresent));
			}
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	/**
	 * 发送验证码
	 * @param num
	 * @param type 3:原手机号码 4:新手机号码
	 */
	private void sendVerify(String num,String type) {
		// isPhoneNumber shows its own toast on failure, so an invalid number gets feedback and no
		// SMS is requested.
		if (isPhoneNumber(num)) {
			if(type.equals("3")){
				// A running countdown blocks a second request for the same number; the countdown
				// starts before the request, so a quick double tap sends one SMS.
				if (countPrimary > 0) {
					return;
				}
				TimeLeftStartedPrimary();
			}else if(type.equals("4")){
				if (countPresent > 0) {
					return;
				}
				TimeLeftStartedPresent();
			}
			MineVolleyHandler.getInstance().sendSms(num, type, new AbsHttpRequest.TaskCallBack() {
				
				@Override
				public <T> void callback(T response) {
					BaseBean baseBean = (BaseBean) response;
					if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
						
						ToastUtils.showToast(baseBean.getMessage(), true);
					} else {
						ToastUtils.showToast(baseBean.getMessage(), true);
						// On failure the count for that number is zeroed so the user can retry at
						// once; the timer, still running, shows the resend label on its next tick.
						if (type.equals("3")) {
							countPrimary = 0;
						} else {
							countPresent = 0;
						}
					}
				}
			});
		}
	}
	
	/**
	 * 验证码检查
	 * @param str
	 */
	private boolean checkVerifySuccess(String str){
		boolean ret = false;
		// Only emptiness is checked; the code's value is sent with the request and not checked
		// here.
		if (StringUtils.isEmpty(str)) {
			ToastUtils.showToast(R.string.verify_code_invalid, false);
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	private boolean isPhoneNumber(CharSequence str){
		boolean ret = false;
		// Needs exactly eleven digits, a leading 1 and a second digit from 3 to 9; e.g.
		// 13812345678 passes and 12812345678 fails.
		if (!StringUtils.isMatcherFinded("^[1][3-9]\\d{9}$", str)) {
			ToastUtils.showToast(R.string.phonenumber_not_matched, false);
		} else {
			ret = true;
		}
		
		return ret;
	}
}
