/*
 * Shows a paged list of stores of one type and lets a logged-in user pick one to start paying
 * there. The store type comes from the drawable id passed in the launching intent, and the list is
 * filtered by the chosen city. onCreate sets things up and registers a handler with the location
 * singleton, so location updates refresh the address line; onDestroy removes that handler.
 * Pull-to-refresh, load-more and city changes all go through requestStoreList, and handlerResponse
 * merges each returned page into mStoreEntries. Tapping a store needs a saved token; it fetches
 * discount info and opens the payment-info screen, and a "goback" result from that screen also
 * finishes this one.
 */
package com.norsanor.xiaokaihua.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPayInfosActivity;
import com.norsanor.xiaokaihua.activity.common.SelectCityActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.adapter.wallet.StoreAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.DiscountBean;
import com.norsanor.xiaokaihua.bean.common.BaiduLocation;
import com.norsanor.xiaokaihua.bean.common.CitiesBean;
import com.norsanor.xiaokaihua.bean.wallet.StoreType;
import com.norsanor.xiaokaihua.bean.wallet.StoresBean;
import com.norsanor.xiaokaihua.core.BaiduLocationImpl;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.preference.LocPreferenceHelper;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class StoreListActivity extends BaseRecyclerViewActivity implements Handler.Callback{

    static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"};

    /**
     * Backing list shared with StoreAdapter, so filling it and notifying is enough to update the
     * rows; its size also sets the next page number.
     */
    private List<StoresBean.StoreEntry> mStoreEntries;

    private StoreType mStoreType;

    private TitleView titleView;

    /**
     * Both request codes tell the two kinds of result apart in onActivityResult.
     */
    private final int REQUEST_CODE_CITY_SELECT = 324;

    private final int REQUEST_CODE_SUCCESS = 265;

    //默认为1
    private String cityId = "1";

    private Handler mHandler;

    /**
     * The drawable id is the key StoreType.getByDrawableId uses to pick the store type, so an id
     * it does not know leaves this screen empty.
     */
    public static void startStoreListActivity(Activity activity, int drawableId) {
        Intent intent = new Intent(activity, StoreListActivity.class);
        intent.putExtra("drawableId", drawableId);
        activity.startActivity(intent);
    }

    @Override
    public int initContentID() {
        return R.layout.store_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_list_activity);
        mStoreEntries = new ArrayList<>();

        // Messages on this handler are delivered to handleMessage below.
        mHandler = new Handler(this);

        // A missing extra reads as 0; if no type matches, none of the setup below runs and no
        // request is made.
        mStoreType = StoreType.getByDrawableId(getIntent().getIntExtra("drawableId", 0));
        if (mStoreType != null) {
            // The handler is registered before background location starts, so a location that
            // arrives is passed to handleMessage.
            BaiduLocationImpl.getInstance().addHandlerToList(mHandler);
            JiXinwangApplication.getInstance().startLocInBackGround();
            initView();
            initAdapter();
            updateMineAddress();
            requestStoreList(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaiduLocationImpl.getInstance().removeHanderFromList(mHandler);
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);

        titleView.mRightButtonTV.setOnClickListener(this);

        titleView.setTitle(mStoreType.getName());
        titleView.mRightButtonTV.setText(R.string.city_default);
        // The base class binds mRecyclerView and mSwipeRefreshLayout here, and initAdapter relies
        // on that, so initView must run first.
        super.initView(R.id.lv_recyclerview, R.id.swipe_refresh_layout);
    }

    private void updateMineAddress() {
        TextView mineAddressTv = (TextView) findViewById(R.id.tv_mine_address);

        LocPreferenceHelper locPreferenceHelper = new LocPreferenceHelper();
        String addressStr = getResources().getString(R.string.mine_address, locPreferenceHelper.getLocAddress(""));
        // An empty stored address means there is no location yet, so a toast asks the user to
        // check the location permission and the text is left unset; handleMessage calls this again
        // once a location arrives.
        if (locPreferenceHelper.getLocAddress("").equals("")) {
            ToastUtils.showToast("请检查定位权限是否开启！", true);
        } else {
            mineAddressTv.setText(addressStr);
        }
    }

    private void initAdapter() {
        StoreAdapter storeAdapter = new StoreAdapter(this, mStoreEntries);
        storeAdapter.setOnClickListener(this);

        mRecyclerAdapter = new HeaderViewRecyclerAdapter(storeAdapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void requestStoreList(final boolean refresh) {
        // Pages hold 20 entries. A refresh always asks for page 1; otherwise, with 45 entries
        // held, 45 / 20 + 1 = 3 is requested.
        int page = refresh ? 1 : mStoreEntries.size() / 20 + 1;

        WalletVolleyHandler.getInstance()
                .getStoresList(mStoreType, cityId, page, new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        // The refresh flag is carried into the callback so the response handling
                        // knows whether to clear the list first.
                        requestCallBack((BaseBean) t, refresh);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_title_right_button:
                SelectCityActivity.startSelectCityActivity(this, REQUEST_CODE_CITY_SELECT);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
        // Without a token the user is sent to log in, and the tapped store is not remembered, so
        // they must tap again afterwards.
        if (StringUtils.isEmpty(accountPreferenceHelper.getToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            final StoresBean.StoreEntry storeEntry = mStoreEntries.get(position);
            getDiscountInfos(storeEntry);
        }
    }

    /**
     * 根据门店编号获取优惠方式
     * @param storeEntry
     */
    private void getDiscountInfos(final StoresBean.StoreEntry storeEntry) {
        showLoadingDialog();

        CardsVolleyHandler.getInstance().discountInfos(storeEntry.getShopId(), storeEntry.getShopNo(),
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        // The dialog is hidden whatever the status; on a non-success response
                        // nothing else happens.
                        hideLoadingDialog();

                        DiscountBean bean = (DiscountBean) t;
                        if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            CreditPayInfosActivity.startCreditPayInfosActivity(StoreListActivity.this,
                                    bean, storeEntry.getShopNo(), storeEntry.getShopId(), REQUEST_CODE_SUCCESS);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored; for RESULT_OK both branches read from data without a null
        // check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CITY_SELECT:
                    CitiesBean.CityEntry cityEntry = (CitiesBean.CityEntry) data.getSerializableExtra("city");
                    // The chosen city replaces the default "1", and the list is reloaded from page
                    // 1 with the spinner shown.
                    cityId = cityEntry.getCityId();

                    titleView.mRightButtonTV.setText(cityEntry.getCityName());
                    mSwipeRefreshLayout.setRefreshing(true);
                    requestStoreList(true);
                    break;

                case REQUEST_CODE_SUCCESS:
                    // The payment screen sets "goback" when the user should return past this list,
                    // so this screen closes too.
                    boolean returnMain = data.getBooleanExtra("goback", false);
                    if (returnMain) {
                        finish();
                    }
                    break;
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj instanceof BaiduLocation) {
            updateMineAddress();
        }
        // Returning false leaves the message marked as not handled.
        return false;
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        LogUtils.i("onRefresh", "true");
        requestStoreList(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        LogUtils.i("onLoadMore", "true");
        // More is requested only when the count is a multiple of 20, meaning the last page was
        // full: 40 entries ask for page 3, 37 ask for nothing. An empty list also passes this test
        // and asks for page 1.
        if (mStoreEntries.size() % 20 == 0)
            requestStoreList(false);

    }

    @Override
    protected void handlerResponse(BaseBean t, boolean refresh) {
        StoresBean storesBean = (StoresBean) t;
        // On failure the list is left as it was, but the adapter is still notified and the spinner
        // stopped.
        boolean success = t.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS;

        int size = 0;
        if (success) {
            if (refresh)
                mStoreEntries.clear();

            size = storesBean.getStoreEntries().size();
            mStoreEntries.addAll(storesBean.getStoreEntries());
        }

        mRecyclerAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);
        // The first argument is true while fewer than 20 entries are held in total; size is the
        // number of entries in this page, or 0 on failure.
        resetFootViewStatus(mStoreEntries.size() >= 20 ? false : true, success, size);

    }
}
