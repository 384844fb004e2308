/*
 * Shows a paged list of coupons fetched from the wallet service. Depending on how it was started,
 * it either opens a coupon's detail screen or asks the cards service what to pay on an order with
 * or without the chosen coupon. The "couponsTypes" extra picks the list and "needIntentDetail"
 * picks the mode; onCreate reads both before initView and initAdapter use them. Pages are
 * requested by requestcouPonList and handled in handlerResponse, which fills couponEntryList, the
 * list the adapter shows and item clicks index into. In selection mode the pay amount goes to the
 * static OnCouponActualListener and the screen then closes.
 */
package com.norsanor.xiaokaihua.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.adapter.wallet.CouponAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.wallet.ActualBean;
import com.norsanor.xiaokaihua.bean.wallet.CouponBean;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseRecyclerViewActivity {
    /**
     * Used as the request code for the detail screen and also as the result code checked in
     * onActivityResult, so a detail screen that returns 222 closes this list as well.
     */
    public static int FINISH_COUPON_LIST=222;
    static final String[] PERMISSION = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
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
            android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,};
    private TitleView titleView;
    /**
     * Static, so every instance shares one listener. getActualSum calls it without a null check,
     * so it must be registered through setOnCouponActualListener before a coupon or the no-coupon
     * option is picked.
     */
    public static OnCouponActualListener onCouponActualListener;
    /**
     * Shared with CouponAdapter as its data. Item clicks index into it, and its size sets the next
     * page number.
     */
    private List<CouponBean.CouponEntry> couponEntryList;
    private String type = "1";
    private ImageView imgDefault;
    /**
     * True lists coupons that open a detail screen; false is selection mode for an order.
     */
    private boolean  needIntentDetail =true;
    /**
     * Opens selection mode for the given order: the type "1" list, no detail screen, and the order
     * number kept for getActualSum.
     */
    public static void StartCouponListActivity(Context context, String orderNO) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("couponsTypes", "1");
        intent.putExtra("needIntentDetail", false);
        intent.putExtra("orderNo", orderNO);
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
        couponEntryList = new ArrayList<>();
        // Callers must supply "couponsTypes", because this replaces the field's "1" default and
        // initView calls equals on the result.
        type = getIntent().getStringExtra("couponsTypes");
        needIntentDetail = getIntent().getBooleanExtra("needIntentDetail", true);
        initView();
        // The header and adapter must exist before the first request, because its response
        // notifies mRecyclerAdapter.
        initAdapter();
        requestcouPonList(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Both the header and its button mean paying without a coupon. An empty entry is
            // passed with usedCoupon false, so no coupon id is sent.
            case R.id.btn_no_coupon:
            case R.id.recycler_header_view:
                ///无卡券支付
                    String orderNo = getIntent().getStringExtra("orderNo");
                    String payWay = getIntent().getStringExtra("payWay");
                    final CouponBean.CouponEntry couponEntry = new CouponBean.CouponEntry();
                getActualSum(false, orderNo, couponEntry, payWay);
                break;
            // Opens a second list of type "2", which initView titles as expired. That intent
            // carries no needIntentDetail, so it opens in detail mode and its right button is
            // hidden.
            case R.id.tv_title_right_button:
                Intent intent = new Intent(this, CouponListActivity.class);
                intent.putExtra("couponsTypes", "2");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // In detail mode the picked entry goes to CouponDetailActivity for a result; in selection
        // mode its pay amount is requested instead.
        if (needIntentDetail) {
            Intent intent = new Intent(CouponListActivity.this, CouponDetailActivity.class);
            intent.putExtra("couponDetail", couponEntryList.get(position));
            startActivityForResult(intent, FINISH_COUPON_LIST);
        } else {
            String orderNo = getIntent().getStringExtra("orderNo");
            String payWay = getIntent().getStringExtra("payWay");
                getActualSum(true, orderNo, couponEntryList.get(position),payWay);
        }
    }

    /**
     * 获取实付总额
     */
    private void getActualSum(final boolean usedCoupon,String orderNo, final CouponBean.CouponEntry couponEntry,String payWay){
    // A single space stands for no coupon, and the entry's id is sent only when usedCoupon is
    // true.
    String couponId =" ";
    if (usedCoupon)
        couponId = couponEntry.getId();
        CardsVolleyHandler.getInstance().getActual(orderNo, couponId, payWay, new AbsHttpRequest.TaskCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T t) {
                // The dialog is hidden for every response, but only a SUCCESS status reaches the
                // listener and closes the screen; on failure the list stays open.
                hideLoadingDialog();
                ActualBean actualBean = (ActualBean) t;
                if (actualBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    onCouponActualListener.onsucceed(usedCoupon, actualBean.getPayFee(), couponEntry);
                    finish();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's result code 222 closes this list; any other result leaves it
        // open.
        if (resultCode==FINISH_COUPON_LIST)
            finish();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        if (type.equals("1"))
            titleView.setTitle("我的卡券");
        else
            titleView.setTitle("过期卡券");
        imgDefault = (ImageView) findViewById(R.id.img_default);
        super.initView(R.id.lv_recyclerview,R.id.swipe_refresh_layout);
        // Selection mode: the header with the no-coupon button is attached above the list, both
        // send clicks to onClick, and the expired-list button is hidden.
        if (!needIntentDetail){
            titleView.mRightButtonTV.setVisibility(View.INVISIBLE);
            RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.recycler_header_view);
            Button btnNoCoupon = (Button) header.findViewById(R.id.btn_no_coupon);
            btnNoCoupon.setOnClickListener(this);
            header.setVisibility(View.VISIBLE);
            header.attachTo(mRecyclerView, true);
            header.setOnClickListener(this);
        }else{
            // Detail mode: only the type "1" list offers the button that opens expired coupons.
            if (type.equals("1")) {
                titleView.mRightButtonTV.setVisibility(View.VISIBLE);
                titleView.mRightButtonTV.setOnClickListener(this);
            }else{
                titleView.mRightButtonTV.setVisibility(View.INVISIBLE);
            }

        }
    }

    private void initAdapter() {
        CouponAdapter couponAdapter = new CouponAdapter(this, couponEntryList,needIntentDetail);
        couponAdapter.setOnClickListener(this);
        // The coupon adapter is wrapped in HeaderViewRecyclerAdapter, and that wrapper is what
        // handlerResponse notifies.
        mRecyclerAdapter = new HeaderViewRecyclerAdapter(couponAdapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void requestcouPonList(final boolean refresh) {
        // Pages start at 1 and hold 20 entries each, so the next page follows from the loaded
        // count: with 40 entries, 40 / 20 + 1 gives page 3. A refresh always starts again at page
        // 1.
        int page = 1;
        if (refresh) {
            page = 1;
        } else {
            page = couponEntryList.size() / 20 + 1 ;
        }
        String orderNo = getIntent().getStringExtra("orderNo");
        WalletVolleyHandler.getInstance().getCouponList(type,page, new AbsHttpRequest.TaskCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void callback(T t) {
                requestCallBack((BaseBean) t, refresh);
            }



        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        LogUtils.i("onRefresh","true");
        // Pull-to-refresh asks for page 1, which replaces the list when it succeeds.
        requestcouPonList(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        LogUtils.i("onLoadMore","true");
        // More is loaded only when the list holds whole 20-entry pages. A count such as 35 means
        // the last page came back short, so nothing is requested. An empty list (0) also passes
        // and asks for page 1.
        if (couponEntryList.size() % 20 == 0) {
            requestcouPonList(false);
        }
    }

    @Override
    protected void handlerResponse(BaseBean t, boolean refresh) {
        CouponBean couponBean= (CouponBean) t;
        // On failure the list is left unchanged, but the adapter, the spinner and the footer are
        // still updated below.
        boolean success = t.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS;
        int count = 0;
        if (success) {
            if (refresh) {
                // A refresh replaces the list; a load-more appends to it.
                couponEntryList.clear();
            }
            count = couponBean.getList().size();
            if (count>0){
                imgDefault.setVisibility(View.INVISIBLE);
            } else if (refresh) {
                imgDefault.setVisibility(View.VISIBLE);
            }
            couponEntryList.addAll(couponBean.getList());
        }
        mRecyclerAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(false);
        // The first argument is true while fewer than 20 entries are loaded (for example 12 after
        // the first page) and false from 20 on.
        resetFootViewStatus(couponEntryList.size()>=20 ? false: true,success,count);
    };

    /**
     * 实付总额回调监听
     */
    public interface OnCouponActualListener {
        /**
         * money is the pay fee string from the cards response. couponEntry is the picked entry, or
         * an empty one when hasUsedCoupon is false.
         */
        public void onsucceed(boolean hasUsedCoupon, String money, CouponBean.CouponEntry couponEntry);
    }

    public static void setOnCouponActualListener(OnCouponActualListener listener) {
        onCouponActualListener = listener;
    }

}
