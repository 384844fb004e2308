/*
 * Binds a phone number to a third-party account identified by the unionId extra and then signs the
 * user in. The user enters a phone number and requests an SMS code. sendVerify starts a 60-second
 * countdown in which a Timer thread posts ticks to a Handler on the main thread, and the shared
 * count field drives both the label and the resend guard. Once both fields are non-empty the
 * commit button enables. bindNumber sends unionId, oAuthType, phone and code; on success it saves
 * the token and user id, then getUserInfo fetches the account, stores the credentials, opens
 * MainActivity and notifies login observers.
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

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.LoginBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.EditTextUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.Timer;
import java.util.TimerTask;

public class BindingNumberActivity extends BaseActivity implements Handler.Callback {

    private EditText mPhoneNumberET;
    private EditText mVerifyCodeEt;
    private TextView mSendVerfiyTv;
    private TextView mCommitRegisterTv;
    private TextView mNoverifyCode;

    /**
     * Seconds left in the resend countdown; zero means a new code may be requested.
     */
    private int count;

    private Handler mHandler;

    private Timer mTimer;

    /**
     * Distinct message codes let handleMessage tell countdown ticks (100) from bind results (10).
     */
    private final int TIMER_WHAT = 100;
    private final int TIME_MAX_WAIT = 60;
    private final String oAuthType = "WX-APP";
    /**
     * This value is used both as a Handler message code and as the result code passed to setResult
     * after a successful bind.
     */
    private final int BIND_REQ_SUCCESS = 10;
    private String unionId;

    private static final int BIND_MOBILE=10;
    static final String[] PERMISSION = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",//写SD
            "android.permission.READ_EXTERNAL_STORAGE",//读SD
            "android.permission.READ_PHONE_STATE",//(获取手机状态)
            "android.permission.ACCESS_COARSE_LOCATION",//(获取粗略位置)
            "android.permission.ACCESS_FINE_LOCATION",//(获取精准位置)
            "android.permission.CAMERA",//(照相)
            "android.permission.ACCESS_NETWORK_STATE",//(获取网络状态)
            "android.permission.CHANGE_WIFI_STATE",//(改变WLAN状态)
            "android.permission.READ_PHONE_STATE",//(读取手机硬件数据)
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE",};


    @Override
    public int initContentID() {
        return R.layout.activity_binding_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_activity);
        // The Handler uses this activity as its callback on the main looper, so ticks from the
        // Timer thread and network callbacks update views on the UI thread.
        mHandler = new Handler(this);
        // The value is null if the launching intent carried no "unionId" extra.
        unionId =getIntent().getStringExtra("unionId");
        initView();
    }

    private void initView() {
        TitleView titleView= (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);
        titleView.mRightButtonTV.setOnClickListener(this);

        mPhoneNumberET = (EditText) findViewById(R.id.et_register_phone);
        mVerifyCodeEt = (EditText) findViewById(R.id.et_register_verifycode);
        mSendVerfiyTv = (TextView) findViewById(R.id.tv_send_verify_code);
        mCommitRegisterTv = (TextView) findViewById(R.id.tv_register_commit);
        mCommitRegisterTv.setOnClickListener(this);
        mNoverifyCode = (TextView) findViewById(R.id.tv_no_verify_code);
        mNoverifyCode.setOnClickListener(this);


        EditTextUtils.bindCleaner(mPhoneNumberET, findViewById(R.id.iv_register_phone_clear));
        EditTextUtils.bindCleaner(mVerifyCodeEt,findViewById(R.id.iv_register_verifycode_clear));

        mSendVerfiyTv.setOnClickListener(this);
        // Both fields share one watcher, so editing either one re-evaluates the commit button.
        mPhoneNumberET.addTextChangedListener(textVatcher);
        mVerifyCodeEt.addTextChangedListener(textVatcher);
    }

    TextWatcher textVatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This only checks for non-empty input; phone format and code presence are validated
            // later in checkSuccess.
            if (!TextUtils.isEmpty(mPhoneNumberET.getText()) && !TextUtils.isEmpty(mVerifyCodeEt.getText())) {
                mCommitRegisterTv.setBackgroundResource(R.drawable.bg_mine_account_logout);
                mCommitRegisterTv.setEnabled(true);
            } else {
                mCommitRegisterTv.setBackgroundResource(R.drawable.bg_mine_account_gray);
                mCommitRegisterTv.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_verify_code:
                sendVerify();
                break;

            case R.id.tv_no_verify_code:
                String phoneNumber = "400-0000-000";
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));
                intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPhone);
                break;
            case R.id.tv_register_commit:
                if (checkSuccess()) {
                    bindNumber();
                }
                break;
            case R.id.tv_title_right_button:
                finish();
                break;
        }
    }
    /**
     * The first tick comes after one second and then every second. Each tick posts TIMER_WHAT, and
     * the Handler does the decrement, so the label goes 59, 58 … 0. The next tick shows the resend
     * label, and the timer cancels itself once a run sees count at zero or below.
     */
    private void TimeLeftStarted(){
        count = TIME_MAX_WAIT;
        final Timer timer = new Timer();
        // The timer is kept in a field so onDestroy can cancel it.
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
        timer.schedule(timeTask, 1000, 1000);
    }

    private void bindNumber() {
        showLoadingDialog();
        MineVolleyHandler.getInstance().bindNumber(unionId, oAuthType, mPhoneNumberET.getText().toString(), mVerifyCodeEt.getText().toString(),"","",
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        LoginBean baseBean = (LoginBean) t;
                        // The server message is posted before the status check, so it is shown as
                        // a toast on the UI thread whether the bind succeeds or fails.
                        Message message=new Message();
                        message.obj=baseBean.getMessage();
                        message.what=BIND_REQ_SUCCESS;
                        mHandler.sendMessage(message);
                        if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            // After a successful bind, the result is set and credentials are saved
                            // before the account fetch. The loading dialog stays up until
                            // getUserInfo's callback hides it.
                            setResult(BIND_REQ_SUCCESS);
                            AccountPreferenceHelper preferenceHelper=new AccountPreferenceHelper();
                            preferenceHelper.saveTokenAndUserId(baseBean.getUserId(),baseBean.getToken());
                            getUserInfo(baseBean);
                        }else {
                            // On failure the loading dialog is dismissed here because no follow-up
                            // request will hide it.
                            mLoadingDlg.dismiss();
                        }
                    }
                });
    }
    private void getUserInfo(final LoginBean loginBean) {
        MineVolleyHandler.getInstance().userInfo(loginBean.getToken(), loginBean.getUserId(),
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        hideLoadingDialog();
                        AccountBean accountBean = (AccountBean) t;
                        if (accountBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            AccountPreferenceHelper preferenceHelper = new AccountPreferenceHelper();
                            preferenceHelper.putLoingAccountAndPass(loginBean.getToken(), loginBean.getUserId());
                            // After a successful fetch the result is changed to RESULT_OK,
                            // replacing the earlier BIND_REQ_SUCCESS value.
                            setResult(RESULT_OK);
                            Intent intent = new Intent(BindingNumberActivity.this, MainActivity.class);
                            // MainActivity is started for a result with request code BIND_MOBILE,
                            // and this activity is not finished here.
                            startActivityForResult(intent, BIND_MOBILE);
                            // Registered observers are told a login happened so other screens can
                            // refresh.
                            CommonObservable.getInstance().loginNotify();
                        } else {
                            mLoadingDlg.dismiss();
                        }
                    }
                });
    }
    private void sendVerify() {
        // isPhoneNumber shows its own toast, so an invalid number just returns here. A running
        // countdown (count above zero) also blocks repeat requests.
        if (!isPhoneNumber(mPhoneNumberET.getText()))
            return;

        if (count > 0)
            return;

        // The countdown starts before the request is sent. If the send fails, count is reset to 0,
        // so the next tick shows the resend label, the timer stops, and the user can retry at
        // once.
        TimeLeftStarted();
        MineVolleyHandler.getInstance().sendSms(mPhoneNumberET.getText().toString(),"1",
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        BaseBean baseBean = (BaseBean) t;
                        if(baseBean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS){
                            ToastUtils.showToast(baseBean.getMessage(),true);
                        }else {
                            ToastUtils.showToast(baseBean.getMessage(),true);
                            count = 0;
                        }
                    }
                });
    }

    /**
     * 判断手机号和验证码是否合法，并提示合法性
     */
    private boolean checkSuccess() {
        if (!isPhoneNumber(mPhoneNumberET.getText())) {
            return false;
        }
        if (StringUtils.isEmpty(mVerifyCodeEt.getText())) {
            ToastUtils.showToast(R.string.verify_code_invalid, false);
            return false;
        }

        return true;
    }
    private boolean isPhoneNumber(CharSequence phoneNumber) {
        // The number must be exactly 11 digits, starting with 1 and then a digit from 3 to 9. For
        // example, "13900000000" passes, while "12900000000" or any input with spaces or extra
        // characters fails because of the anchors.
        if (!StringUtils.isMatcherFinded("^[1][3-9]\\d{9}$", phoneNumber)) {
            ToastUtils.showToast(R.string.phonenumber_not_matched, false);
            return false;
        }

        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIMER_WHAT:
                // Returning before the decrement keeps count from going below zero and leaves the
                // resend label in place.
                if (count <= 0) {
                    mSendVerfiyTv.setText(R.string.verify_code_resend);
                    return false;
                }
                count--;
                // The wait text is filled with the already-decremented count, so the first tick
                // shows 59.
                mSendVerfiyTv.setText(String.format(getResources().getString(R.string.verify_code_wait), count));

                break;
            case BIND_REQ_SUCCESS:
                ToastUtils.showToast((String) msg.obj,true);
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer thread from posting ticks after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
