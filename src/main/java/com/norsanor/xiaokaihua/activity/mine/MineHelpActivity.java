/*
 * Help screen that combines a web page of common questions with three contact entries. onCreate
 * connects the title back button and the three contact views to the shared click handler. It also
 * loads the help page in a WebView with JavaScript on and cache-first loading, and keeps link
 * navigation inside the view. The back key walks back through WebView history before leaving the
 * activity. The phone entry opens the dialer, the QQ and WeChat entries copy an id to the
 * clipboard, and resume and pause report to the analytics agent.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 帮助页面
 */
public class MineHelpActivity extends BaseActivity {

    private WebView mWebView;
    private TextView tvQQ;
    private TextView tvWechat;
    private TextView tvPhone;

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
    @Override
    public int initContentID() {
        return R.layout.activity_mine_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        TitleView titleView = (TitleView) findViewById(R.id.view_title);
        titleView.setLeftToBack(this);

        mWebView=(WebView) findViewById(R.id.webview_common_problem);
        tvPhone=(TextView) findViewById(R.id.tv_help_phone);
        tvPhone.setOnClickListener(this);
        tvWechat=(TextView) findViewById(R.id.tv_help_wechat);
        tvWechat.setOnClickListener(this);
        tvQQ=(TextView) findViewById(R.id.tv_help_qq);
        tvQQ.setOnClickListener(this);
        mWebView.loadUrl("http://help.example/wallet2/views/helpCenter.html");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With this mode a cached copy is used even when it has expired, and the network is used
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps tapped links inside
                // this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed only while the WebView has history, so the last press falls through to
        // the default behaviour and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clipboard service is fetched on every click, although only the two copy cases use
        // it.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        switch (v.getId()) {

            case R.id.tv_help_phone:
                String phoneNumber = "400-0000-000";
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed for this intent.
                Intent intentPhone = new Intent( Intent. ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                intentPhone.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPhone);
                break;
            case R.id.tv_help_qq:
                // setText replaces whatever is on the clipboard, and the toast confirms the copy.
                cmb.setText("123456789");
                ToastUtils.showToast("已复制文本", false);
                break;

            case R.id.tv_help_wechat:
                cmb.setText("example_service");
                ToastUtils.showToast("已复制文本", false);
                break;
        }
    }
    public void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause are called as a pair, and the time between
        // them is counted as time on this page.
        MobclickAgent.onResume(this);      //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
