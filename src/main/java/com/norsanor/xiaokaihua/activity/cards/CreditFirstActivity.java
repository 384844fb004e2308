/*
 * Runs the first step of credit authorization: the user scans an ID card, the recognized name and
 * number fill the form, and the submit button sends them to the server before moving on. onCreate
 * shows the cached name and ID number, then one second later requests a scan license on a worker
 * thread, loads the served cities and starts background location. onResume fetches nextAuthStep
 * from the server, and onClick uses it, together with the name and idCard values cached through
 * SharedUtil, to choose between resubmitting, opening the web verification page or opening the
 * face step. A scan result returns through onActivityResult, which saves the images, sends the
 * card image for recognition and uploads it to cloud storage. Submission chains two requests, and
 * success of the second opens a web page whose OK result finishes this activity.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.megvii.id.IDCardScanActivity;
import com.megvii.id.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.CreditBean;
import com.norsanor.xiaokaihua.bean.cards.IDCardsBean;
import com.norsanor.xiaokaihua.bean.cards.SupportCityBean;
import com.norsanor.xiaokaihua.bean.cards.ZhimaBean;
import com.norsanor.xiaokaihua.bean.common.CitiesBean;
import com.norsanor.xiaokaihua.bean.common.QiniuTokenBean;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MultiUploadImageAsync;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.SDCardUtils;
import com.norsanor.xiaokaihua.utils.SharedUtil;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授信第一步：基本信息录入页面
 */
public class CreditFirstActivity extends BaseActivity {
    /**
     * Same object as this activity, set in onCreate; used as the context for every SharedUtil read
     * and write.
     */
    private Context mContext;
    private TextView mIdCard, supportcity, mName;
    private SupportCityBean cityBean;
    /**
     * Request code for the web verification pages; an OK result under it finishes this activity.
     */
    private static final int REQUEST_CODE_SUCCESS = 652;
    private static final int INTO_BANK = 100;//进行银行卡识别
    private static final int INTO_ID_CARD = 101;//进行身份证识别
    /**
     * Address recognized from the scanned card; null until a scan response arrives, and replaced
     * by an empty string before submission.
     */
    private String mIDCardAddress;
    /**
     * Response of the first submission request, stored by commitBasisInfos' callback.
     */
    private BaseBean baseBean;

    /**
     * Text form of nextAuthStep, used only in a log line.
     */
    private String step;
    /**
     * Next authorization step reported by the server in onResume; it stays null until that
     * response arrives, and then none of the step comparisons in onClick match.
     */
    private CreditBean.NextAuthStep nextAuthStep;
    /**
     * Response of the second submission request, whose invoke URL opens the next web page.
     */
    private ZhimaBean zhimaBean;


    /**
     * Platform permission names, grouped by purpose in the inline comments.
     */
    static final String[] PERMISSION = new String[]
            {
                    //外部存储--写入权限
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    //外部存储--读取权限
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    //读取手机状态
                    android.Manifest.permission.READ_PHONE_STATE,
                    //定位
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    //拍照
                    android.Manifest.permission.CAMERA,
                    //访问网络状态、wifi状态
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.CHANGE_WIFI_STATE,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    //联系人
                    android.Manifest.permission.READ_CONTACTS,
                    android.Manifest.permission.WRITE_CONTACTS,

                    android.Manifest.permission.CALL_PHONE,
                    android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            };


