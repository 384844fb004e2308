/*
 * Shows a month-by-month list of account flow records in a pull-to-refresh list. Loading starts
 * from the current month, formatted as yyyyMM. Each successful response hands back the previous
 * month, which is kept in yearByMonth as the cursor for the next load. Pull-to-refresh rebuilds
 * the list from the current month, while taps on the list footer append older months. Tapping a
 * row copies its fields into an OrderBean and opens NewFundDetailActivity with it.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.adapter.mine.FundBeanAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.mine.FlowBean;
import com.norsanor.xiaokaihua.bean.mine.FundListBean;
import com.norsanor.xiaokaihua.bean.mine.OrderBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述: 流水明细
 */
public class FundDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"};

    private SwipeRefreshLayout layout;

    private ListView listView;

    private FundBeanAdapter fundBeanAdapter;

    private ArrayList<FlowBean> fundList;

    private View footView;

    private TextView tvFootView;

    /**
     * Month cursor for the next footer load. It is empty until the first successful response sets
     * it from getPrevMonth.
     */
    private String yearByMonth = "";

    private ImageView imgDefault;

    @Override
    public int initContentID() {
        return R.layout.activity_fund_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_detail);

        initView();
        //第一次加载动画
        showLoadingDialog();
        requestData(true, getCurrentMonth());
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        listView = (ListView) findViewById(R.id.lv_fund_detail);
        layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The footer row is inflated on its own and added to the list so it scrolls after the last
        // record. Its inner layout, not the whole row, gets the click listener, and those clicks
        // arrive in onClick.
        View view = View.inflate(this, R.layout.fund_foot_view, null);
        footView = view.findViewById(R.id.loyout_foot_view);
        tvFootView = (TextView) view.findViewById(R.id.tv_foot_content);
        imgDefault = (ImageView) findViewById(R.id.img_default);
        listView.addFooterView(view);
        footView.setOnClickListener(this);

        layout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green, R.color.google_red,
                R.color.google_yellow);
        layout.setOnRefreshListener(this);

        // fundList is shared by reference with the adapter. requestData changes it in place and
        // then calls notifyDataSetChanged instead of building a new adapter.
        fundList = new ArrayList<>();
        fundBeanAdapter = new FundBeanAdapter(this, fundList);
        listView.setAdapter(fundBeanAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Formats the present time as yyyyMM, a four-digit year followed by a two-digit month, which
     * is the form getFundsList takes as its month argument.
     */
    private String getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());

        String currentMonth = "";

        String form = "yyyyMM";

        SimpleDateFormat sf = new SimpleDateFormat(form);
        try {
            currentMonth = sf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return currentMonth;
    }

    @Override
    public void onRefresh() {

        // A pull always restarts from the current month and discards the cursor reached by earlier
        // footer loads.
        requestData(true, getCurrentMonth());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.loyout_foot_view:

                // A footer tap continues from the month stored by the last successful response.
                requestData(false, yearByMonth);
                break;
        }
    }

    private void initData() {


        MineVolleyHandler.getInstance().getFundsList(yearByMonth, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                FundListBean fundListBean = (FundListBean) t;
                if (fundListBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    if (fundListBean.getList().size() > 0) {
                        imgDefault.setVisibility(View.INVISIBLE);
                        yearByMonth = fundListBean.getPrevMonth();
                        fundList.addAll(fundListBean.getList());
                        fundBeanAdapter.notifyDataSetChanged();
                        layout.setRefreshing(false);
                    }
                }

            }
        });
    }

    /**
     * 获取流水明细
     *
     * @param isRefresh
     * @param time
     */
    private void requestData(Boolean isRefresh, String time) {
        // The footer stays hidden while a request is in flight, so the same month cannot be
        // requested twice from it. The callback shows it again only when there may be more to
        // load.
        footView.setVisibility(View.GONE);

        if (isRefresh) {
            hideLoadingDialog();
            layout.setRefreshing(true);
        }
        MineVolleyHandler.getInstance().getFundsList(time, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                FundListBean fundListBean = (FundListBean) t;
                // A refresh ends the swipe spinner and a footer load ends the loading dialog,
                // matching the indicator chosen when the request started.
                if (isRefresh) {
                    layout.setRefreshing(false);
                } else {
                    hideLoadingDialog();
                }
                if (fundListBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    // The cursor advances even when the returned month has no rows.
                    yearByMonth = fundListBean.getPrevMonth();

                    // A non-empty page replaces the list on refresh, or extends it on a footer
                    // load, and shows the footer again labelled 加载更多. An empty page on refresh
                    // clears the list and shows the default image. An empty page on a footer load
                    // leaves the footer hidden, so paging stops there.
                    if (fundListBean.getList().size() > 0) {
                        if (isRefresh) {
                            fundList.clear();
                            imgDefault.setVisibility(View.INVISIBLE);
                        }
                        footView.setVisibility(View.VISIBLE);
                        tvFootView.setText("加载更多");
                    } else if (isRefresh) {
                        fundList.clear();
                        imgDefault.setVisibility(View.VISIBLE);
                    }

                    fundList.addAll(fundListBean.getList());
                    fundBeanAdapter.notifyDataSetChanged();
                } else if (!fundList.isEmpty()) {
                    footView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this,
                NewFundDetailActivity.class);

        OrderBean orderBean = new OrderBean();

        // position indexes fundList directly because the footer is the only added row and it sits
        // after the data.
        orderBean.setOrderNo(fundList.get(position).getOrderNo());

        // getFee must hold a numeric string, because Double.parseDouble throws
        // NumberFormatException otherwise and nothing here catches it.
        orderBean.setPayFee(Double.parseDouble(fundList.get(position).getFee()));
        orderBean.setImgUrl(fundList.get(position).getImgUrl());
        orderBean.setDate(fundList.get(position).getDate());
        orderBean.setTitle(fundList.get(position).getTitle());
        orderBean.setStatus(" ");

        intent.putExtra("orderBean", orderBean);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call and the one in onPause are paired so the analytics SDK records this screen's
        // session from resume to pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
