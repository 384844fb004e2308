/*
 * Shows the user's coupons in a paged list backed by the base recycler screen, in one of two modes
 * chosen by the "needIntentDetail" extra. In browse mode a tapped coupon opens
 * CouponDetailActivity, and the list closes when that screen returns the FINISH_COUPON_LIST result
 * code. In pick mode the screen is tied to an order. Tapping a coupon, or the header's no-coupon
 * button, asks the server for the order's payable amount and hands it to the static
 * OnCouponActualListener before closing. Pages of 20 come from WalletVolleyHandler and land in
 * handlerResponse.
 */
package com.norsanor.xiaokaihua.activity.wallet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.adapter.wallet.AppointCouponAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.wallet.ActualBean;
import com.norsanor.xiaokaihua.bean.wallet.AppointCouponBean;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 *
 */
public class AppointCouponListActivity extends BaseRecyclerViewActivity {
    /**
     * Coupon category sent to the server and used to pick the title: "1" is the current list, and
     * any other value, such as "2" from the title button, shows the expired list.
     */
    private String type = "1";

    /**
     * True for browse mode, where tapping a coupon opens its detail; false for pick mode, where
     * tapping prices the order with that coupon.
     */
    private boolean needIntentDetail = true;
    public static int FINISH_COUPON_LIST = 222;
    private List<AppointCouponBean.CouponEntry> couponEntryList;
    private TitleView titleView;
    private ImageView imgDefault;
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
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
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
    };


    /**
     * Opens the list in pick mode for the given order. "payWay" is not put here, so getActualSum
     * reads it as null unless another caller adds that extra.
     */
    public static void StartCouponListActivity(Context context, String orderNo){
        Intent intent = new Intent(context, AppointCouponListActivity.class);
        intent.putExtra("couponsTypes", "1");
        intent.putExtra("needIntentDetail", false);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    public int initContentID() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // The list must exist before initAdapter, because the adapter is built around this same
        // list object that handlerResponse later clears and fills.
        couponEntryList = new ArrayList<AppointCouponBean.CouponEntry>();
        // Both extras are read before initView, which branches on them; a missing "couponsTypes"
        // extra leaves type null, and initView calls equals on it.
        type = getIntent().getStringExtra("couponsTypes");
        needIntentDetail = getIntent().getBooleanExtra("needIntentDetail", true);
        initView();
        initAdapter();
        requestcouPonList(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right_button:
                // Opens a second list of type "2" in browse mode, since no "needIntentDetail"
                // extra is put and onCreate then defaults it to true.
                Intent intent = new Intent(this, AppointCouponListActivity.class);
                intent.putExtra("couponsTypes", "2");
                startActivity(intent);
                break;
            case R.id.recycler_header_view:
            case R.id.btn_no_coupon:
                String orderNo = getIntent().getStringExtra("orderNo");
                String payWay = getIntent().getStringExtra("payWay");
                // An empty entry stands in for "no coupon"; getActualSum with usedCoupon false
                // never reads its id.
                AppointCouponBean.CouponEntry couponEntry = new AppointCouponBean.CouponEntry();
                getActualSum(false,orderNo,couponEntry,payWay);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if(needIntentDetail){
            Intent intent = new Intent(this, CouponDetailActivity.class);
            intent.putExtra("couponDetail", couponEntryList.get(position));
            // The request code is FINISH_COUPON_LIST, but onActivityResult checks only the result
            // code.
            startActivityForResult(intent, FINISH_COUPON_LIST);
        }else{
            String orderNo = getIntent().getStringExtra("orderNo");
            String payWay = getIntent().getStringExtra("payWay");
            getActualSum(true, orderNo, couponEntryList.get(position),payWay);
        }
    }


    private void getActualSum(final boolean usedCoupon,String orderNo,final AppointCouponBean.CouponEntry couponEntry,String payWay){
        // With usedCoupon false a single-space id goes to the server instead of a coupon id.
        String couId = " ";
        if(usedCoupon){
            couId = couponEntry.getId();
        }
        CardsVolleyHandler.getInstance().getActual(orderNo, couId,payWay, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                ActualBean actualBean = (ActualBean) t;
                if (actualBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    //回调优惠后价格
                    onCouponActualListener.onsucceed(usedCoupon, actualBean.getPayFee(), couponEntry);
                    finish();
                }
            }
        });

    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, so the list closes when the detail
        // screen returns FINISH_COUPON_LIST, after its use button is pressed.
        if(resultCode == FINISH_COUPON_LIST){
            finish();
        }
    }
    private void initView(){
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(AppointCouponListActivity.this);
        if(type.equals("1")){
            titleView.setTitle("我的卡券");
        }else{
            titleView.setTitle("过期卡券");
        }
        imgDefault = (ImageView) findViewById(R.id.img_default);
        // The base initView must run before the header code below, because it sets mRecyclerView,
        // which header.attachTo needs.
        super.initView(R.id.lv_recyclerview,R.id.swipe_refresh_layout);
        // In pick mode the title button is hidden, and the header carries the no-coupon choice;
        // both the header and its button route to onClick.
        if(!needIntentDetail){
            titleView.mRightButtonTV.setVisibility(View.INVISIBLE);
            RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.recycler_header_view);
            Button btnNoCoupon = (Button) header.findViewById(R.id.btn_no_coupon);
            btnNoCoupon.setOnClickListener(AppointCouponListActivity.this);
            header.setVisibility(View.VISIBLE);
            header.attachTo(mRecyclerView, true);
            header.setOnClickListener(AppointCouponListActivity.this);
        }else{
            if(type.equals("1")){
                titleView.mRightButtonTV.setVisibility(View.VISIBLE);
                titleView.mRightButtonTV.setOnClickListener(AppointCouponListActivity.this);
            }else{
                titleView.mRightButtonTV.setVisibility(View.INVISIBLE);
            }
        }

    }
    /***
     * 初始化适配器
     */
    private void initAdapter() {
        AppointCouponAdapter couponAdapter =
                new AppointCouponAdapter(this, couponEntryList, needIntentDetail);
        couponAdapter.setOnClickListener(this);
        // The coupon adapter is wrapped so the base class can add header and footer views.
        mRecyclerAdapter = new HeaderViewRecyclerAdapter(couponAdapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * 请求服务端接口,获取优惠券列表
     * @param refresh true:刷新,false:加载更多
     */
    private void requestcouPonList(final boolean refresh){
        // A refresh always asks for page 1. A load-more derives the next page from the entries
        // already held: with 40 entries the page is 40/20+1 = 3.
        int page = 1;
        if(!refresh){
            page = couponEntryList.size()/20+1;
        }
        String orderNo = getIntent().getStringExtra("orderNo");
        WalletVolleyHandler.getInstance().getAppointCouponList(type,page,orderNo,new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                requestCallBack((BaseBean)t,refresh);
            }
        });
    }
    @Override
    public void onRefresh() {
        super.onRefresh();
        LogUtils.i("onRefresh", "true");
        requestcouPonList(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        LogUtils.i("onLoadMore", "true");
        // Loads more only when the list holds a multiple of 20, so after a short page (for example
        // 35 entries) no request is made. An empty list also passes, and then asks for page 1.
        if (couponEntryList.size() % 20 == 0) {
            requestcouPonList(false);
        }
    }



    @Override
    protected void handlerResponse(BaseBean t, boolean refresh) {
        AppointCouponBean couponBean = (AppointCouponBean) t;
        boolean isInfoSuccess = couponBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS;
        // Stays 0 on failure, so the footer is told no new entries arrived.
        int currentSize = 0;
        if (isInfoSuccess) {
            if (refresh) {  //重新加载
                // Clears only after a successful response, so a failed refresh keeps the old
                // entries on screen.
                couponEntryList.clear();
            }
            currentSize = couponBean.getList().size();
            if(currentSize>0){
                imgDefault.setVisibility(View.INVISIBLE);
            }else if(refresh){
                imgDefault.setVisibility(View.VISIBLE);
            }
            couponEntryList.addAll(couponBean.getList());

        }
        mRecyclerAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
        // Passes true when the list holds fewer than 20 entries in total, that is, when even the
        // first page was not full.
        resetFootViewStatus(couponEntryList.size() >= 20 ? false : true,
                isInfoSuccess, currentSize);
    }




    /**
     * Static, so it outlives this screen; whoever opens the list in pick mode sets it, and
     * getActualSum calls it on success.
     */
    public static OnCouponActualListener onCouponActualListener;

    public static void setOnCouponActualListener(OnCouponActualListener listener) {
        onCouponActualListener = listener;
    }

    public interface OnCouponActualListener {

        void onsucceed(boolean isUserCoupon, String payFee, AppointCouponBean.CouponEntry couponEntry);

    }
}
