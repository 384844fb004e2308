/*
 * Hosts a web page in a WebView and lets the page's script drive native screens. The start helpers
 * put title, url and an optional type into the intent, and createView reads them to set the title
 * bar, load the page and install the progress client, the navigation client and the script bridge.
 * Page script calls the bridge with a JSON command whose type picks an action: closing, opening
 * payment, card, credit or face screens, picking a contact, or showing a share dialog. A picked
 * contact comes back through onActivityResult, which passes the name and number to the page's
 * getAddress function.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.norsanor.xiaokaihua.activity.cards.BasisFaceActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditFirstActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditSecondWebviewActivity;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.PermissionsUtils;
import com.norsanor.xiaokaihua.utils.SharedUtil;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWebViewActivity extends BaseActivity {
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
    };
    private WebView mWebView;
    private ProgressWheel mProgressBar;
    private TitleView titleView;
    private Context mContext;
    private String title;
    /**
     * Request code passed when the bridge opens the bank card, credit and credit status screens.
     */
    private final int REQUEST_CODE_ADD_CARD = 243;
    /**
     * Request code for the system contact picker; onActivityResult matches on it to send the
     * chosen contact back to the page.
     */
    private final int REQUEST_CONTACT_SELECT = 343;

    @Override
    public int initContentID() {
        return R.layout.webview_activity;
    }

    /**
     * Opens the page with type 0, so the title bar's right button gets no text.
     */
    public static void startHomeWebViewActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, NewHomeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    /*红包启动*/
    public static void startHomeWebViewActivity(Activity activity, String title, String url, int type) {
        Intent intent = new Intent(activity, NewHomeWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        // Kept for the bridge and the share callbacks, which run inside inner classes and need a
        // Context for toasts and dialogs.
        mContext = this;
        ShareSDK.initSDK(mContext);
        createView();
    }

    private void createView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        // A null or empty title here makes onPageFinished fill the title from the loaded page
        // instead.
        titleView.setTitle(getIntent().getStringExtra("title"));
        titleView.mRightButtonTV.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.wv_jixinwang);
        mProgressBar = (ProgressWheel) findViewById(R.id.pb_webview);
        mWebView.getSettings().setDefaultFontSize(14); //设置默认字体大小
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 缓存模式
        // 只记录不带参数的地址，避免把token写进日志
        String loadUrl = getIntent().getStringExtra("url");
        // split keeps only the text before the first question mark, and with no question mark the
        // whole URL is kept, so a query holding a token is never logged.
        LogUtils.i("loadUrl", loadUrl == null ? null : loadUrl.split("\\?")[0]);
        // The spinner stays visible and the page stays hidden until onProgressChanged reports 100.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs from 0 to 100 while the activity's progress scale runs to
                // 10000, so the value is multiplied by 100; for example, 45 becomes 4500.
                NewHomeWebViewActivity.this.setProgress(progress * 100);
                if (progress == 100) {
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
                handler.cancel(); // 证书无效时停止加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page title is shown only when the intent carried no title, so a title passed
                // in by the caller is never overwritten.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTitle(view.getTitle());
                }
            }
        });
        int type = getIntent().getIntExtra("type", 0);
        // Page script reaches the bridge under this name, for example as
        // _WebView_JS_Jixinxiaohua.Jixinxiaohua(jsonString).
        mWebView.addJavascriptInterface(new HomeBaoObject(), "_WebView_JS_Jixinxiaohua");
        //添加JS接口
        switch (type) {
            case 1:
                titleView.mRightButtonTV.setText(R.string.hongbao_mine);
                break;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right_button:
                AccountPreferenceHelper helper = new AccountPreferenceHelper();
                // Builds the records page URL from the stored account: user id, app version code,
                // avatar, mobile, credit level and token. Only the avatar is escaped with
                // Uri.encode before it goes into the query.
                String url = "https://h5.wallet.example/wallet2/views/envelopeRecords.html?userId=" + helper.getUserId() + "&appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode()) + "&avatar=" + Uri.encode(helper.getAvatar()) + "&mobile=" + helper.getMobile() + "&creditLevel=" + helper.getAccountInfos().getAuth().getCreditLevel() + "&token=" + helper.getToken();
                // Opens a new instance of this same activity through the three-argument starter,
                // so its type is 0 and the new page gets no right button text.
                NewHomeWebViewActivity.startHomeWebViewActivity(NewHomeWebViewActivity.this, this.getResources().getString(R.string.hongbao_mine), url);
                break;
        }
    }

    /**
     * Fills a one-key share panel, using html as the title link, the shared link and the site
     * link, and title as both the heading and the comment.
     */
    private void share(String title, String html, String summary, String imgPath) {
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        // title标题
        oks.setTitle(title);
        // titleUrl标题链接
        oks.setTitleUrl(html);
        // text是分享文本
        oks.setText(summary);
        // imagePath是图片的本地路径
        oks.setImagePath(imgPath);// 确保SDcard下面存在此张图片
        // url是分享链接
        oks.setUrl(html);
        // comment是对这条分享的评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(html);
        oks.show(mContext);
    }


    @Override
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        // Back first walks the WebView's history and leaves the screen only when there is no
        // earlier page. The title is reset to the intent's title; if that is empty, onPageFinished
        // sets it again from the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            titleView.setTitle(getIntent().getStringExtra("title"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its method is called from page script, not from the UI thread, so the share error toast is
     * posted back with runOnUiThread.
     */
    private class HomeBaoObject {
        @JavascriptInterface
        public String Jixinxiaohua(String json) {

            //解析json数据
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string for a missing key, so type and the other
                // fields are never null and equals calls on them cannot throw.
                String type = jsonObject.optString("type");
                String content = jsonObject.optString("content");
                String logo = jsonObject.optString("logo");
                String drawId = jsonObject.optString("drawId");
                String creditLevel = jsonObject.optString("creditLevel");
                String html = jsonObject.optString("html");
                String title = jsonObject.optString("title");
                if ("goback".equals(type)) {
                    finish();
                } else if ("confirmOrder".equals(type)) {
                    Intent intent = new Intent(NewHomeWebViewActivity.this, CreditPaySuccessActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("logo", logo);
                    intent.putExtra("drawId", drawId);
                    startActivity(intent);
                    finish();
                } else if ("getaddress".equals(type)) {
                    // A contact is picked only when the permission check returns true; otherwise
                    // this command does nothing here.
                    if (PermissionsUtils.readContactPermission(NewHomeWebViewActivity.this)) {
                        pickContact();
                    }
                } else if ("tiedCard".equals(type)) {
                    startActivityForResult(new Intent(NewHomeWebViewActivity.this, AddBankCardActivity.class), REQUEST_CODE_ADD_CARD);
                } else if ("lanindex".equals(type)) {
                    // Credit levels 1 and 2 both open the first credit screen, level 3 opens the
                    // status web page with the user id and token, and level 4 opens face checking.
                    // Any other value does nothing and leaves this screen open.
                    if (creditLevel.equals("1")) {
                        startActivityForResult(new Intent(NewHomeWebViewActivity.this, CreditFirstActivity.class), REQUEST_CODE_ADD_CARD);
                        finish();
                    } else if (creditLevel.equals("2")) {
                        startActivityForResult(new Intent(NewHomeWebViewActivity.this, CreditFirstActivity.class), REQUEST_CODE_ADD_CARD);
                        finish();
                    } else if (creditLevel.equals("3")) {
                        CreditSecondWebviewActivity.startWebViewActivity(NewHomeWebViewActivity.this, "https://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + new AccountPreferenceHelper().getUserId() + "&token=" + new AccountPreferenceHelper().getToken(), REQUEST_CODE_ADD_CARD);
                        finish();
                    } else if (creditLevel.equals("4")) {
                        Intent intent = new Intent(NewHomeWebViewActivity.this, BasisFaceActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if ("phoneCredit".equals(type)) {
                    finish();
                }
                jsonObject.optString("shareTitle");
                jsonObject.optString("shareHtml");
                // Unlike the optString reads above, getString throws when imgUrl or summary is
                // missing. That jumps to the catch block, skipping sharing and the log line,
                // although any navigation chosen above has already started.
                String imgUrl = jsonObject.getString("imgUrl");
                String summary = jsonObject.getString("summary");
                // Runs after the chain above, and no branch of that chain matches goShare. The
                // dialog is given the page's title, summary, image URL and html link.
                if (type.equals("goShare")) {
                    SharedUtil.showSharedDialog(mContext, title,summary, "", null, imgUrl, html, html, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            throwable.printStackTrace();
                            // A share error whose text contains NotExist is shown as a request to
                            // install the client app; any other error is shown as a plain share
                            // failure.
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
                LogUtils.i("HomeBaoObject", "type:" + type + ";html:" + html + ";title: "+title);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The page always gets an empty string back, whether the command succeeded, was
            // unknown or failed to parse.
            return "";
        }
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes, including the card and credit codes, get no
        // handling here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT_SELECT:
                    String[] namePhone = PermissionsUtils.getContactFromUri(NewHomeWebViewActivity.this, data); //0 is name,1 is telephone.
                    // Name and number are joined with an ampersand, for example a contact Li with
                    // number 123 becomes Li&123.
                    String Phonename = namePhone[0] + "&" + namePhone[1];
                    // 转义后作为JS字符串传入，防止联系人名称中的引号破坏脚本
                    mWebView.loadUrl("javascript:getAddress(" + JSONObject.quote(Phonename) + ")");
                    break;
            }
        }
    }
}
