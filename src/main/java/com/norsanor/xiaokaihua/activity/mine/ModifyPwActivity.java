/*
 * Starting point for changing the payment password, with two paths: the user remembers the old
 * password or has forgotten it. The remember path opens ResetPasswordActivity with a PasswordBean
 * marked isModify 1 and step 1. The forget path opens PwForgetActivity. Both are started with
 * ResetPasswordActivity.RESULT_CODE as the request code. This screen closes when either child
 * returns that same value as its result code.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.mine.PasswordBean;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 修改支付密码
 */
public class ModifyPwActivity extends BaseActivity {

    @Override
    public int initContentID() {
        return R.layout.activity_modify_pw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw);
        TitleView titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);
        findViewById(R.id.tv_modify_pw_remember).setOnClickListener(this);
        findViewById(R.id.tv_modify_pw_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_modify_pw_remember:
                // This path passes 1 for both isModify and step, while PwSetActivity opens the
                // same screen with 2 and 2.
                PasswordBean passwordBean = new PasswordBean();
                passwordBean.setIsModify(1);
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("passwordInfo", passwordBean);
                intent.putExtra("step", 1);
                startActivityForResult(intent, ResetPasswordActivity.RESULT_CODE);
                break;
            case R.id.tv_modify_pw_forget:
                startActivityForResult(new Intent(this, PwForgetActivity.class), ResetPasswordActivity.RESULT_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a RESULT_CODE result from either child closes this
        // screen. Backing out of a child leaves it open.
        if (resultCode == ResetPasswordActivity.RESULT_CODE) {
            finish();
        }
    }
}
