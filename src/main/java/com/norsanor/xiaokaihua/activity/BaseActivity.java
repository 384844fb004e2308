/*
 * Base for the app's activities. It runs an optional runtime-permission flow, a lazily created
 * loading dialog, a full-screen load/reload overlay and umeng pause/resume tracking. onCreate
 * calls initContentID and then process. A subclass that returns a non-null array from
 * getPermissions has it checked. When CheckPermission.permissionSet reports true, the permissions
 * are requested; otherwise getAllGrantedPermission runs at once. A denied request clears
 * isrequestCheck, so the next onResume checks again, and calls getAllGrantedPermission if
 * permissionSet now returns false.
 */
package com.norsanor.xiaokaihua.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.dialog.LoadingDialog;
import com.norsanor.xiaokaihua.utils.CheckPermission;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PERMISSION_DENIEG=1;
    /**
     * False only after a denied request; it tells onResume to check the permissions again.
     */
    private boolean isrequestCheck=true;
    public static final String PACKAGE_URL_SCHEME = "package:";
    public static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Created only when getPermissions is non-null; onResume dereferences it only in that case.
     */
    public CheckPermission checkPermission ;

    protected LoadingDialog mLoadingDlg;

    /* 界面级别的加载提示布局 */
    protected View reloadContianerV;
    protected TextView reloadPromptTv;
    protected ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 填充内容布局
        initContentID();
        process(savedInstanceState);
    }

    /**
     * 显示默认进度条
     */
    protected void showLoadingDialog() {
        // The dialog is created once and reused for later calls.
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(this);
            mLoadingDlg.setCanceledOnTouchOutside(false);
        }

        mLoadingDlg.show();
    }

    /**
     * 隐藏默认进度条
     */
    protected void hideLoadingDialog() {
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }

    /**
     * 显示默认进度条,可以设置显示的消息
     *
     * @param msg
     */
    protected void showLoadingDialog(String msg) {
        // The message is only used when the dialog is first created; if it already exists, msg is
        // ignored and the old text shows.
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(this, msg);
            mLoadingDlg.setCanceledOnTouchOutside(false);
        }
        mLoadingDlg.show();
    }

    protected void dismissFullLoadView() {
        initFullLoadView();
        reloadContianerV.setVisibility(View.GONE);
    }

    protected void showFullReloadPromptView() {
        initFullLoadView();
        reloadPromptTv.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
    }

    protected void showFullLoadingView() {
        initFullLoadView();
        reloadPromptTv.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
    }

    /**
     * The current layout must contain rl_empty_load_container; the views are looked up once and
     * cached.
     */
    private void initFullLoadView() {
        if (reloadContianerV == null) {
            reloadContianerV = findViewById(R.id.rl_empty_load_container);
            progressWheel = (ProgressWheel) reloadContianerV.findViewById(R.id.load_progress_bar);
            reloadPromptTv = (TextView) reloadContianerV.findViewById(R.id.tv_empty_reload_prompt);
            // Taps on the overlay go to onClick, which subclasses override to reload.
            reloadContianerV.setOnClickListener(this);
        }
    }

    public void onClick(View v) {
    }

    /**
     * 填充内容布局
     */
    public abstract int initContentID();

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Returns true for an empty array, and false as soon as any entry is PERMISSION_DENIED.
     */
    public boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }





    public  void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the package: URI, which opens this app's system settings page so the user can
        // grant permissions there.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    public     void requestPermissions(String... permission) {
        ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with any other request code are ignored here and leave isrequestCheck unchanged.
        if (requestCode == PERMISSION_REQUEST_CODE &&  hasAllPermissionGranted(grantResults)) {
            isrequestCheck=true;
            getAllGrantedPermission();
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            isrequestCheck=false; // 回到页面时重新检查(如在设置中授权后)
        }
    }

    /**
     * Hook that runs once all requested permissions are held; empty by default.
     */
    public void getAllGrantedPermission() {


    }

    /**
     * 封装了整个流程
     *
     * @param savedInstanceState
     */

    protected void process(Bundle savedInstanceState) {

        if (getPermissions() != null) {
            checkPermission = new CheckPermission(BaseActivity.this);

            if (checkPermission.permissionSet(getPermissions())) {
                requestPermissions(getPermissions());
            } else {
                getAllGrantedPermission();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The check only runs again when a previous request was denied; permissionSet returning
        // false is treated as the permissions now being granted.
        if (isrequestCheck==true) {
            isrequestCheck=true;
        } else {
            if (getPermissions() != null) {
                boolean checked=	checkPermission.permissionSet(getPermissions());
                if (checked==false) {
                    isrequestCheck=true;
                    getAllGrantedPermission();
                }
            }

        }

    }

    /**
     * Default of null turns the whole permission flow off; subclasses return the permissions they
     * need.
     */
    public String[] getPermissions() {

        return null;
    }

}
