/*
 * Collects a user's identity for credit authorization. Scanning an ID card fills the name and ID
 * number fields, and the submit button sends them through a server-signed credit SDK authorization
 * whose result is posted back to the server. One second after creation, a worker thread fetches a
 * scanner license and the supported cities are loaded into a coloured hint. The submit path runs
 * getParameterFrom, then creditApp.authenticate, then iCreditListener, then commitParameterToZM,
 * and the loading dialog stays up across these steps. The name and ID text views are the shared
 * state: recognition fills them, and both the parameter request and the next screen read them.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.megvii.id.IDCardScanActivity;
import com.megvii.id.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.IDCardsBean;
import com.norsanor.xiaokaihua.bean.common.CitiesBean;
import com.norsanor.xiaokaihua.bean.common.QiniuTokenBean;
import com.norsanor.xiaokaihua.bean.wallet.ZMBean;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MultiUploadImageAsync;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.SDCardUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 描述	      基本信息（通过支付宝授权）
 */
public class BasisZMInfoActivity extends BaseActivity {

    /**
     * Log tag for the credit listener's dumps of result and error bundles.
     */
    private String TAG = BasisZMInfoActivity.class.getName();
    private TextView tvAvailableCity;
    /**
     * Request code for the ID card scanner started from onClick; onActivityResult matches on it to
     * handle the returned images.
     */
    private static final int INTO_ID_CARD = 101;
    /**
     * When a RESULT_OK result arrives with this request code, onActivityResult finishes this
     * screen.
     */
    private static final int REQUEST_CODE_SUCCESS = 652;
    private CreditApp creditApp;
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

