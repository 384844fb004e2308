/*
 * Screen for setting a payment password. Its commit button opens ResetPasswordActivity with a
 * PasswordBean marked isModify 2 and step 2. When that screen returns
 * ResetPasswordActivity.RESULT_CODE as its result code, the stored account is marked as having a
 * password and this screen closes.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.mine.PasswordBean;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 设置支付密码
 */
public class PwSetActivity extends BaseActivity {

    @Override
    public int initContentID() {
        return R.layout.activity_pw_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pw_set);
        TitleView titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);
        findViewById(R.id.tv_pw_set_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_pw_set_commit) {
            PasswordBean passwordBean = new PasswordBean();
            passwordBean.setIsModify(2);
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("passwordInfo", passwordBean);
            intent.putExtra("step", 2);
            // The same constant serves as the request code here and as the result code checked in
            // onActivityResult.
            startActivityForResult(intent, ResetPasswordActivity.RESULT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResetPasswordActivity.RESULT_CODE) {
            // The flag is saved only on that result code. Backing out of the child leaves the flag
            // unchanged and this screen open.
            new AccountPreferenceHelper().hasSetPwd(true);
            finish();
        }
    }
}
