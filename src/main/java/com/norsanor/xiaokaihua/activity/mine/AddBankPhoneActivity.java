/*
 * Second step of adding a bank card: it shows the chosen bank with the debit card label, asks for
 * a phone number and submits the bind request. startAddBankPhoneActivity packs the first step's
 * values into Intent extras and starts this screen for a result. requestBindBankCard reads the
 * same extras back and sends them, with the phone number, through MineVolleyHandler. On success it
 * returns RESULT_OK and finishes, which the calling screen uses to close itself too.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 添加银行卡的第二步界面
 */
public class AddBankPhoneActivity extends BaseActivity {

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

    /**
     * The extra keys set here must match the ones read in initView and requestBindBankCard.
     * Starting for a result with the caller's requestCode is what lets the caller see the
     * RESULT_OK set after a successful bind.
     */
    public static void startAddBankPhoneActivity(Activity context, String idName, String idNo, String bankNo,
                                                 String bankName, String bankCode, int requestCode) {
        Intent intent = new Intent(context, AddBankPhoneActivity.class);
        intent.putExtra("idName", idName);
        intent.putExtra("idNo", idNo);
        intent.putExtra("bankNo", bankNo);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankCode", bankCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initContentID() {
        return R.layout.bankcard_phone_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankcard_phone_activity);
        initView();
    }

    private void initView() {
        TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        String cardType = AddBankPhoneActivity.this.getResources().getString(R.string.jd_pay_deposit_card);    // 储蓄卡（借记卡)
        // Joins the bank name, four spaces and the card type string, so a bank name X shows as X
        // followed by four spaces and the card type text.
        String cardName = getIntent().getStringExtra("bankName") + "    " + cardType;
        TextView tv = (TextView) findViewById(R.id.tv_add_bankcard_type);
        tv.setText(cardName);
        findViewById(R.id.btn_add_bankcard_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_bankcard_commit:{
                requestBindBankCard();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 接口绑定银行卡
     */
    private void requestBindBankCard() {
        EditText phoneEt = (EditText) findViewById(R.id.et_add_bankcard_phone);
        // An empty phone field only shows a hint toast; nothing is sent.
        if (TextUtils.isEmpty(phoneEt.getText())) {
            ToastUtils.showToast(R.string.add_bankcard_phone_hint, false);
        } else {
            // Blocks repeat taps while the request is in flight; the callback restores
            // clickability whatever the outcome.
            findViewById(R.id.btn_add_bankcard_commit).setClickable(false);
            showLoadingDialog();
            Intent intent = getIntent();
            // The argument order is name, ID number, phone, bank code, bank name, card number,
            // which differs from the order the extras were put in, so keep each extra matched to
            // its parameter.
            MineVolleyHandler.getInstance().bindBankCard(intent.getStringExtra("idName"), intent.getStringExtra("idNo"),
                    phoneEt.getText().toString(), intent.getStringExtra("bankCode"), intent.getStringExtra("bankName"),
                    intent.getStringExtra("bankNo"), new AbsHttpRequest.TaskCallBack() {
                        @Override
                        public <T> void callback(T t) {
                            hideLoadingDialog();
                            findViewById(R.id.btn_add_bankcard_commit).setClickable(true);
                            BaseBean baseBean = (BaseBean) t;
                            // On success the screen returns RESULT_OK and closes; on failure it
                            // stays open with the typed phone kept, so the user can submit again.
                            if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                                ToastUtils.showToast(R.string.add_bankcard_success, false);
                                setResult(Activity.RESULT_OK);
                                AddBankPhoneActivity.this.finish();
                            } else {
                                ToastUtils.showToast(R.string.add_bankcard_defeated, false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics, as the first step does.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
