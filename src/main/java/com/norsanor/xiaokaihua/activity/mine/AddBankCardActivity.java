/*
 * First step of adding a bank card: it collects the cardholder's name, ID number, card number and
 * bank, then hands them to AddBankPhoneActivity. onCreate binds the views and starts a chained
 * load: ID details first, then the supported bank list. One loading dialog covers both requests.
 * The bank list fills bankBean, which the bank picker reads, and the picker's choice sets both the
 * bank label and mSelectBank. nextStep validates the fields and launches the second step for a
 * result. A RESULT_OK reply under REQUEST_CODE_SUCCESS then closes this screen with RESULT_OK as
 * well.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.cards.IDCardBean;
import com.norsanor.xiaokaihua.bean.cards.SupprotBankBean;
import com.norsanor.xiaokaihua.dialog.SingleSelectDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.List;

/**
 * 添加银行卡页面
 */
public class AddBankCardActivity extends BaseActivity {
    private TextView mBankCardNameTv;   // 银行名称
    private EditText mIDCardNameTv;    // 身份证上的姓名
    private EditText mIDCardNoTv;      // 身份证号
    private EditText mBankCardNoEt;    // 银行卡号

    /**
     * Request code that nextStep passes to AddBankPhoneActivity and that onActivityResult matches
     * again, so both uses must see the same value.
     */
    private final int REQUEST_CODE_SUCCESS = 334;// 添加成功

    /**
     * Stays null until the getSupportBanks callback assigns it; showBankSelectDialog reads its
     * entry list.
     */
    private SupprotBankBean bankBean;   // 支持的银行列表

    @Override
    public int initContentID() {
        return R.layout.add_bankcard_activity;
    }

    static final String PERMISSION[] = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE, // 获取手机信息
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bankcard_activity);
        initView();
        // Starts the request chain: getIDCardInfo's callback itself calls getSupportBanks, so the
        // two loads run one after the other.
        getIDCardInfo();
    }

    /** 初始化界面 */
    private void initView() {
        TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);

        mIDCardNameTv = (EditText) findViewById(R.id.et_jd_pay_name);
        mIDCardNoTv = (EditText) findViewById(R.id.et_jd_pay_idcards);
        mBankCardNoEt = (EditText) findViewById(R.id.et_jd_pay_bank_card);
        mBankCardNameTv = (TextView) findViewById(R.id.jd_pay_bank_type);

        TextView tv = (TextView) findViewById(R.id.tv_add_bankcard_title);
        tv.setText(Html.fromHtml(this.getResources().getString(R.string.jd_pay_prompt_title)));

        findViewById(R.id.ll_jd_pay_bank_type).setOnClickListener(this);        // 选择银行
        findViewById(R.id.btn_jd_pay_next_step).setOnClickListener(this);       // 下一步
    }

    /** 获取用户姓名、身份证号码 */
    private void getIDCardInfo() {
        // Shown here and hidden only in the getSupportBanks callback, so the dialog stays up
        // across both requests.
        showLoadingDialog();
        CardsVolleyHandler.getInstance().getIDCardInfos(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                IDCardBean idCardBean = (IDCardBean) t;
                // If the status is not SUCCESS, neither branch runs and the two ID fields keep
                // whatever state the layout gives them.
                if (idCardBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    // An empty name or an empty ID number lets the user type both fields; only
                    // when both are present are they filled in and locked against editing.
                    if (idCardBean.getName().equals("") || idCardBean.getIdCard().equals("")) {
                        mIDCardNameTv.setEnabled(true);
                    mIDCardNameTv.setClickable(true);
                    mIDCardNameTv.setFocusable(true);
                    mIDCardNoTv.setEnabled(true);
                    mIDCardNoTv.setFocusable(true);
                    mIDCardNoTv.setClickable(true);
                } else {
                    mIDCardNameTv.setText(idCardBean.getName());
                    mIDCardNoTv.setText(idCardBean.getIdCard());

                    mIDCardNameTv.setEnabled(false);
                    mIDCardNameTv.setClickable(false);
                    mIDCardNameTv.setFocusable(false);
                    mIDCardNoTv.setEnabled(false);
                    mIDCardNoTv.setFocusable(false);
                    mIDCardNoTv.setClickable(false);
                }
                }
                // Called whatever the ID response status was, so the bank list is requested after
                // every run of this callback.
                getSupportBanks();
            }
        });
    }

    /** 获取支持的银行 */
    private void getSupportBanks() {
        MineVolleyHandler.getInstance().getSupportBanks(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                // Stored without a status check; the picker later reads its entry list.
                bankBean = (SupprotBankBean) t;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_jd_pay_bank_type:{
                showBankSelectDialog();
                break;
            }
            case R.id.btn_jd_pay_next_step:{
                nextStep();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 展示银行选择的弹出框
     */
    private void showBankSelectDialog() {
        // The names array is built in the same order as bankEntrys, so the dialog's selectedIndex
        // maps straight back: with entries A, B, C, choosing index 1 shows B's name and stores
        // entry B.
        final List<SupprotBankBean.BankEntry> bankEntrys = bankBean.getBankEntryList();
        String[] bankArrays = new String[bankEntrys.size()];
        int len = bankEntrys.size();
        for (int i = 0; i < len; i++) {
            bankArrays[i] = bankEntrys.get(i).getName();
        }
        SingleSelectDialog dialog = new SingleSelectDialog(this, bankArrays, new SingleSelectDialog.OnSelectedCompleted() {
            @Override
            public void complete(int selectedIndex, String item) {
                // The label and mSelectBank are set together here, the only place in this class
                // that writes either.
                mBankCardNameTv.setText(item);
                mSelectBank = bankEntrys.get(selectedIndex);
            }
        });
        dialog.show();
    }

    /**
     * Bank chosen in the picker; nextStep passes its code on as the bank code.
     */
    private SupprotBankBean.BankEntry mSelectBank;

    /**
     * 下一步
     */
    private void nextStep() {
        // Checks run in order and stop at the first empty field, showing that field's hint as a
        // toast: name, ID number, card number, then bank.
        if (TextUtils.isEmpty(mIDCardNameTv.getText())) {
            ToastUtils.showToast(R.string.add_bankcard_person_name_hint, false);
        } else if (TextUtils.isEmpty(mIDCardNoTv.getText())) {
            ToastUtils.showToast(R.string.add_bankcard_idcard_hint, false);
        } else if (TextUtils.isEmpty(mBankCardNoEt.getText())) {
            ToastUtils.showToast(R.string.add_bankcard_no_hint, false);
        } else if (TextUtils.isEmpty(mBankCardNoEt.getText())) {
            ToastUtils.showToast(R.string.add_bankcard_no_hint, false);
        } else if (TextUtils.isEmpty(mBankCardNameTv.getText())) {
            ToastUtils.showToast(R.string.add_bankcard_name_hint, false);
        } else {
            // Reached only with a non-empty bank label; in this class that label is written only
            // where mSelectBank is also set.
            AddBankPhoneActivity.startAddBankPhoneActivity(this, mIDCardNameTv.getText().toString(),
                    mIDCardNoTv.getText().toString(), mBankCardNoEt.getText().toString(),
                    mBankCardNameTv.getText().toString(), mSelectBank.getCode(), REQUEST_CODE_SUCCESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from the phone step under REQUEST_CODE_SUCCESS is handled: it is passed
        // on to this screen's caller and this screen closes, so a successful bind leaves both
        // steps. Cancelled or other results leave this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SUCCESS:{
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so Umeng analytics records this page's active time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
