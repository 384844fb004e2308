/*
 * Shows the user's credit application progress as a list that can be pulled to refresh. onCreate
 * binds an adapter to a list the activity owns, shows a loading dialog and makes the first
 * request. onRefresh makes the same request with refresh set to true. Each response goes to the
 * base class's requestCallBack with that flag. The handlerResponse override hides both loading
 * indicators and, on success, replaces the list contents in place.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.os.Bundle;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseRecyclerViewActivity;
import com.norsanor.xiaokaihua.adapter.cards.ProgressRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.CardsProgressBean;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用申请进度
 */
public class CardsProgressActivity extends BaseRecyclerViewActivity {

    private ProgressRecyclerAdapter mProgressAdapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * reassigned; a new list object would not be seen by the adapter.
     */
    private List<CardsProgressBean.ProgressEntry> mProgressList;

    @Override
    public int initContentID() {
        return R.layout.activity_cards_progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_progress);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        // Hands the recycler and swipe layout ids to the base class; the adapter is attached to
        // the base-class mRecyclerView right after.
        super.initView(R.id.lv_recyclerview, R.id.swipe_refresh_layout);

        mProgressList = new ArrayList<>();
        mProgressAdapter = new ProgressRecyclerAdapter(this, mProgressList);
        mRecyclerView.setAdapter(mProgressAdapter);

        showLoadingDialog();
        // false marks this as the first load, as opposed to a pull-to-refresh.
        getProgress(false);
    }

    private void getProgress(final boolean refresh) {
        CardsVolleyHandler.getInstance().getCreditProgress(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The refresh flag is carried through so the response handling can tell a first
                // load from a refresh.
                requestCallBack((BaseBean) t, refresh);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getProgress(true);
    }

    @Override
    protected void handlerResponse(BaseBean t, boolean refresh) {
        // Both the dialog and the refresh spinner are dismissed whatever the status, so a failed
        // request does not leave either showing.
        hideLoadingDialog();
        mSwipeRefreshLayout.setRefreshing(false);
        CardsProgressBean progressBean = (CardsProgressBean) t;
        if (progressBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
            // The old rows are cleared first so that a refresh replaces them instead of appending.
            // A null list from the server leaves the screen empty. On a failed response the old
            // rows stay.
            mProgressList.clear();
            if (progressBean.getList() != null) {
                mProgressList.addAll(progressBean.getList());
            }
            mProgressAdapter.notifyDataSetChanged();
        }
    }
}
