/*
 * Screen for a forgotten payment password that asks for the phone number and an SMS code, then
 * hands off to ResetPasswordActivity. Clicks route through onClick: the send button calls
 * sendVerify, which starts a 60-second countdown and requests the SMS, and the commit button calls
 * checkSuccess before intentNextPage. The countdown shares the count field between a Timer thread,
 * which posts ticks, and handleMessage on the main thread, which decrements it and updates the
 * button text. A result coming back from ResetPasswordActivity with its RESULT_CODE is passed up,
 * and this screen closes.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.PasswordBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.EditTextUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记支付密码验证短信
 *
 */
public class PwForgetActivity extends BaseActivity implements Handler.Callback{

	static final String[] PERMISSION = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
			"android.permission.READ_PHONE_STATE", "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE", "android.permission.CHANGE_WIFI_MULTICAST_STATE" };
	private TextView mSendVerfiyTv;
	private EditText mPhoneNumberET;
	private EditText mVerifyCodeEt;
	private TextView mCommitRegisterTv;
	private TextView mNoverifyCode;
	private AccountBean accountBean;
	
	private Handler mHandler;
	/**
	 * Seconds left before another code may be requested; it starts at 0, so the first send is
	 * allowed.
	 */
	private int count;
	private final int TIMER_WHAT = 100;
	private final int TIME_MAX_WAIT = 60;
	
	@Override
	public int initContentID(){
		return R.layout.activity_pw_forget;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pw_forget);
		// The Handler is created on the main thread with this activity as its callback, so timer
		// ticks from the background thread end up in handleMessage, where views can be touched.
		mHandler = new Handler(PwForgetActivity.this);
		initView();
	}
	
	private void initView(){
		TitleView titleView = (TitleView) findViewById(R.id.view_title);
		titleView.setLeftToBack(this);
		mPhoneNumberET = (EditText) findViewById(R.id.et_register_phone);
		mVerifyCodeEt = (EditText) findViewById(R.id.et_register_verifycode);
		mSendVerfiyTv = (TextView) findViewById(R.id.tv_send_verify_code);
		mCommitRegisterTv = (TextView) findViewById(R.id.tv_register_commit);
		mCommitRegisterTv.setOnClickListener(this);
		mNoverifyCode = (TextView) findViewById(R.id.tv_no_verify_code);
		mNoverifyCode.setOnClickListener(this);

		EditTextUtils.bindCleaner(mPhoneNumberET, findViewById(R.id.iv_register_phone_clear));
		EditTextUtils.bindCleaner(mVerifyCodeEt, findViewById(R.id.iv_register_verifycode_clear));

		mSendVerfiyTv.setOnClickListener(this);
		mPhoneNumberET.addTextChangedListener(textVatcher);
		mVerifyCodeEt.addTextChangedListener(textVatcher);

		// The saved account supplies the mobile number that is sent on to the next screen.
		accountBean = new AccountPreferenceHelper().getAccountInfos();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_send_verify_code:
				sendVerify();
				break;
			case R.id.tv_no_verify_code:
				String phoneNumber = "400-0000-000";
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentPhone);
				break;
			case R.id.tv_register_commit:
				if (checkSuccess())
					intentNextPage();
				break;
		}
	}
	
	// 处理短信验证码倒计时
	@Override
	public boolean handleMessage(Message msg) {
		// Each tick takes one second off count and shows it. For example, count 60 shows 59 and
		// count 1 shows 0. Once count is already 0, the button shows the resend text instead.
		switch (msg.what){
			case TIMER_WHAT:
				if (count <= 0)
					mSendVerfiyTv.setText(R.string.verify_code_resend);
				else {
					count --;
					mSendVerfiyTv.setText(String.format(getResources().getString(R.string.verify_code_wait), count));
					}
				break;
		}
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing here.
		return false;
	}

	private void intentNextPage(){
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		PasswordBean passwordBean = new PasswordBean();
		passwordBean.setPresentVerify(mVerifyCodeEt.getText().toString());
		passwordBean.setIsModify(3);
		// The mobile number comes from the stored account, not from the number typed on this
		// screen.
		passwordBean.setPresentMobile(accountBean.getMobile());
		intent.putExtra("passwordInfo", passwordBean);
		intent.putExtra("step", 2);
		// The same constant is used as the request code and, in onActivityResult, as the expected
		// result code.
		startActivityForResult(intent, ResetPasswordActivity.RESULT_CODE);
	}
	
	/**
	 * Resets count to 60 and starts a timer that fires once a second, starting one second from
	 * now.
	 */
	private void TimeLeftStarted(){
		count = TIME_MAX_WAIT;
		final Timer timer = new Timer();
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(TIMER_WHAT);
				// The timer is cancelled only after a tick is posted while count is 0. That last
				// tick is the one that shows the resend text.
				if (count <= 0)
					timer.cancel();
			}
		};
		timer.schedule(timeTask, 1000, 1000);
	}

	private void sendVerify(){
		// The count <= 0 check blocks new requests while a countdown is running. An invalid number
		// shows its own toast and stops here.
		if (isPhoneNumber(mPhoneNumberET.getText()) && count <= 0){
			TimeLeftStarted();
			//加载获取验证码信息
			MineVolleyHandler.getInstance().sendSms(mPhoneNumberET.getText().toString(),"2",new AbsHttpRequest.TaskCallBack() {
				@Override
				public <T> void callback(T t) {
					BaseBean response = (BaseBean) t;
					if (response.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS)
						ToastUtils.showToast(response.getMessage(), true);
					else
						ToastUtils.showToast(response.getMessage(), true);
				}
			});
		}
	}

	/**
	 * One watcher is shared by both fields. It enables or disables the commit button based only on
	 * the field that just changed.
	 */
	private TextWatcher textVatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s.toString())){
				mCommitRegisterTv.setBackgroundResource(R.drawable.bg_mine_account_logout);
				mCommitRegisterTv.setEnabled(true);
			}else {
				mCommitRegisterTv.setBackgroundResource(R.drawable.bg_mine_account_gray);
				mCommitRegisterTv.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private boolean checkSuccess(){
		boolean result = false;
		// When the phone number is invalid, isPhoneNumber shows its own toast and this returns
		// false with no second message.
		if (isPhoneNumber(mPhoneNumberET.getText())){
			if (StringUtils.isEmpty(mVerifyCodeEt.getText()))
				ToastUtils.showToast(R.string.verify_code_invalid, false);
			else {
				result = true;
			}
		}
		return result;
	}
	
	private boolean isPhoneNumber(CharSequence charSequence){
		boolean result = false;
		// Accepts exactly 11 digits starting with 1 and then a digit from 3 to 8, such as
		// 13812345678. Anything else shows a toast and returns false.
		if (!StringUtils.isMatcherFinded("^[1][3-8]\\d{9}$", charSequence))
			ToastUtils.showToast(R.string.phonenumber_not_matched, false);
		else 
			result = true;
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the reset screen's RESULT_CODE closes this screen, and the same code is passed to
		// this screen's caller.
		if (resultCode == ResetPasswordActivity.RESULT_CODE){
			setResult(ResetPasswordActivity.RESULT_CODE);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics onResume and onPause calls are kept in pairs so each visible period
		// of the screen is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {		
		super.onPause();	
		MobclickAgent.onPause(this);
	}
	
	
}
