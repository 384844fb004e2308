/*
 * Signs a user in either with a phone number and SMS code or through WeChat authorization via
 * ShareSDK. The phone path locks code sending behind a 60-second countdown, driven by a Timer that
 * posts ticks to a main-thread Handler, and submits number and code through register. The WeChat
 * path fetches the platform user, asks the backend whether its unionid is bound, and either opens
 * BindingNumberActivity for a result or logs straight in. Successful paths store the token and
 * user id, and getUserInfo then sets RESULT_OK and notifies login observers.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.LoginBean;
import com.norsanor.xiaokaihua.bean.mine.WechatBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.EditTextUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback, PlatformActionListener {
    static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"};

    private EditText mPhoneNumberET;
    private EditText mVerifyCodeEt;
    private TextView mSendVerfiyTv;

    private TextView mCommitRegisterTv;

    /**
     * Seconds left in the resend countdown, where 0 means a new code may be requested.
     * TimeLeftStarted sets it to TIME_MAX_WAIT, handleMessage counts it down on the main thread,
     * and a failed SMS request resets it to 0.
     */
    private int count;

    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private Timer mTimer;

    private ImageView mWechatLoginImg;

    /**
     * Sent with the WeChat unionid so the backend knows which kind of third-party id it is
     * checking.
     */
    private static final String AUTH_TYPE = "WX-APP";


    /**
     * Codes 1 to 6 arrive in handleMessage through UIHandler. BIND_MOBILE is not a message but the
     * request code used with startActivityForResult and checked in onActivityResult.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_LOGIN_FAIL = 6;
    private static final int BIND_MOBILE = 10;

    private TextView mNoverifyCode;

    private Handler mHandler;

    /**
     * Shares handleMessage with the auth codes, so it must stay distinct from 1 to 6 and from
     * BIND_MOBILE.
     */
    private final int TIMER_WHAT = 100;

    /**
     * With one tick per second this gives a 60-second wait before a code can be resent.
     */
    private final int TIME_MAX_WAIT = 60;

    @Override
    public int initContentID() {
        return R.layout.activity_login;
    }

    public LoginActivity() {
    }

    public static void startLoginActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 强行下线之后 到登录
     *
     * @param context
     */
    public static void startForceLogoutActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required because the given Context may not be an Activity, and
        // Android refuses to start an activity from such a context without it.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private ImageView ll_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before any Platform object is created here; onDestroy pairs this
        // with stopSDK.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_login);

        // Created on the main thread, so it runs handleMessage there. This lets the Timer's
        // background thread change the send-code label safely by posting TIMER_WHAT.
        mHandler = new Handler(this);

        initView();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);
        mPhoneNumberET = (EditText) findViewById(R.id.et_register_phone);
        mVerifyCodeEt = (EditText) findViewById(R.id.et_register_verifycode);
        mSendVerfiyTv = (TextView) findViewById(R.id.tv_send_verify_code);
        mCommitRegisterTv = (TextView) findViewById(R.id.tv_register_commit);
        mCommitRegisterTv.setOnClickListener(this);

        mNoverifyCode = (TextView) findViewById(R.id.tv_no_verify_code);
        mNoverifyCode.setOnClickListener(this);

        EditTextUtils.bindCleaner(mPhoneNumberET,
                findViewById(R.id.iv_register_phone_clear));
        EditTextUtils.bindCleaner(mVerifyCodeEt,
                findViewById(R.id.iv_register_verifycode_clear));

        mWechatLoginImg = (ImageView) findViewById(R.id.img_wechat_login);
        mWechatLoginImg.setOnClickListener(this);

        ll_bank = (ImageView) findViewById(R.id.ll_bank);
        ll_bank.setOnClickListener(this);


        mSendVerfiyTv.setOnClickListener(this);

        // Both fields share one watcher, so the submit button's state is re-evaluated whenever
        // either field is edited.
        mPhoneNumberET.addTextChangedListener(textVatcher);

        mVerifyCodeEt.addTextChangedListener(textVatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // checkSuccess shows its own toast when the phone number or the code is rejected.
                if (checkSuccess()) {
                    requestRegister();
                }
                break;
            case R.id.ll_bank:
                finish();
                break;
            case R.id.img_wechat_login:
                authorize(new Wechat(this));
                break;
        }
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // Drops any stored authorization for the platform, so each tap leads to a fresh
        // authorization and user fetch.
        plat.removeAccount();

        showLoadingDialog();
        // The listener is set before showUser so that onComplete, onError and onCancel all reach
        // this activity.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(true);
        // 获取用户资料
        plat.showUser(null);
    }

    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {

        // Only the user-info action leads to the backend binding check. The loading dialog shown
        // in authorize stays up until that check's callback hides it.
        if (action == Platform.ACTION_USER_INFOR) {

            loginByWechat(platform);
        }

        System.out.println(res);
        System.out.println("------User Name ---------"
                + platform.getDb().getUserName());
        System.out.println("------User ID ---------"
                + platform.getDb().getUserId());
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Errors and cancels hide the dialog at once, and for the user-info action they post a
        // code through UIHandler so handleMessage shows the toast.
        hideLoadingDialog();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        hideLoadingDialog();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                getString(R.string.logining, msg.obj);
                System.out.println("---------------");

            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
                        .show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
                        .show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            case MSG_LOGIN_FAIL: {
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;

            // Worked trace: count starts at 60, and the first tick after one second shows the wait
            // text with 59. The sixtieth tick takes it to 0, and every later tick sees 0 and sets
            // the resend text. The timer thread cancels itself on the first tick at which it reads
            // count as 0.
            case TIMER_WHAT:
                if (count <= 0) {
                    mSendVerfiyTv.setText(R.string.verify_code_resend);
                } else {
                    count--;
                    mSendVerfiyTv.setText(String.format(getResources().getString(R.string.verify_code_wait), count));
                }
                break;
        }
        return false;
    }

    /**
     * 微信登录
     *
     * @param platform
     */
    private void loginByWechat(final Platform platform) {
        // The unionid is read from the platform's stored user data filled in by showUser.
        MineVolleyHandler.getInstance().checkBindingNumber(
                platform.getDb().get("unionid"),
                AUTH_TYPE, new AbsHttpRequest.TaskCallBack() {

                    @Override
                    public <T> void callback(T t) {
                        hideLoadingDialog();
                        WechatBean wechatBean = (WechatBean) t;
                        if (wechatBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            // An unbound account goes to BindingNumberActivity with the unionid,
                            // login source, platform token and user id. onActivityResult closes
                            // this screen when that returns RESULT_OK under BIND_MOBILE.
                            if (wechatBean.isNeedToBind()) {
                                Intent intent = new Intent(LoginActivity.this,
                                        BindingNumberActivity.class);

                                intent.putExtra("unionId", platform.getDb().get("unionid"));
                                intent.putExtra("loginSource", wechatBean.getThirdPartyUserBean().getLoginSource());
                                intent.putExtra("token", platform.getDb().getToken());
                                intent.putExtra("userId", platform.getDb().getUserId());
                                startActivityForResult(intent, BIND_MOBILE);
                            } else {
                                // An already bound account saves the backend's token and user id
                                // right away, then confirms them through getUserInfo.
                                ToastUtils.showToast(wechatBean.getMessage(), true);
                                new AccountPreferenceHelper().saveTokenAndUserId(wechatBean.getLoginBean().getUserId(),
                                        wechatBean.getLoginBean().getToken());
                                getUserInfo(wechatBean.getLoginBean());
                            }
                        } else {
                            // Failures are routed through MSG_LOGIN_FAIL, whose case in
                            // handleMessage toasts msg.obj, the server message.
                            Message msg = new Message();
                            msg.what = MSG_LOGIN_FAIL;
                            msg.obj = wechatBean.getMessage();
                            UIHandler.sendMessage(msg, LoginActivity.this);
                        }
                    }
                });

    }

    /**
     * 中途的输入控制
     */
    private TextWatcher textVatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Submit is enabled only while both the phone field and the code field hold text. Until
        // the first edit, its state is whatever the layout defines.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 根据手机号和验证码是否都有输入改变提交按钮
            if (!TextUtils.isEmpty(mPhoneNumberET.getText()) && !TextUtils.isEmpty(mVerifyCodeEt.getText())) {
                mCommitRegisterTv.setBackgroundResource(R.drawable.bg_mine_account_logout);
                mCommitRegisterTv.setEnabled(true);
            } else {
                mCommitRegisterTv.setBackgroundResource(R.drawable.bg_mine_account_gray);
                mCommitRegisterTv.setEnabled(false);
            }
        }
    };

    /**
     * On success this stores the token and user id, notifies login observers, finishes, and then
     * fetches user info with the same bean.
     */
    private void requestRegister() {
        showLoadingDialog();
        MineVolleyHandler.getInstance().register(mPhoneNumberET.getText().toString(),
                mVerifyCodeEt.getText().toString(), new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        hideLoadingDialog();
                        LoginBean bean = (LoginBean) t;
                        if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            ToastUtils.showToast(bean.getMessage(), true);
                            new AccountPreferenceHelper().saveTokenAndUserId(bean.getUserId(),
                                    bean.getToken());
                            CommonObservable.getInstance().loginNotify();
                            finish();
                            getUserInfo(bean);
                        } else {
                            mLoadingDlg.dismiss();
                        }
                    }
                });
    }

    /**
     * 计时方法
     */
    private void TimeLeftStarted() {
        // count is set before the request is sent, so a second tap on send is blocked at once by
        // the count check in sendVerify. The local timer is captured so the task can cancel
        // itself.
        count = TIME_MAX_WAIT;
        Timer timer = new Timer();
        mTimer = timer;
        TimerTask timeTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMER_WHAT);
                if (count <= 0) {
                    timer.cancel();
                }
            }
        };
        // The first tick comes one second after the start, and later ticks follow every second.
        timer.schedule(timeTask, 1000, 1000);
    }

    private void sendVerify() {
        // Two conditions must hold: a valid number (isPhoneNumber toasts otherwise) and no
        // countdown running. The countdown starts before the SMS request so a double tap cannot
        // send twice.
        if (isPhoneNumber(mPhoneNumberET.getText()) && (count <= 0)) {
            TimeLeftStarted();
            MineVolleyHandler.getInstance().sendSms(
                    mPhoneNumberET.getText().toString(), "1", new AbsHttpRequest.TaskCallBack() {
                        @Override
                        public <T> void callback(T t) {
                            BaseBean baseBean = (BaseBean) t;
                            if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                                ToastUtils.showToast(baseBean.getMessage(), true);
                            } else {
                                ToastUtils.showToast(baseBean.getMessage(), true);
                                // Resetting count lets the next tick show the resend text and lets
                                // sendVerify accept a new request right away.
                                count = 0;
                            }
                        }
                    });
        }
    }

    private void getUserInfo(final LoginBean bean) {
        // Only a successful fetch stores the account, returns RESULT_OK with statusLogin set to
        // true, closes the screen and notifies observers. Any other status leaves the screen as it
        // is.
        MineVolleyHandler.getInstance().userInfo(bean.getToken(), bean.getUserId(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                AccountBean accountBean = (AccountBean) t;
                if (accountBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {

                    AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
                    accountPreferenceHelper.putLoingAccountAndPass(bean.getToken(), bean.getUserId());

                    Intent intent = new Intent();
                    intent.putExtra("statusLogin", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    CommonObservable.getInstance().loginNotify();
                }
            }
        });


    }

    /**
     * The phone number is checked first, and an invalid one has already been toasted inside
     * isPhoneNumber. A valid number with an empty code shows verify_code_invalid.
     */
    private boolean checkSuccess() {
        boolean success = false;
        if (isPhoneNumber(mPhoneNumberET.getText())) {
            if (StringUtils.isEmpty(mVerifyCodeEt.getText())) {
                ToastUtils.showToast(R.string.verify_code_invalid, false);
            } else {
                success = true;
            }
        }
        return success;
    }

    // 是否是手机号码
    private boolean isPhoneNumber(CharSequence charSequence) {
        boolean isPhoneNumber = true;
        // The pattern accepts exactly 11 digits starting with 1 and then a digit from 3 to 9. A
        // string whose second digit is 0, 1 or 2, or one of any other length, fails and shows
        // phonenumber_not_matched.
        if (!StringUtils.isMatcherFinded("^[1][3-9]\\d{9}$", charSequence)) {
            ToastUtils.showToast(R.string.phonenumber_not_matched, false);
            isPhoneNumber = false;
        }
        return isPhoneNumber;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer task from posting further ticks to the handler after the
        // activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Binding succeeded in BindingNumberActivity, so this login screen is closed as well.
        if ((requestCode == BIND_MOBILE && resultCode == RESULT_OK)) {
            finish();
        }
    }
}