    /**
     * Layout id handed to BaseActivity; onCreate also sets the same layout itself.
     */
    @Override
    public int initContentID() {
        return R.layout.activity_creditfirst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_creditfirst);
        initView();
        // The license request, city list and location start are posted to the application's
        // handler and run one second after creation.
        JiXinwangApplication.getInstance().getHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                idCardNetWorkWarranty();
                getAvailableCities();
                JiXinwangApplication.getInstance().startLocInBackGround();
            }
        }, 1000);
    }

    /**
     * Finds the name, ID number and city views, routes the scan row and submit button to onClick,
     * and fills the form from the cached name and idCard values.
     */
    private void initView() {
        TitleView titleView = ((TitleView) findViewById(R.id.title_view));
        mName = (TextView) findViewById(R.id.tv_basis_name);
        mIdCard = (TextView) findViewById(R.id.tv_basis_idcard);
        supportcity = (TextView) findViewById(R.id.tv_supportcity);
        titleView.setLeftTextClickToBack(this);

        findViewById(R.id.btn_basis_info).setOnClickListener(this);
        findViewById(R.id.ll_basis_name).setOnClickListener(this);

        AccountPreferenceHelper preferenceHelper = new AccountPreferenceHelper();
        // Without a stored login token the name is cleared here, but the two lines after this
        // block set both fields from the cache in every case.
        if (StringUtils.isEmpty(preferenceHelper.getToken())) {
            mName.setText("");
            mIdCard.setText(SharedUtil.getString(mContext, "idCard").toString());
        }
        mName.setText(SharedUtil.getString(mContext, "name").toString());
        mIdCard.setText(SharedUtil.getString(mContext, "idCard").toString());


    }

    //获取服务城市的名称
    private void getAvailableCities() {
        // Builds the served-cities notice from the server's list; on a failed response the notice
        // is left unchanged.
        WalletVolleyHandler.getInstance().getOpenedCities(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                CitiesBean citiesBean = (CitiesBean) t;
                if (citiesBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {

                    //LoadingDialog隐藏
                    hideLoadingDialog();

                    // Names are joined with a list separator and the last one gets a region
                    // suffix; for cities A and B the text becomes A、B地区.
                    String citiesItemName = "";
                    for (int i = 0; i < citiesBean.getCityEntries().size(); i++) {
                        String name = citiesBean.getCityEntries().get(i).getCityName();///获取的name

                        if (i == citiesBean.getCityEntries().size() - 1) {
                            citiesItemName += name.substring(0, name.length()) + "地区";
                        } else {
                            citiesItemName += name.substring(0, name.length()) + "、";
                        }
                        // The notice is rebuilt on every pass, so the text left on screen is the
                        // one built on the final pass, from the full list.
                        if (!TextUtils.isEmpty(citiesItemName)) {
                            supportcity.setVisibility(View.VISIBLE);
                            String tip = "目前只支持" + citiesItemName + "在校大学生哦";
                            SpannableStringBuilder builder = new SpannableStringBuilder(tip);
                            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.text_color_gray_normal));
                            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.normal_color));

                            // The prefix before the city text is five characters long, so the
                            // second span, from 5 to length + 5, covers exactly the joined names;
                            // for A、B地区 (5 characters) it runs from 5 to 10, while the first span
                            // colors indices 0 to 3.
                            builder.setSpan(foregroundColorSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(foregroundColorSpan2, 5, citiesItemName.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            supportcity.setText(builder);
                        }
                    }


                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            // The scanner opens only after a test camera open succeeds; its result arrives in
            // onActivityResult under INTO_ID_CARD.
            case R.id.ll_basis_name: {
                if (canUsedCamera()) {

                    Intent localIntent = new Intent(CreditFirstActivity.this, IDCardScanActivity.class);
                    localIntent.putExtra("side", 0);
                    localIntent.putExtra("isvertical", true);
                    startActivityForResult(localIntent, INTO_ID_CARD);

                }

            }
            break;
            case R.id.btn_basis_info:
                // When both cached values are empty, the next step alone decides the action;
                // otherwise the form is compared with the cache first.
                if (TextUtils.isEmpty(SharedUtil.getString(mContext, "name")) &&
                        TextUtils.isEmpty(SharedUtil.getString(mContext, "idCard"))) {
                    // The first two steps resubmit the form, the third opens the verification web
                    // page with the user id and token as query parameters, and the fourth opens
                    // the face step.
                    if (nextAuthStep == CreditBean.NextAuthStep.UPTO_First) {
                        commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());

                    } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Second) {
                        commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());
                    } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Three) {
                        String zhimaUrl = "https://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + new AccountPreferenceHelper().getUserId() + "&token=" + new AccountPreferenceHelper().getToken();
                        CreditSecondWebviewActivity.startWebViewActivity(this, zhimaUrl, REQUEST_CODE_SUCCESS);

                    } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Four) {

                        Intent intent = new Intent(this, BasisFaceActivity.class);
                        startActivity(intent);
                    } else {
                        Log.e("tag", "出错了。。。。。");
                    }

                } else {

                    Log.e("tag", "判断的缓存的name=" + SharedUtil.getString(mContext, "name"));
                    Log.e("tag", "判断的缓存的idcard=" + SharedUtil.getString(mContext, "idCard"));
                    // For an unchanged form the step dispatch matches the one above, except that
                    // the face step also finishes this activity.
                    if ((mName.getText().toString()).equals(SharedUtil.getString(mContext, "name"))
                            && (mIdCard.getText().toString()).equals(SharedUtil.getString(mContext, "idCard"))) {

                        if (nextAuthStep == CreditBean.NextAuthStep.UPTO_First) {
                            commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());

                        } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Second) {
                            commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());
                        } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Three) {
                            String zhimaUrl = "https://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + new AccountPreferenceHelper().getUserId() + "&token=" + new AccountPreferenceHelper().getToken();
                            CreditSecondWebviewActivity.startWebViewActivity(this, zhimaUrl, REQUEST_CODE_SUCCESS);

                        } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Four) {
                            Intent intent = new Intent(this, BasisFaceActivity.class);

                            startActivity(intent);
                            finish();

                        }
                    } else {
                        // For an edited form the new values are cached first, and every known step
                        // then resubmits the form, so the server receives the edited name and
                        // number.
                        SharedUtil.putString(mContext, "name", mName.getText().toString());
                        SharedUtil.putString(mContext, "idCard", mIdCard.getText().toString());
                        if (nextAuthStep == CreditBean.NextAuthStep.UPTO_First || nextAuthStep == CreditBean.NextAuthStep.UPTO_Second) {
                            commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());

                        } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Three) {
                            commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());

                        } else if (nextAuthStep == CreditBean.NextAuthStep.UPTO_Four) {
                            commitBasisInfos(mName.getText().toString(), mIdCard.getText().toString());

                        }
                    }
                }


                //提交后在回调中去进入芝麻信用测试
                break;
            default:
        }
    }

    /**
     * @Description:检测权限是否开放
     */
    private boolean canUsedCamera() {
        // Probes camera access by opening and at once releasing the default camera; any exception,
        // such as a denied permission, a busy camera or a null camera on a device without one,
        // shows a toast and returns false.
        boolean isCanUse = true;
        try {
            Camera mCamera = Camera.open(); // 可能会抛异常
            mCamera.setPreviewCallback(null);
            mCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("没有拍照权限，请检查是否开起相机权限", true);
            isCanUse = false;
        }
        return isCanUse;
    }

    private void getCityName() {
        CardsVolleyHandler.getInstance().getCity(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // Stores the server's supported-city response for this activity.
                cityBean = (SupportCityBean) t;
            }
        });
    }

    /**
     * 提交用户个人基本信息（姓名、身份证号）
     */
    private void commitBasisInfos(String name, String idCardNo) {

        // Either field empty stops here with a toast, before any dialog is shown or request sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCardNo)) {
            ToastUtils.showToast(R.string.basis_info_null_empty, false);//让用户要提交信息
            return;
        }
        showLoadingDialog();

        // Without a completed scan the request carries an empty address.
        if (mIDCardAddress == null) {
            mIDCardAddress = "";

        }

        // The values sent are read again from the views rather than from the parameters; every
        // caller passes the text of these same views.
        CardsVolleyHandler.getInstance().commitBasisInfos2(((TextView) findViewById(R.id.tv_basis_name)).getText().toString(),
                ((TextView) findViewById(R.id.tv_basis_idcard)).getText().toString(), mIDCardAddress, new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        baseBean = (BaseBean) t;
                        if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {

                            // The loading dialog is hidden once the first request succeeds, before
                            // the second request starts.
                            hideLoadingDialog();

                            // The second request runs only after the first succeeds; its response
                            // carries the URL of the next verification page.
                            CardsVolleyHandler.getInstance().commitFirstStep(((TextView) findViewById(R.id.tv_basis_name)).getText().toString(),
                                    ((TextView) findViewById(R.id.tv_basis_idcard)).getText().toString(), new AbsHttpRequest.TaskCallBack() {
                                        @Override
                                        public <T> void callback(T t) {

                                            // The submitted values are cached whatever the outcome
                                            // of this request, so a later click with the same form
                                            // takes the unchanged-form branch in onClick.
                                            SharedUtil.putString(mContext, "name", ((TextView) findViewById(R.id.tv_basis_name)).getText().toString());
                                            SharedUtil.putString(mContext, "idCard", ((TextView) findViewById(R.id.tv_basis_idcard)).getText().toString());


                                            zhimaBean = (ZhimaBean) t;
                                            if (zhimaBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {

                                                // The next page opens with the server-supplied URL
                                                // under REQUEST_CODE_SUCCESS, so its OK result
                                                // finishes this activity.
                                                String invokeUrl = zhimaBean.getInvokeURL();
                                                Uri uri = Uri.parse(invokeUrl);
                                                String title = uri.getQueryParameter("title");

                                                mName.setText(SharedUtil.getString(mContext, "name").toString());
                                                mIdCard.setText(SharedUtil.getString(mContext, "idCard").toString());
                                                Log.e("tag", "invorel=" + invokeUrl);
                                                CreditSecondWebviewActivity.startWebViewActivity(CreditFirstActivity.this, invokeUrl, REQUEST_CODE_SUCCESS);
                                            } else {
                                                // On failure the server message and a fixed string
                                                // are shown as toasts, and the dialog opened by
                                                // showLoadingDialog is dismissed.
                                                ToastUtils.showToast(zhimaBean.getMessage(), false);
                                                mLoadingDlg.dismiss();
                                                ToastUtils.showToast(R.string.basis_contact_age_not_yes1, false);
                                                ToastUtils.showToast(zhimaBean.getMessage(), false);

                                            }
                                        }
                                    });
                        } else {
                            // Failure of the first request ends the chain here; the second request
                            // is never sent.
                            ToastUtils.showToast(baseBean.getMessage(), false);
                            mLoadingDlg.dismiss();
                            ToastUtils.showToast(R.string.basis_contact_age_not_yes1, false);
                            ToastUtils.showToast(baseBean.getMessage(), false);

                        }
                    }
                });


    }

    /**
     * Requests the ID-card quality license for this device's UUID on a new thread, keeping the
     * network exchange off the main thread.
     */
    private void idCardNetWorkWarranty() {
        final String uuid = Util.getUUIDString(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(CreditFirstActivity.this);
                IDCardQualityLicenseManager idcardqualityman = new IDCardQualityLicenseManager(CreditFirstActivity.this);
                // The quality license manager is registered before the network fetch, so the
                // fetched license reaches it.
                manager.registerLicenseManager(idcardqualityman);

                manager.takeLicenseFromNetwork(uuid);
            }
        }).start();
    }

    /**
     * Posts the saved card image as the multipart field image, with the key and secret constants
     * as form values, to the recognition API on a new thread; the parsed IDCardsBean fills the
     * form.
     */
    private void uploadIdCardScanedInfo(String idcardFilePath) {
        final List<String> idcardFiles = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        idcardFiles.add(idcardFilePath);
        keys.add("image");
        Map<String, Object> values = new HashMap<>();
        values.put("api_key", HttpRequestBase.ID_CARD_APP_KEY);
        values.put("api_secret", HttpRequestBase.ID_CARD_SECRET);
        MultiUploadImageAsync multiUploadImageAsync = new MultiUploadImageAsync(
                HttpRequestBase.ID_CARD_API, idcardFiles, keys, values, new IDCardsBean(),
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        IDCardsBean bean = (IDCardsBean) t;
                        ((TextView) findViewById(R.id.tv_basis_name)).setText(bean.getName());
                        ((TextView) findViewById(R.id.tv_basis_idcard)).setText(bean.getIdCardNo());
                        // Kept for commitBasisInfos, which sends it together with the name and
                        // number.
                        mIDCardAddress = bean.getAddress();
                        // Zero is tested first, so it only shows a toast and leaves the button as
                        // it was; ages outside 1 to 100 disable and gray the submit button, and
                        // any other age, for example 20, re-enables it with the blue style.
                        if (bean.getAge() == 0) {
                            //身份信息有误
                            ToastUtils.showToast(R.string.basis_contact_age_not_yes, false);
                        } else if (bean.getAge() > 100 || bean.getAge() < 1) {
                            //年龄不在1到100岁之间
                            ToastUtils.showToast(R.string.basis_contact_age_not_match, false);
                            findViewById(R.id.btn_basis_info).setClickable(false);
                            findViewById(R.id.btn_basis_info).setBackgroundResource(R.drawable.gray_btn_round_selector);
                        } else {
                            findViewById(R.id.btn_basis_info).setClickable(true);
                            findViewById(R.id.btn_basis_info).setBackgroundResource(R.drawable.blue_btn_round_selector);
                        }

                    }
                });
        new Thread(multiUploadImageAsync).start();
    }


    /**
     * The upload starts from the token callback with the same bytes, so it never begins before a
     * token response arrives.
     */
    private void getQiniuTokenAndUpload(final byte[] idcardImgData) {
        CardsVolleyHandler.getInstance().getQiniuToken(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                QiniuTokenBean bean = (QiniuTokenBean) t;
                uploadIdCardToQiniu(idcardImgData, bean.getQiniuToken());
            }
        });

    }

    private void uploadIdCardToQiniu(byte[] idcardImgData, String token) {
        CardsVolleyHandler.getInstance().uploadImgToQiniu(idcardImgData, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only a 200 status stores the image URL, built from the upload key, in
                // SysPreferenceHelper; other statuses are ignored.
                if (info.statusCode == 200) {
                    String url = "https://img.wallet.example/" + key;
                    new SysPreferenceHelper().putQiniuIdcardUrl(url);
                    LogUtils.i("qiniu_url", url);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, such as a cancelled scan or a closed web page, are ignored for
        // both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SUCCESS: {
                    this.finish();

                }
                break;

                case INTO_ID_CARD: {
                    // The scanner returns the card image and a portrait image as byte arrays in
                    // the result extras.
                    byte[] idcardImg = data.getByteArrayExtra("idcardImg");
                    byte[] portraitImg = data.getByteArrayExtra("portraitImg");
                    File idCardFile = SDCardUtils.saveImageToDisk(idcardImg, "tempIdCardImg.jpg");
                    File portraitImgFile = SDCardUtils.saveImageToDisk(portraitImg, "portraitImg.jpg");//人脸识别比对用

                    SysPreferenceHelper sysPreferenceHelper = new SysPreferenceHelper();
                    // The preference named for the ID-card file receives the portrait path, not
                    // the card image path.
                    sysPreferenceHelper.putIDCardFilePath(portraitImgFile.getAbsolutePath());
                    String idcardFilePath = idCardFile.getAbsolutePath();
                    // Recognition reads the file saved on disk, while the cloud upload uses the
                    // original bytes; the two run independently.
                    uploadIdCardScanedInfo(idcardFilePath);
                    getQiniuTokenAndUpload(idcardImg);

                }
                break;


                default:
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes nextAuthStep on every resume, including returns from the scanner or the web
        // page, so onClick acts on the server's latest step; a failed response keeps the previous
        // value.
        CardsVolleyHandler.getInstance().getCreditInfos(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                CreditBean bean = (CreditBean) t;
                if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    nextAuthStep = bean.getmNextAuthStep();
                    step = nextAuthStep.toString();
                    Log.e("tag", "在第一步授信的请求的步数是哪个=" + step);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the analytics call in onResume, so each visible session is closed when the
        // activity pauses.
        MobclickAgent.onPause(this);
    }

}
