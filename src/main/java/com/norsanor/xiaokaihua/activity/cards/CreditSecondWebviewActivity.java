/*
 * Hosts an authorization web page and ends that step when the page calls back through a JavaScript
 * bridge. The page URL comes from the launching intent. Links load inside the same WebView, and
 * the progress wheel is hidden once loading reaches 100. ZhimaObject is exposed to page script
 * under a fixed name. The page passes a JSON string whose "type" field decides what happens:
 * either the activity just closes, or it sets an OK result, opens the main screen and then closes.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芝麻信用授权H5，页面通过JS接口结束该步骤
 */
public class CreditSecondWebviewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressWheel mProgressBar;

    /**
     * The caller gets RESULT_OK with goback set to true only when the page reports completion;
     * otherwise no result is set.
     */
    public static void startWebViewActivity(Activity activity, String url, int requestCode) {
        Intent intent = new Intent(activity, CreditSecondWebviewActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initContentID() {
        return R.layout.webview_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        initView();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        titleView.setTitle("芝麻信用授权");
        mWebView = (WebView) findViewById(R.id.wv_jixinwang);
        mProgressBar = (ProgressWheel) findViewById(R.id.pb_webview);
        // Script and DOM storage are enabled because the page drives the flow through script.
        // LOAD_NO_CACHE makes each load come from the network rather than the cache.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The wheel is only hidden here and never shown again on later navigations.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every URL in this same WebView and returns true, so links never hand off
                // to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
        // Page script reaches the bridge through this object name and calls Jixinxiaohua on it;
        // the name must match what the page uses.
        mWebView.addJavascriptInterface(new ZhimaObject(), "_WebView_JS_Jixinxiaohua");
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private class ZhimaObject {
        @JavascriptInterface
        public String Jixinxiaohua(String result) {
            try {
                // optString gives "" when type is missing, which matches neither branch, so the
                // call is ignored. Malformed JSON throws and is only logged.
                String type = new JSONObject(result).optString("type");
                if ("goback".equals(type)) {
                    finish();
                } else if ("lanindex".equals(type)) {
                    //授权完成，回到卡包
                    Intent intent = new Intent();
                    // The result is set before finish so the caller's onActivityResult sees goback
                    // as true; the main screen is opened with argument 1 first.
                    intent.putExtra("goback", true);
                    setResult(RESULT_OK, intent);
                    MainActivity.startMainActivity(CreditSecondWebviewActivity.this, 1);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page gets an empty string back from every call, whatever the type.
            return "";
        }
    }
}
