/*
 * Settings screen with two entries: one opens the about screen and the other checks for updates.
 * checkVersion asks the server for the latest version and compares its version code with the
 * installed one. If the server's is newer, it shows an update dialog that opens the download URL;
 * otherwise it shows a toast saying the app is current. A failed request only hides the loading
 * dialog.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.common.VersionBean;
import com.norsanor.xiaokaihua.dialog.UpdateDialog;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 设置
 */
public class MineSettingActivity extends BaseActivity {

    @Override
    public int initContentID() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        findViewById(R.id.tv_setting_about).setOnClickListener(this);
        findViewById(R.id.tv_setting_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_setting_about:
                startActivity(new Intent(this, MineAboutActivity.class));
                break;
            case R.id.tv_setting_update:
                checkVersion();
                break;
        }
    }

    private void checkVersion() {
        showLoadingDialog();
        MineVolleyHandler.getInstance().getVersionInfo(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The loading dialog is hidden before any branch, so it closes on every response.
                hideLoadingDialog();
                final VersionBean versionBean = (VersionBean) t;
                // A failed request stops silently, with no toast.
                if (versionBean.getResponseStatus() != AbsBaseBean.ResponseStatus.SUCCESS) {
                    return;
                }
                // Only a strictly higher server code offers an update. For example, server 12
                // against installed 11 shows the dialog, while 11 against 11 shows the toast.
                if (versionBean.getVersionCode() > PackageUtils.getCurrentVersionCode()) {
                    UpdateDialog updateDialog = new UpdateDialog(MineSettingActivity.this, versionBean.getContent(), versionBean.getForce(), new UpdateDialog.OnSelectedCompleted() {
                        @Override
                        public void complete(Boolean index) {
                            // The index argument is ignored, so any completion opens the URL with
                            // ACTION_VIEW and the system picks an app to handle it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionBean.getUrl())));
                        }
                    });
                    // A force value of 1 makes the dialog non-cancelable; any other value lets the
                    // user cancel it.
                    updateDialog.setCancelable(versionBean.getForce() != 1);
                    updateDialog.show();
                } else {
                    ToastUtils.showToast("已是最新版本", false);
                }
            }
        });
    }
}
