/*
 * Shows an about page in a WebView whose address carries the app's current version name, and keeps
 * a progress wheel visible until loading reaches 100. Links with no http prefix, or on the same
 * host as the current page, load in place; other http links open through an ACTION_VIEW intent.
 * Page scripts can call into native code through a bridge object, which can open another screen
 * with HTML and a title supplied by the page. The back key walks the WebView history before
 * leaving, and a picked contact's name is passed into the page by running a JavaScript call.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.PermissionsUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAboutActivity extends BaseActivity{
    private WebView mWebView;
    private ProgressWheel mProgressBar;
    private TitleView titleView;
    static final String[] PERMISSION = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"
    };
    private final int REQUEST_CODE_ADD_CARD = 243;
    private final int REQUEST_CONTACT_SELECT = 0x157;

    /**
     * Returns the same layout that onCreate also sets directly with setContentView.
     */
    @Override
    public int initContentID() {
        return R.layout.webview_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // createView looks up views by id, so it must run after the layout has been set.
        createView();
    }

    private void createView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        // The title comes from the intent's "title" extra and may be null; onPageFinished replaces
        // it with the page's own title when that extra is empty.
        titleView.setTitle(getIntent().getStringExtra("title"));
        mWebView = (WebView) findViewById(R.id.wv_jixinwang);
        mProgressBar = (ProgressWheel) findViewById(R.id.pb_webview);
        mWebView.getSettings().setDefaultFontSize(14);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置可以运行javaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The version name is appended as the only query parameter, so the page can tailor its
        // content to the installed build.
        String Url = "https://h5.walletapp.example/wallet2/views/aboutUs.html?version="+ PackageUtils.getCurrentVersionName();
        //设置自适应屏幕，两者合用
        WebSettings mWebSettings = mWebView.getSettings();//得到setting 对象
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置自适应屏幕，两者合用
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        // This later call replaces the NARROW_COLUMNS set above, so SINGLE_COLUMN is the layout
        // algorithm in effect when the page loads.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局

        mWebSettings.setDisplayZoomControls(false);

        // 设置可以访问文件
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLoadWithOverviewMode(true);

        //将网页改成手机适应屏幕格式
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        Log.d("webview", "densityDpi = " + mDensity);
        // Maps screen density to a default zoom: for example a 240 dpi screen (DENSITY_HIGH) gets
        // FAR, as do XHIGH and TV, LOW gets CLOSE, and MEDIUM or any other density, such as
        // XXHIGH, gets MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        Uri uri = Uri.parse(Url);
        String title = uri.getQueryParameter("title");
        // Only a non-empty "title" query parameter in the page address replaces the title taken
        // from the intent.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        mWebView.loadUrl(Url);
        LogUtils.i("loadUrl",getIntent().getStringExtra("url"));
        // The WebView stays hidden behind the progress wheel until onProgressChanged reports 100.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activity progress runs from 0 to 10000, so WebView progress of 0 to 100 is
                // scaled by 100; for example 50 becomes 5000.
                MineAboutActivity.this.setProgress(progress * 100);
                if(progress==100){
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 可以使用shouldOverrideUrlLoading来限制用户的访问，返回true为拦截此URL，返回false为允许用户访问，默认为false。
        mWebView.setWebViewClient(new WebViewClient() {
            // 如果希望点击链接跳出当前Web继续在当前web中响应，但是又不是清单文件中注册的Activity，
            // 需要实现shouldOverrideUrlLoading(WebView view, String url)这个方法，
            // 让其返回值为true
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在当前页面的站点内跳转，其他站点的网页交给系统浏览器
                if (!url.startsWith("http") || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    // Reached for non-http schemes or same-host links; for example, a link to the
                    // current page's host loads here, while a link to another host falls to the
                    // else branch.
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true tells the WebView not to load the URL itself, because both
                // branches above have already handled it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Uses the loaded page's document title only when the intent supplied none.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTitle(view.getTitle());
                }
            }

        });
        // Exposes HomeBaoObject to page scripts under this name; because JavaScript is enabled
        // above, its annotated method can be called from the page.
        mWebView.addJavascriptInterface(new HomeBaoObject(), "_WebView_JS_Jixinxiaohua");
    }

    /**
     * Receives JSON strings from page scripts; missing keys read as empty strings through
     * optString, and only a "goback" type triggers any action.
     */
    private class HomeBaoObject {
        @JavascriptInterface
        public String Jixinxiaohua(final String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                final String type = jsonObject.optString("type");
                final String  html = jsonObject.optString("html");
                final String  title= jsonObject.optString("title");
                final String  aboutAppHtml= jsonObject.optString("aboutAppHtml");
                final String  aboutTitle= jsonObject.optString("aboutTitle");
                if ("goback".equals(type)) {
                    // Bridge methods run on a WebView background thread, not the main thread, so
                    // the screen switch is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MineAboutActivity.this, MineAbouttoActivity.class);
                            intent.putExtra("html",html);
                            intent.putExtra("title",title);
                            startActivity(intent);
                        }
                    });
                }
                LogUtils.i("HomeBaoObject", "type:" + type + ";html:" + html+";title: "+title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // While the WebView has history, Back returns to the previous page instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so the switch below only sees successful data.
        if (resultCode == RESULT_OK) {
        } else {
            return;
        }
        switch (requestCode) {
             case REQUEST_CONTACT_SELECT://联系人选择回调
                String[] namePhone = PermissionsUtils.getContactFromUri(this, data);
                // JSONObject.quote turns the name into a valid JavaScript string literal, escaping
                // quotes and backslashes; for example a"b becomes "a\"b".
                mWebView.loadUrl("javascript:getAddress(" + JSONObject.quote(namePhone[0]) +")");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking depends on onResume and onPause being called as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
