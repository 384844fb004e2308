/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more. Each fetch
 * sends the account's user id with pageNum and pageSize. A refresh resets to page 1 and clears the
 * list, while load-more appends. onResume refetches page 1 every time the screen returns, so
 * changes made on the detail screen show up. pageNum advances only after a non-empty page, and an
 * empty page marks the list as fully loaded.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.adapter.mine.OrderRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.OrderBean;
import com.norsanor.xiaokaihua.bean.mine.OrderListBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;

public class OrderListActivity extends BaseRecyclerViewActivity {


    private ImageView imgDefault;
    /**
     * One-based number of the next page to fetch; with pageSize 20, after two non-empty pages it
     * is 3, so the next load-more asks for orders 41 to 60.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private OrderRecyclerAdapter orderAdapter;
    /**
     * Account read once in initView; its user id goes with every list request.
     */
    private AccountBean bean;
    /**
     * Shared by reference with the adapter and changed in place, so notifying the wrapping adapter
     * is enough to redraw.
     */
    private ArrayList<OrderBean> orderList;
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
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE};

    @Override
    public int initContentID() {
        return R.layout.activity_oder_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_list);
        initView();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session start, paired with the call in onPause.
        MobclickAgent.onResume(this);
        // The dialog is hidden in the callback only for refreshes, which is what this call is.
        showLoadingDialog();
        requestData(true);
    }

    private void initView(){
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        imgDefault = (ImageView) findViewById(R.id.img_default);
        super.initView(R.id.lv_recyclerview, R.id.swipe_refresh_layout);
        bean = new AccountPreferenceHelper().getAccountInfos();
    }

    private void initAdapter(){
        orderList = new ArrayList<>();
        orderAdapter = new OrderRecyclerAdapter(this, orderList);
        // Wrapped so a load-more footer can be added; change notifications go to the wrapper.
        mRecyclerAdapter = new HeaderViewRecyclerAdapter(orderAdapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    /**
     * @param isRefresh 是否刷新
     */
    private void requestData(final Boolean isRefresh){
        // A refresh restarts at page 1, whatever page load-more had reached.
        if (isRefresh){
            pageNum = 1;
        }

        MineVolleyHandler.getInstance().getOrderList(bean.getUserId(), pageNum, pageSize, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                if (isRefresh){
                    hideLoadingDialog();
                }
                OrderListBean bean = (OrderListBean) t;
                if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS){
                    if (isRefresh){
                        orderList.clear();
                    }
                    // On an empty refresh the list is left cleared and the default image's
                    // visibility is not changed here.
                    if (bean.getList()!=null&&bean.getList().size()>0){
                       if (isRefresh){
                           imgDefault.setVisibility(View.INVISIBLE);
                       }
                       orderList.addAll(bean.getList());
                    }
                    mRecyclerAdapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The load-more footer is attached after each successful page, then put into
                    // the more-to-load or finished state below.
                    mRecyclerAdapter.addFooterView(getLoadMoreView(mRecyclerView));
                    //获取到数据时页码加一，否则不再加载更多
                    if (bean.getList()!=null&&bean.getList().size()>0){
                        pageNum ++;
                        updateLoadMoreView(true);
                    }else {
                        // The page number is not advanced, so a later load-more asks for the same
                        // page again.
                        loadAllfinished(mRecyclerAdapter,false);
                    }
                } else {
                    // On failure only the swipe indicator stops; the list and pageNum stay as they
                    // were.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A swipe refresh shows no loading dialog, because the swipe indicator already shows
        // progress.
        requestData(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Appends the page at the current pageNum without clearing the list.
        requestData(false);
    }

    @Override
    protected void handlerResponse(BaseBean t, boolean refresh) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
