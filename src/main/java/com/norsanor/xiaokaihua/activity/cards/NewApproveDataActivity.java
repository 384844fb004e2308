/*
 * Fetches the user's verification details once when the screen opens and shows them as label/value
 * rows. Until a successful response with a non-empty real name arrives, the default view stays as
 * the layout sets it. On such a response the default view is hidden, the scroll view is shown, and
 * six rows are filled from the bean.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.mine.NewApproveBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.TwoTextView;

/**
 * 认证资料
 */
public class NewApproveDataActivity extends BaseActivity {

    @Override
    public int initContentID() {
        return R.layout.activity_new_approve_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_approve_data);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        getApproveData();
    }

    private void getApproveData() {
        // The loading dialog is hidden in the callback whatever the result.
        showLoadingDialog();
        MineVolleyHandler.getInstance().getNewApproveData(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                NewApproveBean approveBean = (NewApproveBean) t;
                // An empty or missing real name counts as no data even when the status is success,
                // so the default view remains.
                if (approveBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS && !TextUtils.isEmpty(approveBean.getRealname())) {
                    findViewById(R.id.text_default).setVisibility(View.GONE);
                    // The rows filled are name, ID number, school, degree, category and entrance
                    // year, each as right-hand text.
                    findViewById(R.id.sv_approve_data).setVisibility(View.VISIBLE);
                    ((TwoTextView) findViewById(R.id.approve_name_tv)).setRightText(approveBean.getRealname());
                    ((TwoTextView) findViewById(R.id.approve_identity_tv)).setRightText(approveBean.getIdcard());
                    ((TwoTextView) findViewById(R.id.approve_school_tv)).setRightText(approveBean.getShcoolName());
                    ((TwoTextView) findViewById(R.id.approve_education_tv)).setRightText(approveBean.getDegreeName());
                    ((TwoTextView) findViewById(R.id.approve_category_tv)).setRightText(approveBean.getCategoryName());
                    ((TwoTextView) findViewById(R.id.approve_year_entrance_tv)).setRightText(approveBean.getEnterDate());
                }
            }
        });
    }
}
