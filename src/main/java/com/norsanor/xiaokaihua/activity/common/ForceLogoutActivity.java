/*
 * Ends a session the user was forced out of and offers a button to log in again. The static
 * starter clears stored account data and opens this screen in a new task. onCreate then sends a
 * login notification to observers. The button opens the login screen and closes this one.
 */
package com.norsanor.xiaokaihua.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.SharedUtil;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 强制下线
 */
public class ForceLogoutActivity extends BaseActivity {

    /**
     * 清除账户信息并提示用户，已清除过时不再重复打开
     */
    public static synchronized void startForceLogoutActivity(Context context) {
        AccountPreferenceHelper helper = new AccountPreferenceHelper();
        // An empty token is the sign that the account was already cleared. Because the method is
        // synchronized, overlapping calls run one at a time, and only a call that still finds a
        // token opens the screen.
        if (TextUtils.isEmpty(helper.getToken())) {
            return;
        }
        helper.clearAccountInfo();
        SharedUtil.clearData(context);
        Intent intent = new Intent(context, ForceLogoutActivity.class);
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int initContentID() {
        return R.layout.activity_force_logout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_logout);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        findViewById(R.id.btn_force_logout_login).setOnClickListener(this);
        // Runs each time this screen is created, after the starter has already cleared the account
        // data.
        CommonObservable.getInstance().loginNotify();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_force_logout_login) {
            // The login screen is opened before this one finishes, so the user is not left without
            // a screen.
            LoginActivity.startForceLogoutActivity(this);
            finish();
        }
    }
}