    @Override
    public int initContentID() {
        return R.layout.basis_zminfos_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basis_zminfos_activity);
        initView();
        /** 非同期処理、１秒後に実行
         * 1.可用城市
         * 2.身份证护照联网授权               */
        JiXinwangApplication.getInstance().getHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                idCardNetWorkWarranty();    //  身份证护照联网授权
                getAvailableCities();       //  获取可用城市
            }
        }, 1000);
        // The credit SDK instance is created here, before the delayed runnable runs;
        // getParameterFrom's callback later calls authenticate on it, and onDestroy releases it.
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
    }

    /**
     * 获取可用城市
     */
    private void getAvailableCities() {
        // Hides the loading dialog once the reply arrives; on a non-success status the hint view
        // is left untouched.
        WalletVolleyHandler.getInstance().getOpenedCities(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                hideLoadingDialog();
                CitiesBean citiesBean = (CitiesBean) response;
                if (citiesBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    String availableCityTxt = "";       //　可用城市のtxt
                    // Each name loses its last character before joining: names "XA" and "YB" give
                    // "X、Y地区", with "、" after every entry but the last, which ends in "地区".
                    for (int i = 0; i < citiesBean.getCityEntries().size(); i++) {
                        String availableCity = citiesBean.getCityEntries().get(i).getCityName();

                        if (i == citiesBean.getCityEntries().size() - 1) {
                            availableCityTxt += availableCity.substring(0, availableCity.length() - 1) + "地区";
                        } else {
                            availableCityTxt += availableCity.substring(0, availableCity.length() - 1) + "、";
                        }
                        // This block sits inside the loop, so the hint is rebuilt on every pass
                        // and the final pass leaves the full list; an empty list never makes the
                        // view visible.
                        if (!TextUtils.isEmpty(availableCityTxt)) {
                            tvAvailableCity.setVisibility(View.VISIBLE);
                            String tip = "目前只支持" + availableCityTxt + "在校大学生哦";
                            SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
                            ForegroundColorSpan foregroundColorSpan;
                            foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_normal));
                            ForegroundColorSpan foregroundColorSpan2;
                            foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.normal_color));
                            // The grey span covers characters 0 to 4 of the fixed prefix. The
                            // highlight starts at offset 5, right after the five-character prefix,
                            // and runs for the length of the city text.
                            ssb.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(foregroundColorSpan2, 5, 5 + availableCityTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvAvailableCity.setText(ssb);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers this activity as the click listener for the name row and the submit button, so
     * both reach onClick.
     */
    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        findViewById(R.id.btn_basis_info).setOnClickListener(this);
        findViewById(R.id.ll_basis_name).setOnClickListener(this);
        tvAvailableCity = (TextView) findViewById(R.id.tv_available_city);
    }

    /**
     * 身份证护照＿联网授权
     */
    private void idCardNetWorkWarranty() {
        /** 获取用户唯一标示 **/
        final String uuid = Util.getUUIDString(this);
        // Runs the license fetch on a plain background thread because takeLicenseFromNetwork goes
        // to the network. The UUID is read first, on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(BasisZMInfoActivity.this);
                IDCardQualityLicenseManager idcardLicenseManager = new IDCardQualityLicenseManager(BasisZMInfoActivity.this);
                manager.registerLicenseManager(idcardLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_basis_name:
                // Opens the ID card scanner for side 0 in vertical mode. Its images come back in
                // onActivityResult under INTO_ID_CARD.
                Intent intent = new Intent(this, IDCardScanActivity.class);
                intent.putExtra("side", 0);
                intent.putExtra("isvertical", true);
                startActivityForResult(intent, INTO_ID_CARD);
                break;

            case R.id.btn_basis_info:
                getParameterFrom();
                break;
        }
    }

    /**
     * 获取参数
     */
    private void getParameterFrom() {
        // The dialog shown here is dismissed only on a failed parameter reply, in the credit
        // listener's error or cancel paths, or in commitParameterToZM's callback.
        showLoadingDialog();
        WalletVolleyHandler.getInstance().getZMParameters(((TextView) findViewById(R.id.tv_basis_name)).getText().toString(),
                ((TextView) findViewById(R.id.tv_basis_idcard)).getText().toString(),
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T response) {
                        final ZMBean zmBean = (ZMBean) response;
                        if (zmBean.getResponseStatus() != AbsBaseBean.ResponseStatus.SUCCESS) {
                            hideLoadingDialog();
                            return;
                        }
                        Map<String, String> sdkParams = new HashMap<String, String>();
                        String appId = "YOUR_ZM_APP_ID";
                        String devInfo = " ";
                        // Passes the server-issued params and sign to the SDK. Its outcome arrives
                        // asynchronously in iCreditListener.
                        creditApp.authenticate(BasisZMInfoActivity.this, appId, devInfo,
                                                zmBean.getParams(), zmBean.getSign(), sdkParams, iCreditListener);
                    }
                });
    }

    ICreditListener iCreditListener = new ICreditListener() {
        /**
         * @param enResult 获取返回的参数结果
         */
        @Override
        public void onComplete(Bundle enResult) {
            if (enResult != null) {
                // Builds a form-style string from the SDK's returned params and sign, each
                // URL-encoded: a value "a b" becomes "a%20b", so "&" or "=" inside a value cannot
                // break the pairs.
                commitParameterToZM("params=" + Uri.encode(enResult.getString("params")) + "&sign=" + Uri.encode(enResult.getString("sign")));
                Set<String> keys = enResult.keySet();
                for (String key : keys) {
                    Log.d(TAG, key + " = " + enResult.getString(key));
                }
            }
        }

        @Override
        public void onError(Bundle enError) {
            hideLoadingDialog();
            Toast.makeText(BasisZMInfoActivity.this, "error", Toast.LENGTH_SHORT).show();
            if (enError != null) {
                Set<String> keys = enError.keySet();
                for (String key : keys) {
                    Log.d(TAG, key + " = " + enError.getString(key));
                }
            }
        }

        @Override
        public void onCancel() {
            hideLoadingDialog();
            Toast.makeText(BasisZMInfoActivity.this, "cancel", Toast.LENGTH_LONG).show();
        }
    };

    /**
     *芝麻の認証結果をサーバーに送信
     */
    private void commitParameterToZM(String returnParameters) {
        // Hides the dialog on any reply. Only a success status opens BasisInfosActivity, carrying
        // the name and ID number currently shown in the text views.
        WalletVolleyHandler.getInstance().commitZMResult(returnParameters, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                hideLoadingDialog();
                BaseBean bean = (BaseBean) response;
                if (bean.getResponseStatus() != AbsBaseBean.ResponseStatus.SUCCESS) {
                    return;
                }
                Intent intent = new Intent(BasisZMInfoActivity.this, BasisInfosActivity.class);
                intent.putExtra("name", ((TextView) findViewById(R.id.tv_basis_name)).getText().toString());
                intent.putExtra("idcard", ((TextView) findViewById(R.id.tv_basis_idcard)).getText().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the credit SDK before this screen's own handling, including
        // results of activities the SDK may start during authenticate.
        CreditApp.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTO_ID_CARD:
                    /** 身份证扫描完成后,得到照片(包括身份证人像图、身份证正体), 上传照片给服务端 */
                    byte[] idCardImgData = data.getByteArrayExtra("idcardImg");
                    byte[] selfiePhotoImgData = data.getByteArrayExtra("portraitImg");

                    File tempIdCard = SDCardUtils.saveImageToDisk(idCardImgData, "tempIdCardImg.jpg");
                    File selfiePhoto = SDCardUtils.saveImageToDisk(selfiePhotoImgData, "portraitImg.jpg");
                    new SysPreferenceHelper().putIDCardFilePath(selfiePhoto.getAbsolutePath());
                    //上传身份证图片(获取名字和身份证号)
                    uploadIdCardScanedInfo(tempIdCard.getAbsolutePath());
                    // 上传照片给七牛服务器
                    getQiniuTokenAndUpload(idCardImgData);
                    break;

                case REQUEST_CODE_SUCCESS:
                    finish();
                    break;
            }
        }
    }

    /**
     * @param tempIdCardPath 身份证图片路径,用于识别名字和身份证号
     */
    private void uploadIdCardScanedInfo(String tempIdCardPath) {
        /** 得到图片文件的路径和文件名,用于上传数据 **/
        List<String> fileList = new ArrayList<>();
        // fileList and fileNameList are paired by index: the card image goes out as the multipart
        // field "image".
        List<String> fileNameList = new ArrayList<>();
        fileList.add(tempIdCardPath);
        fileNameList.add("image");

        // The recognition API is authenticated with the key and secret sent as ordinary form
        // parameters beside the file.
        Map<String, Object> params = new HashMap<>();
        /** 初始化请求数据 **/
        params.put("api_key", HttpRequestBase.ID_CARD_APP_KEY);
        params.put("api_secret", HttpRequestBase.ID_CARD_SECRET);
        /** 为文件上传建立一个异步任务,直接在子线程中执行 **/
        MultiUploadImageAsync task = new MultiUploadImageAsync(HttpRequestBase.ID_CARD_API, fileList, fileNameList, params, new IDCardsBean(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                IDCardsBean cardsBean = (IDCardsBean) response;
                ((TextView) findViewById(R.id.tv_basis_name)).setText(cardsBean.getName());
                ((TextView) findViewById(R.id.tv_basis_idcard)).setText(cardsBean.getIdCardNo());

                // 年龄１８〜３５歳　判断
                if (cardsBean.getAge() > 35 || cardsBean.getAge() < 18) {
                    ToastUtils.showToast(R.string.basis_contact_age_not_match, false);
                    findViewById(R.id.btn_basis_info).setClickable(false);
                    findViewById(R.id.btn_basis_info).setBackgroundResource(R.drawable.gray_btn_round_selector);
                } else {
                    findViewById(R.id.btn_basis_info).setClickable(true);
                    findViewById(R.id.btn_basis_info).setBackgroundResource(R.drawable.blue_btn_round_selector);
                }
            }
        });
        // The upload task is a Runnable started on its own thread rather than through an executor.
        Thread authThread = new Thread(task);
        authThread.start();     // uploading
    }

    /**
     *获取七牛token并上传
     */
    private void getQiniuTokenAndUpload(final byte[] idCardImgData) {
        // The upload needs a storage token, so the token request comes first and the byte upload
        // runs from its callback.
        CardsVolleyHandler.getInstance().getQiniuToken(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T response) {
                QiniuTokenBean bean = (QiniuTokenBean) response;
                uploadIdCardToQiniu(idCardImgData, bean.getQiniuToken());
            }
        });
    }

    private void uploadIdCardToQiniu(final byte[] idCardImgData, String qiniuToken) {
        CardsVolleyHandler.getInstance().uploadImgToQiniu(idCardImgData, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only an HTTP 200 saves the image URL, built from the returned key, into
                // preferences; any other status leaves the stored URL unchanged.
                if (info.statusCode == 200) {
                    //将七牛上传后的Url保存到SharedPreference,身份证Url
                    String idCardQiniuUrl = "https://img.cdn.example/" + key;
                    new SysPreferenceHelper().putQiniuIdcardUrl(idCardQiniuUrl);
                    LogUtils.i("qiniu_url", idCardQiniuUrl);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the credit SDK instance obtained in onCreate.
        CreditApp.destroy();
    }
}
