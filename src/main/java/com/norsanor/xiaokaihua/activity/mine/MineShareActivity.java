/*
 * Hosts a web page in a WebView and bridges it to native screens. The page comes from the "url"
 * extra, and a progress wheel covers the view until loading reaches 100. Same-host links stay
 * inside the view, while http links to other hosts go to an outside app. Page scripts call
 * Jixinxiaohua with a JSON string whose type field picks an action: opening another screen,
 * picking a contact, loading a charge page, or showing a share dialog. A contact chosen in the
 * system picker is handed back to the page by calling its getAddress function. The optional
 * "title" extra fixes the header; without it, the header follows each loaded page's own title.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.dialog.SingleButtonDialog;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.PermissionsUtils;
import com.norsanor.xiaokaihua.utils.SharedUtil;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面
 */
public class MineShareActivity extends BaseActivity {

    /**
     * Request code for the bank-card screen that the page's tiedCard action starts for a result.
     */
    private final int REQUEST_CODE_ADD_CARD = 243;
    /**
     * Request code for the system contact picker; onActivityResult matches it to pass the chosen
     * name and number back to the page.
     */
    private final int REQUEST_CONTACT_SELECT = 343;

    static final String[] PERMISSION = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",// 读写手机
            "android.permission.READ_PHONE_STATE",//获取手机信息
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",//地址定位
            "android.permission.CAMERA",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"
    };

    private TitleView TitleView;
    private String title;

    /**
     * Set to this activity in onCreate and used as the context for ShareSDK, the share dialog and
     * the toasts raised from the JavaScript bridge.
     */
    private Context mContext;
    private ProgressWheel mProgressBar;
    private WebView mWebView;

    @Override
    public int initContentID() {
        return R.layout.webview_activity;
    }

    /**
     * Opens this screen for a URL with no type or title extra, so type reads as 0 and the header
     * follows the loaded page's title.
     */
    public static void startHomeWebViewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, MineShareActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument starter but also stores the type extra; a type of 1 gives the
     * header's right button the red-packet label.
     */
    public static void startHomeWebViewActivity(Activity activity, String url, int urlType) {
        Intent intent = new Intent(activity, MineShareActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", urlType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        mContext = this;
        // ShareSDK is set up here once per creation; share() sets it up again with the application
        // context before building each share.
        ShareSDK.initSDK(mContext);
        createView();
    }

    /**
     * Reads the title, url and type extras from the launching intent, and routes the header's
     * right button to onClick.
     */
    private void createView() {

        TitleView = (TitleView) findViewById(R.id.title_view);
        TitleView.setLeftTextClickToBack(this);
        TitleView.setTitle(getIntent().getStringExtra("title"));
        TitleView.mRightButtonTV.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv_jixinwang);
        mProgressBar = (ProgressWheel) findViewById(R.id.pb_webview);
        mWebView.getSettings().setDefaultFontSize(14);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript and DOM storage must be on for the page scripts and for the bridge registered
        // below; wide viewport with overview mode scales the page to the screen width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        LogUtils.i("loadUrl", getIntent().getStringExtra("url"));
        // The WebView stays hidden behind the progress wheel until onProgressChanged reports 100.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity progress runs from 0 to 10000, so page progress from 0 to 100 is scaled
                // by 100; at 100 the wheel is swapped for the page.
                MineShareActivity.this.setProgress(newProgress * 100);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在当前页面的站点内跳转，其他站点的网页交给系统浏览器
                if (!url.startsWith("http") || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so such a page does not load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The header shows, and tracks, the loaded page's own title only when no title
                // extra was given.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    TitleView.setVisibility(View.VISIBLE);
                    TitleView.setTitle(view.getTitle());
                }
            }
        });

        // A missing type defaults to 0, which leaves the right button without a label.
        int type = getIntent().getIntExtra("type", 0);
        // Page scripts reach HomeBaoObject.Jixinxiaohua through window._WebView_JS_Jixinxiaohua.
        mWebView.addJavascriptInterface(new HomeBaoObject(), "_WebView_JS_Jixinxiaohua");

        switch (type) {
            case 1:
                TitleView.mRightButtonTV.setText(R.string.hongbao_mine);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right_button:
                //我的红包记录
                AccountPreferenceHelper helper = new AccountPreferenceHelper();
                // Opens the red-packet records page in a new instance of this screen. User id, app
                // version code, mobile, credit level and token come from the stored account; only
                // the avatar goes through Uri.encode, and the other values are appended as stored.
                String url = "https://h5.wallet.example/wallet2/views/" + "envelopeRecords.html?" + "userId=" + helper.getUserId()
                        + "&appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode()) + "&avatar=" + Uri.encode(helper.getAvatar()) + "&mobile=" + helper.getMobile()
                        + "&creditLevel=" + helper.getAccountInfos().getAuth().getCreditLevel() + "&token=" + helper.getToken();
                startHomeWebViewActivity(this, url);
                break;
        }
    }

    /**
     * @param title    标题
     * @param html     连接
     * @param message  描述内容
     * @param imgPath  图片
     */
    private void share(String title, String html, String message, String imgPath) {
        // The same link fills titleUrl, url and siteUrl so each platform finds it in whichever
        // field it reads, and the title doubles as the comment.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();

        // title标题，微信、QQ（新版本）、QQ空间、Linked-In、 微信收藏和邮件使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        oks.setTitleUrl(html);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(message);
        // 本地图片路径
        oks.setImagePath(imgPath);
        // url微信、微信朋友圈、易信、易信朋友圈和Linked-In使用
        oks.setUrl(html);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(title);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(html);
        // 启动分享GUI
        oks.show(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // Back first walks the WebView history and resets the header to the title extra; when that
        // extra is empty, onPageFinished replaces it with the page title again. Back leaves the
        // screen only once no history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            TitleView.setTitle(getIntent().getStringExtra("title"));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Launches the system contact picker; the result returns through onActivityResult under
     * REQUEST_CONTACT_SELECT.
     */
    private void pickContact() {
        if (getPackageManager().
                checkPermission(Manifest.permission.WRITE_CONTACTS,
                        "com.norsanor.xiaokaihua") == PackageManager.PERMISSION_GRANTED) {
        }
        Intent contactPicker = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPicker, REQUEST_CONTACT_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT_SELECT://选择联系人拨打电话
                    // Screen density is read only to size the dialog shown when no contact data
                    // comes back.
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);

                    String[] namePhone = PermissionsUtils.getContactFromUri(this, data);
                    if (namePhone != null && namePhone.length != 0) {
                        // Name and number are joined with & and quoted as a JavaScript string
                        // literal, so a contact Ann with number 555 becomes
                        // javascript:getAddress("Ann&555"). Quoting escapes any quote or backslash
                        // in the name.
                        String content = namePhone[0] + "&" + namePhone[1];
                        mWebView.loadUrl("javascript:getAddress(" + JSONObject.quote(content) + ")");
                    } else {
                        // When no name and number come back, the user sees a one-button dialog
                        // whose button does nothing more than close it.
                        SingleButtonDialog singleButtonDialog = new SingleButtonDialog(this, metric.density,
                                new SingleButtonDialog.OnClickCompleted() {
                                    @Override
                                    public void onSuccess() {
                                    }
                                });
                        singleButtonDialog.show();
                    }
                    break;
            }
        }

    }

    /**
     * js回调
     */
    private class HomeBaoObject {
        public HomeBaoObject() {
        }

        /**
         * 跳转
         *
         * @param content 前端传入的JSON
         * @return
         */
        @JavascriptInterface
        public String Jixinxiaohua(String content) {
            // Runs on the WebView's own background thread rather than the UI thread, which is why
            // the phoneCredit branch and the share error toast go through runOnUiThread. Missing
            // keys read as empty strings through optString, so an empty or unknown type matches no
            // branch. The method returns an empty string whether or not parsing succeeds.
            try {
                JSONObject jsonObject = new JSONObject(content);
                String type = jsonObject.optString("type");
                String html = jsonObject.optString("html");
                String title = jsonObject.optString("title");
                //预授权页面
                String cardContent = jsonObject.optString("content");
                String logo = jsonObject.optString("logo");
                String drawId = jsonObject.optString("drawId");

                if ("goback".equals(type)) {

                    // goback opens the html link in NewHomeWebViewActivity, passing title before
                    // html; this screen stays open.
                    NewHomeWebViewActivity.startHomeWebViewActivity(MineShareActivity.this, title, html);
                } else if ("confirmOrder".equals(type)) {
                    // confirmOrder passes the card content, logo and drawId to the payment-success
                    // screen and closes this one.
                    Intent intent = new Intent(MineShareActivity.this, CreditPaySuccessActivity.class);
                    intent.putExtra("content", cardContent);
                    intent.putExtra("logo", logo);
                    intent.putExtra("drawId", drawId);
                    startActivity(intent);
                    finish();
                } else if ("getaddress".equals(type)) {
                    // getaddress opens the picker only when readContactPermission returns true.
                    if (PermissionsUtils.readContactPermission(MineShareActivity.this)) {
                        pickContact();
                    }
                } else if ("tiedCard".equals(type)) {
                    Intent intentCard = new Intent(MineShareActivity.this, AddBankCardActivity.class);
                    startActivityForResult(intentCard, REQUEST_CODE_ADD_CARD);
                } else if ("lanindex".equals(type)) {
                    // lanindex sets an OK result with goback=true for the caller, opens the main
                    // screen with argument 1, then finishes.
                    Intent intent = new Intent();
                    intent.putExtra("goback", true);
                    setResult(RESULT_OK, intent);
                    MainActivity.startMainActivity(MineShareActivity.this, 1);
                    finish();
                } else if ("phoneCredit".equals(type)) {//跳转到话费缴纳界面
                    // phoneCredit loads the mobile-charge page in this same WebView, posted to the
                    // UI thread where loadUrl must run. The page is built from the same stored
                    // account fields as the red-packet page.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AccountPreferenceHelper helper = new AccountPreferenceHelper();
                            String chargeUrl = "https://h5.wallet.example/wallet2/views/" + "mobileCredit.html?" + "userId=" + helper.getUserId() + "&" +
                                    "avatar=" + Uri.encode(helper.getAvatar()) + "&" +
                                    "mobile=" + helper.getMobile() + "&" +
                                    "token=" + helper.getToken() + "&" +
                                    "creditLevel=" + helper.getAccountInfos().getAuth().getCreditLevel() + "&" +
                                    "appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode());
                            mWebView.loadUrl(chargeUrl);
                        }
                    });
                }

                //###### 分享 #######
                jsonObject.optString("shareTitle");
                jsonObject.optString("shareHtml");
                // getString throws JSONException when a key is absent. A message without imgUrl or
                // summary therefore jumps to the catch: the branch above has already run, but
                // goShare and the log line below are skipped.
                String imgUrl = jsonObject.getString("imgUrl");
                String summary = jsonObject.getString("summary");

                if (type.equals("goShare")) {//分享功能
                    // goShare opens the share dialog built from the page's title, summary, imgUrl
                    // and html link.
                    SharedUtil.showSharedDialog(mContext, title, summary, "",null,imgUrl, html, html, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            // An error whose text contains NotExist is reported as a missing
                            // client app, and any other error as a failed share. The toast is
                            // posted to the UI thread because this callback is not tied to it.
                            final String text = throwable.toString().contains("NotExist") ? "请安装客户端" : "分享失败";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    },true);
                }
                LogUtils.i("HomeBaoObject", "type:" + type + ";html:" + html + ";title: " + title);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
