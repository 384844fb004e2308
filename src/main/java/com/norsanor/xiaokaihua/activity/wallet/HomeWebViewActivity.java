/*
 * Shows the web page from the "url" extra in a WebView and lets that page drive native screens
 * through a JavaScript bridge. The starters put title, url and an optional type into the intent.
 * createView reads them, sets up the WebView, keeps a spinner up until loading reaches 100, and
 * sends links to other hosts out of the view. Page scripts call Jixinxiaohua with a JSON message
 * whose "type" picks an action: opening another screen, finishing, reloading, sharing or picking a
 * contact. A picked contact comes back through onActivityResult and is handed to the page by
 * calling its getAddress function.
 */
package com.norsanor.xiaokaihua.activity.wallet;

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
import android.webkit.WebSettings;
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
import com.norsanor.xiaokaihua.activity.mine.AddBankCardActivity;
import com.norsanor.xiaokaihua.activity.mine.NewHomeWebViewActivity;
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
 * 活动页
 */
public class HomeWebViewActivity extends BaseActivity {
    static final String[] PERMISSION = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.CALL_PHONE,
            android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,};
    private final int REQUEST_CODE_ADD_CARD=243;
    /**
     * Request code that onActivityResult matches to the contact picked through pickContact.
     */
    private final int REQUEST_CONTACT_SELECT=343;
    private WebView mWebView;
    private ProgressWheel mProgressBar;
    private Context mContext;
    private String title;
    private TitleView titleView;
    @Override
    public int initContentID() {
        return R.layout.webview_activity;
    }

    /**
     * With no type extra createView reads 0, so the right title button keeps its default text.
     */
    public static void startHomeWebViewActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HomeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    public static void startHomeWebViewActivity(Activity activity, String title, String url, int type) {
        Intent intent = new Intent(activity, HomeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    /**
     * With no title extra, onPageFinished shows the page's own title instead.
     */
    public static void startHomeWebViewActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, HomeWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // Kept so the anonymous callbacks and the bridge can show toasts and the share dialog on
        // this activity.
        mContext = this;
        ShareSDK.initSDK(mContext);
        createView();
    }

    private void createView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        titleView.setTitle(getIntent().getStringExtra("title"));
        titleView.mRightButtonTV.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv_jixinwang);
        mProgressBar = (ProgressWheel) findViewById(R.id.pb_webview);
        mWebView.getSettings().setDefaultFontSize(14);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 只记录地址，不记录带令牌的参数
        LogUtils.i("loadUrl",String.valueOf(getIntent().getStringExtra("url")).split("\\?")[0]);
        // The WebView stays hidden behind the spinner until onProgressChanged reports 100.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress runs 0 to 100 while Activity.setProgress uses 0 to 10000, so 50
                // percent becomes 5000.
                setProgress(newProgress*100);
                if (newProgress==100){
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
                // Any certificate error cancels the load, so such a page is never shown.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only when no title extra was given does the page's document title replace it and
                // make the title bar visible.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTitle(view.getTitle());
                }
            }
        });
        int type=getIntent().getIntExtra("type",0);
        // Page scripts reach HomeBaoObject under this name.
        mWebView.addJavascriptInterface(new HomeBaoObject(), "_WebView_JS_Jixinxiaohua");
            // Type 1 labels the right title button with the red packet string; onClick handles
            // that button whatever the type.
            switch (type){
                case 1://展示红包按钮
                    titleView.mRightButtonTV.setText(R.string.hongbao_mine);
                    break;
            }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_title_right_button:
                AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
                // Opens the red packet records page in a new instance of this screen. The user id,
                // version code, avatar, mobile, credit level and token from
                // AccountPreferenceHelper are appended as query parameters.
                startHomeWebViewActivity(HomeWebViewActivity.this, getResources().getString(R.string.hongbao_mine), "https://h5.app.example/wallet2/" + "views/envelopeRecords.html" + "?userId=" + accountPreferenceHelper.getUserId() + "&appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode()) + "&avatar=" + accountPreferenceHelper.getAvatar() + "&mobile=" + accountPreferenceHelper.getMobile() + "&creditLevel=" + accountPreferenceHelper.getAccountInfos().getAuth().getCreditLevel() + "&token=" + accountPreferenceHelper.getToken());
                break;
        }
    }

    /**
     * 分享
     */
    private void share(String title,String html,String summary,String imgPath) {
        // 分享
        ShareSDK.initSDK(this.getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        // 使用快捷分享功能进行分享
        oks.setTitle(title);
        oks.setTitleUrl(html);
        oks.setText(summary);
        oks.setImagePath(imgPath);
        oks.setUrl(html);
        oks.setComment(title);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(html);
        oks.show(mContext);
    }
    /**
     * js
     */
    private class HomeBaoObject {
        /**
         * Page scripts call this with a JSON string, and WebView runs it off the UI thread.
         * optString turns missing fields into "", so type is never null, and the method always
         * returns an empty string.
         */
        @JavascriptInterface
        public String Jixinxiaohua(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("type");
                String content = jsonObject.optString("content");
                String logo = jsonObject.optString("logo");
                String drawId = jsonObject.optString("drawId");
                String html = jsonObject.optString("html");
                String title = jsonObject.optString("title");
                if ("goback".equals(type)) {
                    // goback opens NewHomeWebViewActivity with the message's title and html.
                    NewHomeWebViewActivity.startHomeWebViewActivity(HomeWebViewActivity.this, title, html);
                } else if ("confirmOrder".equals(type)) {
                    // confirmOrder passes content, logo and drawId to CreditPaySuccessActivity and
                    // closes this page.
                    Intent intent = new Intent(HomeWebViewActivity.this, CreditPaySuccessActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("logo", logo);
                    intent.putExtra("drawId", drawId);
                    startActivity(intent);
                    finish();
                }else if ("getaddress".equals(type)){
                    // The contact picker opens only when PermissionsUtils reports the contact
                    // permission.
                    if (PermissionsUtils.readContactPermission(HomeWebViewActivity.this))
                        pickContact();
                } else if ("tiedCard".equals(type)){//去添加银行卡页面
                    startActivityForResult(new Intent(HomeWebViewActivity.this,AddBankCardActivity.class),REQUEST_CODE_ADD_CARD);
                }else if ("lanindex".equals(type)){
                    // lanindex returns RESULT_OK with goback true to the caller, opens
                    // MainActivity with 1 and closes this page.
                    Intent intent=new Intent();
                    intent.putExtra("goback",true);
                    setResult(Activity.RESULT_OK,intent);
                    MainActivity.startMainActivity(HomeWebViewActivity.this,1);
                    HomeWebViewActivity.this.finish();
                } else if ("phoneCredit".equals(type)){
                    // WebView methods must run on the UI thread and this bridge call is not on it,
                    // so the reload is posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
                            // Reloads this view with the mobile credit page, adding the same
                            // account fields as query parameters as the red packet link.
                            mWebView.loadUrl("https://h5.app.example/wallet2/"+"views/mobileCredit.html"+"?userId="+accountPreferenceHelper.getUserId()+"&avatar="+accountPreferenceHelper.getAvatar()
                                    +"&mobile="+accountPreferenceHelper.getMobile()+"&token="+accountPreferenceHelper.getToken()
                                    +"&creditLevel="+accountPreferenceHelper.getAccountInfos().getAuth().getCreditLevel()+"&appVersion="+String.valueOf(PackageUtils.getCurrentVersionCode()));
                        }
                    });
                }

                String shareTitle = jsonObject.optString("shareTitle");
                String shareHtml = jsonObject.optString("shareHtml");
                // Unlike the optString reads, getString throws JSONException when imgUrl or
                // summary is missing. The catch then skips the share and the log, after the type
                // branch above has already run.
                String imgUrl = jsonObject.getString("imgUrl");
                String summary = jsonObject.getString("summary");
                if (type.equals("goShare")) {
                    // goShare opens the share dialog with the message's title, summary and image
                    // url, and with html as the link.
                    SharedUtil.showSharedDialog(mContext, title, summary, "", null, imgUrl, html, html, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Toast.makeText( mContext,"分享成功",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            // An error text that contains "NotExist" becomes a prompt to install
                            // the client app, any other a share failure. The toast is posted to
                            // the UI thread.
                            final String text = throwable.toString().contains("NotExist") ? "请安装客户端" : "分享失败";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText( mContext,text,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    }, true);
                }

                // Logged only for messages that got past the imgUrl and summary reads.
                LogUtils.i("HomeBaoObject", "type:" + type + ";html:" + html + ";title: " + title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {

        // Back first walks the WebView history and restores the title from the extra. The default
        // back handling runs only when no history is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            titleView.setTitle(getIntent().getStringExtra("title"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 打开联系人列表
     */
    private void pickContact(){
        if (getPackageManager().checkPermission("android.permission.WRITE_CONTACTS","com.norsanor.xiaokaihua")==PackageManager.PERMISSION_GRANTED) {}
        // Opens the system contact list; the chosen contact comes back to onActivityResult under
        // REQUEST_CONTACT_SELECT.
        Intent intent=new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent,REQUEST_CONTACT_SELECT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, a cancelled contact pick among them, are ignored.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CONTACT_SELECT:
                    // The display density is read only for the dialog shown when no contact could
                    // be read.
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    String[] nameAndPhone= PermissionsUtils.getContactFromUri(HomeWebViewActivity.this,data);
                    if (nameAndPhone!=null&&nameAndPhone.length!=0){
                        // Name and number are joined with "&" into one string. JSONObject.quote
                        // wraps and escapes it as a JS string literal, so name "A" and number
                        // "123" call getAddress("A&123").
                        String contact=nameAndPhone[0]+"&"+nameAndPhone[1];
                        mWebView.loadUrl("javascript:getAddress("+JSONObject.quote(contact)+")");
                    }else{
                        // With no contact data, a single-button dialog is shown and nothing is
                        // sent to the page.
                        SingleButtonDialog singleButtonDialog = new SingleButtonDialog(HomeWebViewActivity.this, metric.density, new SingleButtonDialog.OnClickCompleted() {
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
}
