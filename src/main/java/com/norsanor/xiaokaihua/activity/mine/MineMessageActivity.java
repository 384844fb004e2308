/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more. onCreate
 * sets up the views and adapters, shows a loading dialog and requests page 1. requestData fetches
 * one page through MineVolleyHandler and merges it into the shared list in its callback. The base
 * class's onRefresh and onLoadMore hooks both route into requestData. onResume and onPause report
 * session time to MobclickAgent.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.adapter.mine.MessageRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.mine.MessageBean;
import com.norsanor.xiaokaihua.bean.mine.MessageListBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;

public class MineMessageActivity extends BaseRecyclerViewActivity {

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
    /**
     * Inner adapter over list; mRecyclerAdapter wraps it to host the load-more footer, while data
     * changes are notified on this inner one.
     */
    private MessageRecyclerAdapter adapter;
    private String userId;
    /**
     * Static, so every instance requests 20 rows per page.
     */
    private static  int pageSize = 20;
    /**
     * One-based number of the next page to fetch: refresh resets it to 1, and each non-empty page
     * advances it, so after two non-empty pages it is 3.
     */
    private int pageNum = 1;
    /**
     * The adapter holds this same instance, so it is changed in place with clear and addAll, never
     * reassigned.
     */
    private ArrayList<MessageBean> list;
    private ImageView imgDefault;

    @Override
    public int initContentID() {
        return R.layout.activity_mine_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        // Read once at creation and sent with every page request.
        userId = new AccountPreferenceHelper().getAccountInfos().getUserId();
        // Runs before initAdapter, which sets the adapter on mRecyclerView after the base initView
        // has been given the recycler and swipe layout ids.
        initView();
        initAdapter();
        // Hidden in the callback only for refresh requests, which this first call is.
        showLoadingDialog();
        requestData(true);
    }
    private void initAdapter() {
        list = new ArrayList<>();
        adapter = new MessageRecyclerAdapter(this, list);
        mRecyclerAdapter = new HeaderViewRecyclerAdapter(adapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);

    }
    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);

        imgDefault = (ImageView) findViewById(R.id.img_default);
        super.initView(R.id.lv_recyclerview, R.id.swipe_refresh_layout);
    }
    /**
     * 请求数据 true 刷新  false 加载更多
     * @param isRefresh
     */
    private void requestData(final boolean isRefresh){
        if(isRefresh){
            pageNum=1;
        }
        MineVolleyHandler.getInstance().getMessageList(userId,String.valueOf(pageNum),String.valueOf(pageSize),new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                MessageListBean bean = (MessageListBean) t;
                // The dialog is hidden on any response status, but on a non-success status nothing
                // else changes: rows, spinner and footer stay as they were.
                if(isRefresh){
                    hideLoadingDialog();
                }
                if(bean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS){
                    // Clearing waits for a successful reply so a failed refresh keeps the old
                    // rows.
                    if(isRefresh){
                        list.clear();
                    }
                    if(bean.getList()!=null&& bean.getList().size()>0){
                        if(isRefresh){
                            // Hidden only when a refresh returns rows; an empty result leaves it
                            // as it was.
                            imgDefault.setVisibility(View.INVISIBLE);
                        }
                        list.addAll(bean.getList());
                    }
                    adapter.notifyDataSetChanged();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The footer is added again after every successful page.
                    mRecyclerAdapter.addFooterView(getLoadMoreView(mRecyclerView));
                    // An empty page means the end: pageNum stays put and the footer switches to
                    // its all-loaded state, so a page-3 request with no rows leaves pageNum at 3.
                    if(bean.getList()!=null&& bean.getList().size()>0){
                        pageNum++;
                        updateLoadMoreView(true);
                    }else{
                        loadAllfinished(mRecyclerAdapter, false);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets to page 1 and replaces the list.
        requestData(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Appends the page numbered pageNum without clearing.
        requestData(false);
    }

    @Override
    protected void handlerResponse(BaseBean t, boolean isRefresh) {

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);      //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
