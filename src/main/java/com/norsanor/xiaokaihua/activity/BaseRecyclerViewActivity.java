/*
 * Builds on BaseActivity with a RecyclerView list that has pull-to-refresh, endless-scroll paging
 * and a shared "load more" footer. A subclass calls initView, sets mRecyclerAdapter, and starts
 * requests from onRefresh or onLoadMore. Both stamp mLastRequestTime. Each response goes through
 * requestCallBack, which may delay a refresh before handlerResponse. The subclass then calls
 * resetFootViewStatus, which uses the page size of 20 to choose the footer state: loading,
 * finished, reload or removed.
 */
package com.norsanor.xiaokaihua.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.listener.OnRecyclerViewClickListener;
import com.norsanor.xiaokaihua.recyclerview.EndlessRecyclerOnScrollListener;
import com.norsanor.xiaokaihua.recyclerview.HeaderViewRecyclerAdapter;
import com.norsanor.xiaokaihua.utils.KeyboardUtils;

public abstract class BaseRecyclerViewActivity extends BaseActivity implements OnRecyclerViewClickListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager layoutManager;
    protected HeaderViewRecyclerAdapter mRecyclerAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EndlessRecyclerOnScrollListener mOnScrollListener;


    protected View mLoadMoreView;
    protected TextView mReloadTv; // 点击重新加载提示
    protected TextView mLoadAllFinished; // 全部加载完毕
    protected ProgressWheel mLoadMorePb; // 加载更多

    // 上次发起请求的时间
    protected long mLastRequestTime;

    private void createLoadMoreView(RecyclerView recyclerView) {
        // Inflated without attaching, since the adapter adds it as a footer.
        mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.view_load_more, recyclerView, false);
        mReloadTv = (TextView) mLoadMoreView.findViewById(R.id.tv_reload_prompt);
        mLoadAllFinished = (TextView) mLoadMoreView.findViewById(R.id.tv_load_all_finished);
        mLoadMorePb = (ProgressWheel) mLoadMoreView.findViewById(R.id.load_progress_bar);
        mReloadTv.setOnClickListener(this);
    }

    protected View getLoadMoreView(RecyclerView recyclerView) {
        // A single footer instance is kept so that add and remove calls on the adapter refer to
        // the same view.
        if (mLoadMoreView == null) {
            createLoadMoreView(recyclerView);
        }

        return mLoadMoreView;
    }

    /**
     * @param reloadModule true 显示加载中，false 显示点击重新加载
     */

    protected void updateLoadMoreView(boolean reloadModule) {
        // These views exist only after getLoadMoreView has been called once.
        mReloadTv.setVisibility(reloadModule?View.GONE:View.VISIBLE);
        mLoadMorePb.setVisibility(reloadModule?View.VISIBLE:View.GONE);
        mLoadAllFinished.setVisibility(View.GONE);
    }



    protected void loadAllfinished(HeaderViewRecyclerAdapter recyclerAdapter, boolean hasData) {
        mReloadTv.setVisibility(View.GONE);
        mLoadMorePb.setVisibility(View.GONE);
        mLoadAllFinished.setVisibility(View.VISIBLE);

        // With no data, the footer is taken off the adapter and not left showing "all loaded".
        if (!hasData) {
            recyclerAdapter.removeFooterView(mLoadMoreView);
        }
    }

    protected void loadAllfinished() {
        mReloadTv.setVisibility(View.GONE);
        mLoadMorePb.setVisibility(View.GONE);
        mLoadAllFinished.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onRefresh() {
        // Installs a new scroll listener, so any paging state held by the old listener starts over
        // for the refreshed list.
        addOnScrollListener();
        mLastRequestTime = System.currentTimeMillis();
    }

    protected void initView(int recyclerViewId, int swipeRefreshId) {

        mRecyclerView =(RecyclerView) findViewById(recyclerViewId);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Needs layoutManager to be set first, since the endless-scroll listener is built from it.
        addOnScrollListener();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(swipeRefreshId);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    protected void requestCallBack(final BaseBean t, final boolean refresh) {
        long timeStamp = System.currentTimeMillis();
        // 如果刷新间隔很短，延迟回调，避免刷新动画一闪而过
        if (refresh && timeStamp - mLastRequestTime < 2000) {
            // Uses the application's main-thread Handler, so handlerResponse runs on the main
            // thread.
            JiXinwangApplication.getInstance().getHander().postDelayed(new Runnable() {

                @Override
                public void run() {
                    handlerResponse(t, refresh);

                }
            }, 1500 - (timeStamp - mLastRequestTime));
        } else {
            handlerResponse(t, refresh);
        }

    }

    protected abstract void handlerResponse(BaseBean t, boolean refresh);

    protected void resetFootViewStatus(boolean totalSizeSmallerThanPageSize, boolean requestSuccess, int requestSize) {

        // mRecyclerAdapter must be set before this call; the footer is added first, then the
        // outcome below decides whether it stays.
        mRecyclerAdapter.addFooterView(getLoadMoreView(mRecyclerView));
        if (requestSuccess) {
            // A full page of 20 or more items means more may follow, so the footer shows the
            // loading spinner.
            if (requestSize >= 20) {
                // has more data
                updateLoadMoreView(true);
            } else if (totalSizeSmallerThanPageSize) {
                // 总数不足一页时，不显示footview
                mRecyclerAdapter.removeFooterView(getLoadMoreView(mRecyclerView));
            } else {
                // 加载完毕
                loadAllfinished();
            }
        } else {
            // load more fail
            updateLoadMoreView(false);
        }
        // Hides the full-screen overlay whatever the outcome.
        dismissFullLoadView();
    }

    protected void onLoadMore() {
        mLastRequestTime = System.currentTimeMillis();
    }

    protected void addOnScrollListener() {
        // Removes the previous listener first, so only one endless-scroll listener is attached at
        // a time.
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        mOnScrollListener = null;
        mRecyclerView.addOnScrollListener(mOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                BaseRecyclerViewActivity.this.onLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll hides the soft keyboard.
                KeyboardUtils.hideSoftInput(BaseRecyclerViewActivity.this);
            }
        });
    }

}
