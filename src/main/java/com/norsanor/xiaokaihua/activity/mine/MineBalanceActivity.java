/*
 * Shows the stored account's used-auth amount as a balance and controls the withdraw button. A
 * click reloads the saved account and asks the card-list service for the user's bank cards. Only a
 * successful reply with a non-empty list and an amount of at least 50 opens the withdraw screen
 * and closes this one. A successful but empty list opens a confirm dialog that leads to adding a
 * bank card. A failed reply or a null list only hides the loading dialog.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.CardListBean;
import com.norsanor.xiaokaihua.dialog.CommitDialog;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.view.TitleView;

import java.text.DecimalFormat;

/**
 * 余额页面
 */
public class MineBalanceActivity extends BaseActivity {

        private AccountBean bean;
    /**
     * The pattern always gives at least one integer digit and exactly two decimals, e.g. 1234.5
     * becomes "1234.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat( "#0.00" );

    /**
     * 获取权限  写入 读取存储卡权限
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,//网络
            Manifest.permission.CHANGE_WIFI_STATE,//wifi
            Manifest.permission.READ_PHONE_STATE,//手机状态
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
    };
    private Boolean hasBindCard = false;
    @Override
    public int initContentID() {
        return R.layout.activity_mine_balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_balance);
        TitleView titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);
        TextView tv_mine_balance = (TextView) findViewById(R.id.tv_mine_balance);

        bean = new AccountPreferenceHelper().getAccountInfos();
        // The balance shown is the auth object's used value read from preferences, not a value
        // fetched from the network.
        Double balance = bean.getAuth().getUsed();
        tv_mine_balance.setText(df.format(balance));
        //提现按钮
        Button btn_balance_deposit = (Button) findViewById(R.id.btn_balance_deposit);
        btn_balance_deposit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_balance_deposit:
                checkBindCard();
                break;
        }
    }

    private void checkBindCard() {
        showLoadingDialog();
        // The account is re-read from preferences so the request uses the token and user id
        // currently saved.
        bean = new AccountPreferenceHelper().getAccountInfos();
        MineVolleyHandler.getInstance().getCardList(bean.getToken(),bean.getUserId(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The loading dialog is hidden before any branch, so it closes on success, on an
                // empty list and on failure alike.
                hideLoadingDialog();
                CardListBean cardListBean = (CardListBean) t;
                if(cardListBean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS&&cardListBean.getList()!=null){
                    if(cardListBean.getList().size()>0){
                        // The amount is read again inside the callback, so the check uses the
                        // value saved when the reply arrives rather than the one shown at
                        // creation.
                        bean = new AccountPreferenceHelper().getAccountInfos();
                        Double balance = bean.getAuth().getUsed();

                        // Example: 49.99 only shows the toast and stays on this screen, while
                        // 50.00 opens the withdraw screen.
                        if(balance < 50) {
                            Toast.makeText(MineBalanceActivity.this.getApplicationContext(), "余额金额不能小于50", Toast.LENGTH_LONG).show();
                        }else {
                            Intent intent = new Intent(MineBalanceActivity.this, MineWithdrawActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so leaving the
                            // withdraw screen does not return here.
                            finish();
                        }
                    }else{
                        showSelectDialog();
                    }
                }

            }
        });
    }
    private void showSelectDialog() {
        // The dialog is given the screen density read from the default display's metrics.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        CommitDialog commitDialog = new CommitDialog(this, metric.density,"取消","确定","温馨提示", "当前您未绑定银行卡，请先绑定银行卡！", new CommitDialog.OnClickCompleted() {
            @Override
            public void onSuccess() {

                // Only the confirm action starts the add-card screen. This activity stays open
                // beneath it, and cancel does nothing here.
                Intent intent = new Intent(MineBalanceActivity.this, AddBankCardActivity.class);
                startActivity(intent);
            }
        });

        commitDialog.show();

    }

}
