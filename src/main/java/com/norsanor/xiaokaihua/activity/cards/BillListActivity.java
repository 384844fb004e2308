/*
 * Shows one month's bill, with its total, its status and its line items, and lets the user pick
 * another month or go on to repayment. onCreate builds a year-and-month key for the current month
 * and passes it to getBillList. The network callback fills the header views and the list that the
 * adapter shares, then stores the bill number and amount. The same key in mSelectMonth is
 * requested again on pull-to-refresh, after a month is picked in the date dialog, and when the
 * payment screen returns RESULT_OK.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.adapter.cards.BillRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.BillBean;
import com.norsanor.xiaokaihua.dialog.DateSelectDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述	      期数金额列表選択画面
 */
public class BillListActivity extends BaseRecyclerViewActivity {
    static final String[] PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE};
    private TitleView titleView;
    /** リスト頭 金額ステータス **/
    private TextView mBillAmountTv;
    private TextView mBillStatusTv;
    private BillRecyclerAdapter mBillRecyclerAdapter;
    private List<BillBean.BillItem> mBillBeanList;
    /**
     * Year-and-month key of the month on screen; the refresh, the date dialog and the payment
     * result all request this value again.
     */
    private String mSelectMonth;
    private int year;
    private int month;
    /**
     * Request code passed to the payment screen; onActivityResult matches on it to reload the
     * bill.
     */
    private final int REQUEST_CODE_REFUND = 342;
    /**
     * Kept from the last successful response and passed to the payment screen.
     */
    private String billAmount;      // 账单總金額
    private String billNo;          // 账单番号

    @Override
    public int initContentID() {
        return R.layout.bill_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_activity);
        initView();
        initAdapter();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        // Pads a one-digit month so the key is always six digits: month 3 becomes year + "03",
        // while month 11 is appended directly as year + "11".
        if (month < 10) {
            mSelectMonth = year + "0" + month;
            getBillList(mSelectMonth);
        } else {
            mSelectMonth = "" + year + month;
            getBillList(mSelectMonth);
        }
    }

    private void initView() {
        /** タイトルview **/
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setContainerBackgroundColor(android.R.color.transparent);
        titleView.mLeftBackTv.setOnClickListener(this);
        titleView.mRightButtonTV.setOnClickListener(this);
        titleView.mRightButtonTV.setTextColor(getResources().getColor(R.color.text_color_dark));
        // The title's right button shows the current month in the resource date format, using the
        // Chinese locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.bill_date_format), Locale.CHINA);
        titleView.mRightButtonTV.setText(simpleDateFormat.format(new Date()));

        // This must run before initAdapter, because initAdapter sets its adapter on mRecyclerView.
        super.initView(R.id.lv_recyclerview, R.id.swipe_refresh_layout);

        mBillAmountTv = (TextView) findViewById(R.id.tv_cur_period_amount);
        mBillStatusTv = (TextView) findViewById(R.id.tv_cur_period_status);
        // 点击事件
        findViewById(R.id.tv_to_repayment).setOnClickListener(this);
    }

    private void initAdapter() {
        // The adapter holds this same list object, so later loads clear and refill it in place
        // rather than replacing it.
        mBillBeanList = new ArrayList<>();
        mBillRecyclerAdapter = new BillRecyclerAdapter(this, mBillBeanList);
        // The bill adapter is wrapped in the header adapter, and the wrapper is the one that
        // receives notifyDataSetChanged.
        mRecyclerAdapter = new HeaderViewRecyclerAdapter(mBillRecyclerAdapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void getBillList(String date) {
        CardsVolleyHandler.getInstance().getMonthBill(date, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                // The response is cast without a check, so the handler is expected to deliver a
                // BillBean.
                BillBean billBean = (BillBean) response;
                if (billBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    String[] status = getResources().getStringArray(R.array.bill_status_array);
                    // 状态超出范围时按0处理
                    if (billBean.getStatus() >= status.length) {
                        billBean.setStatus(0);
                    }
                    mBillStatusTv.setText(status[billBean.getStatus()]);
                    mBillAmountTv.setText(String.valueOf(billBean.getBillAmount()));

                    mBillStatusTv.setVisibility(View.VISIBLE);
                    // Items from the previous month are dropped before the new ones are added. A
                    // null item list leaves the list empty.
                    mBillBeanList.clear();
                    if(billBean.getBillItems() != null){
                        mBillBeanList.addAll(billBean.getBillItems());
                    }
                    mRecyclerAdapter.notifyDataSetChanged();
                    // 按状态控制显示去还款
                    findViewById(R.id.tv_to_repayment).setVisibility(billBean.getStatus() == 0 || billBean.getStatus() == 2 ? View.VISIBLE : View.GONE);
                    //没账单显示默认图片，还款按钮隐藏
                    findViewById(R.id.bill_empty).setVisibility(mBillBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                    // An empty bill hides the repay button even when the status would show it.
                    if (mBillBeanList.isEmpty()){
                        findViewById(R.id.tv_to_repayment).setVisibility(View.GONE);
                    }
                    // These are overwritten only on success, so a failed request keeps the
                    // previous month's values.
                    billAmount = billBean.getBillAmount();
                    billNo = billBean.getBillNo();

                }
                // The spinner is stopped whether or not the request succeeded.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_to_repayment:
                // Opens the payment screen with the last loaded amount and bill number. A
                // RESULT_OK return reloads the bill in onActivityResult.
                JDPayActivity.startJDPayActivity(this, billAmount, billNo, REQUEST_CODE_REFUND);

                break;

            case R.id.tv_title_right_button:
                DateSelectDialog selectDialog = new DateSelectDialog(this, "", false,
                        new DateSelectDialog.OnDateSelectFinished() {
                            @Override
                            public void onSelectFinished(String strYear, String month,
                                                         String day, String hour, String minutes) {
                                // 选择日期yyyy-ＭＭのＭＭのみ
                                titleView.mRightButtonTV.setText(getResources().getString(R.string.bill_date_format_ex, strYear, month));
                                // The key is formed by joining the year and month strings exactly
                                // as the dialog returns them.
                                mSelectMonth = strYear + month;
                                getBillList(mSelectMonth);
                                // Turns the spinner on for a load started from the dialog; the
                                // callback turns it off.
                                mSwipeRefreshLayout.setRefreshing(true);
                            }
                        });
                selectDialog.show();
                break;
            case R.id.tv_title_left_button:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getBillList(mSelectMonth);
    }

    @Override
    protected void handlerResponse(BaseBean t, boolean isRefreshResponse) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the repayment request code triggers a reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REFUND:
                    getBillList(mSelectMonth);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause so the analytics library records
        // when this screen is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
