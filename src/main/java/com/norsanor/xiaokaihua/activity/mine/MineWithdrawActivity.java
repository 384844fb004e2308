/*
 * Lets the user withdraw money to one of their bank cards. The balance shown comes from the stored
 * account info, and the card list is fetched from the server with that account's token and user
 * id, with the first card preselected. A text watcher mirrors the typed amount, or the one filled
 * by the withdraw-all button, into mSumWithdraw, and mSelected indexes the chosen card in
 * mineCards. Submitting sends that amount and card to the server; on success, CommonObservable
 * listeners are notified and the screen closes. Page visits are reported to Umeng analytics on
 * resume and pause.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.CardBean;
import com.norsanor.xiaokaihua.bean.mine.CardListBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.dialog.SingleSelectDialog;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 */

public class MineWithdrawActivity extends BaseActivity {
    static final String[] PERMISSION = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",// 读写手机
            "android.permission.READ_PHONE_STATE",//获取手机信息
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",//地址定位
            "android.permission.CAMERA",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"
    };
    private TextView tvWithDrawAll;//提现金额选项
    private EditText etWithMoney;
    private RelativeLayout rlCardSelect;
    private RemoteImageView imgIcon;
    private TextView tvCardName;
    private TextView tvCardNumber;
    /**
     * Starts as an empty list so submitting and the card dialog work before, or without, a
     * successful fetch. It is replaced only by a server list holding at least one card.
     */
    private List<CardBean> mineCards;
    /**
     * Account info cached in initView; initData and the withdraw-all button both read it, so
     * initView must run first.
     */
    private AccountBean bean;
    /**
     * Index into mineCards of the card to withdraw to; 0 matches the card shown after loading.
     */
    private int mSelected = 0;
    /**
     * The amount string actually sent; it starts empty and EditChangedListener keeps it in step
     * with the input box.
     */
    private String mSumWithdraw = "";

    @Override
    public int initContentID() {
        return R.layout.activity_mine_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_withdraw);
        initView();
        initData();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);

        TextView textView = (TextView) findViewById(R.id.tv_withdraw_balance);
        bean = new AccountPreferenceHelper().getAccountInfos();
        // getUsed is shown as the available balance, printed with Double.toString, for example
        // 1500.0.
        Double balance = bean.getAuth().getUsed();
        textView.setText(balance.toString());
        TextView tvCommit = (TextView) findViewById(R.id.tv_withdraw_commit);
        tvCommit.setOnClickListener(this);
        rlCardSelect = (RelativeLayout) findViewById(R.id.rl_card_withdraw);
        rlCardSelect.setOnClickListener(this);
        tvWithDrawAll = (TextView) findViewById(R.id.tv_withdraw_all);
        tvWithDrawAll.setOnClickListener(this);
        etWithMoney = (EditText) findViewById(R.id.et_withdraw_money);
        etWithMoney.addTextChangedListener(new EditChangedListener());
        imgIcon = (RemoteImageView) findViewById(R.id.img_card_withdraw);
        tvCardName = (TextView) findViewById(R.id.tv_withdraw_card_name);
        tvCardNumber = (TextView) findViewById(R.id.tv_withdraw_card_no);
        mineCards = new ArrayList<>();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_withdraw_commit) {
            applyWithDraw();
        } else if (v.getId() == R.id.rl_card_withdraw) {
            showBankSelectDialog();
        } else if (v.getId() == R.id.tv_withdraw_all) {
            // Fills the box with the same getUsed value; setText fires the watcher, which stores
            // it in mSumWithdraw again.
            mSumWithdraw = bean.getAuth().getUsed() + "";
            etWithMoney.setText(mSumWithdraw);
        }
    }

    private void initData() {
        showLoadingDialog();
        // The loading dialog is hidden on every response. Views change only for a successful
        // response with at least one card, and then show the first card's logo, bank name and card
        // number.
        MineVolleyHandler.getInstance().getCardList(bean.getToken(), bean.getUserId(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T returnData) {
                hideLoadingDialog();
                CardListBean cardListBean = (CardListBean) returnData;
                if (cardListBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS && cardListBean.getList().size() > 0) {
                    mineCards = cardListBean.getList();
                    imgIcon.setImageUrl(mineCards.get(0).getLogo());
                    tvCardName.setText(mineCards.get(0).getBankName());
                    tvCardNumber.setText("尾号" + mineCards.get(0).getCardNo() + "储蓄卡");
                }

            }
        });
    }

    private void showBankSelectDialog() {
        // Builds one label per card, in list order: bank name, the deposit-card string, then the
        // card number in brackets. With no cards, the dialog has no items.
        String[] bankNames = new String[mineCards.size()];
        String cardType = getResources().getString(R.string.jd_pay_deposit_card);
        int len = mineCards.size();
        //填充对象
        for (int index = 0; index < len; index++) {
            CardBean bean = mineCards.get(index);
            bankNames[index] = bean.getBankName() + " " + cardType + "  (" + bean.getCardNo()
                    + ")";
        }
        SingleSelectDialog singleSelectDialog = new SingleSelectDialog(this, bankNames,
                new SingleSelectDialog.OnSelectedCompleted() {
                    @Override
                    public void complete(int position, String item) {
                        // The picked position indexes mineCards directly because the labels were
                        // built in list order.
                        mSelected = position;
                        tvCardName.setText(mineCards.get(position).getBankName());
                        tvCardNumber.setText("尾号" + mineCards.get(position).getCardNo() + "储蓄卡");
                        imgIcon.setImageUrl(mineCards.get(position).getLogo());
                    }
                });

        singleSelectDialog.show();
    }

    private void applyWithDraw() {
        // Without a card there is nothing to withdraw to, so the request is never made.
        if (mineCards.isEmpty()) {
            ToastUtils.showToast(R.string.jd_pay_bank_empty, false);
            return;
        }
        showLoadingDialog();
        // Sends the amount exactly as held in mSumWithdraw, with no local check, plus the selected
        // card's id and number.
        MineVolleyHandler.getInstance().withdraw(mSumWithdraw, mineCards.get(mSelected).getCardId(), mineCards.get(mSelected).getCardNo(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T returnData) {
                if (etWithMoney.getText().equals(0)) {
                    ToastUtils.showToast(R.string.credit_pay_zero_prompt, false);
                } else {
                    hideLoadingDialog();
                    BaseBean baseBean = (BaseBean) returnData;
                    // On success, shows a toast, calls loginNotify on CommonObservable and closes
                    // the screen; any other status asks for a correct amount.
                    if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                        ToastUtils.showToast("提现成功", false);
                        CommonObservable.getInstance().loginNotify();
                        MineWithdrawActivity.this.finish();
                    } else {
                        ToastUtils.showToast("请输入正确的提现金额", false);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Caps the amount input at 10 characters and copies every change into mSumWithdraw.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence text;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Keeps the sequence handed in before the change; afterTextChanged tests its length
            // against charMaxNum.
            text = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = etWithMoney.getSelectionStart();
            editEnd = etWithMoney.getSelectionEnd();
            mSumWithdraw = editable.toString();
            // Over the limit, the character just before the cursor is removed: with the cursor at
            // 11, delete(10, 11) drops the 11th character. The text is then set again and the
            // cursor moved back to its old start.
            if (text.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                        "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                editable.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                etWithMoney.setText(editable);
                etWithMoney.setSelection(tempSelection);
            }
        }
    }

}
