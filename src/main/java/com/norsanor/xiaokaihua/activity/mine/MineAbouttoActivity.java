/*
 * Shows a web page named by the launching intent, using the "title" extra as the title and the
 * "html" extra as the URL. Links open inside the WebView, and the back key steps back through page
 * history before it leaves the screen.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.view.TitleView;

/**
 * 关于我们的下级页面
 */
public class MineAbouttoActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int initContentID() {
        return R.layout.activity_mine_aboutto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_aboutto);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        titleView.setTitle(getIntent().getStringExtra("title"));
        mWebView = (WebView) findViewById(R.id.wv_jixinwang);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks loading in this view instead of handing them to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("html"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one, and returning true consumes the key.
        // With no history left, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
