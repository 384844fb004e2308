/*
 * Runs the face-verification screen: the button first launches a liveness capture, and once a best
 * face image comes back it is saved to storage, shown, and sent to Qiniu in the background, after
 * which the same button opens a confirmation dialog that uploads the saved file with signed
 * parameters. The field faceAuthResultStr decides which of the two actions a click takes; it stays
 * empty until takeFaceInfo fills it. faceFile, assigned in the same step, is what the confirmation
 * later uploads, so a capture must succeed before a commit is possible. onCreate also starts a
 * background license fetch for the liveness library. A successful commit sets RESULT_OK with a
 * goback extra, opens MainActivity and finishes this screen.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.megvii.licensemanager.Manager;
import com.megvii.liveness.LivenessActivity;
import com.megvii.liveness.util.ConUtil;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.cards.FaceAuthBean;
import com.norsanor.xiaokaihua.bean.cards.FaceTokenBean;
import com.norsanor.xiaokaihua.bean.common.QiniuTokenBean;
import com.norsanor.xiaokaihua.dialog.CommitDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MultiUploadImageAsync;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.SDCardUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：人脸识别界面
 */

public class BasisFaceActivity extends BaseActivity {

    private TextView mPromptTv;

    private Button mButton;

    private ImageView mFaceImg;

    private String mFaceToken;

    /**
     * Empty until a capture yields a best image; while empty a click starts capture, otherwise it
     * opens the commit dialog.
     */
    private String faceAuthResultStr;

    /**
     * Saved best-face image from the latest capture; it is assigned in the same branch that fills
     * faceAuthResultStr, which is why the commit dialog can use it.
     */
    private File faceFile;

    /**
     * Qiniu address of the captured image; it is set only when the Qiniu upload reports status
     * 200, so it stays null if the token request or the upload fails.
     */
    private String faceQiniuUrl;

    private final int REQUEST_CODE_ADD_CARD = 243;

    private final int REQUEST_CODE_FACE_AUTH = 32434;

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String OS_TYPE = "Android";

    static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"};

    /**
     * Starts this screen for a result; name and idcard travel as extras, and after a successful
     * commit the caller receives RESULT_OK with goback set to true under reqCode.
     */
    public static void startBasisFaceActivity(Activity activity, String name, String idcard, int reqCode) {
        Intent intent = new Intent(activity, BasisFaceActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idcard", idcard);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public int initContentID() {
        return R.layout.basis_face_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basis_face_activity);
        initView();
        // The license fetch runs on its own thread, so onCreate does not block on the network.
        livenessNetWorkWarranty();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        mPromptTv = (TextView) findViewById(R.id.tv_basis_face_pre_prompt);
        mButton = (Button) findViewById(R.id.btn_basis_face);
        mButton.setOnClickListener(this);
        mFaceImg = (ImageView) findViewById(R.id.iv_basis_face_pre_prompt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_basis_face:
                if (canUsedCamera()) {                      //此方法判断是否有拍照的权限，有继续走
                    // faceAuthResultStr doubles as the state flag: empty means no capture yet, so
                    // the liveness screen is started and its result comes back through
                    // onActivityResult under REQUEST_CODE_FACE_AUTH.
                    if (TextUtils.isEmpty(faceAuthResultStr)) {

                        Intent intent = new Intent(this, LivenessActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FACE_AUTH);
                    } else {
                        //人脸数据提交
                        showSelectDialog();

                    }
                }
                break;
        }
    }

    /**
     * 展示提交对话框
     */
    private void showSelectDialog() {
        // Screen density is passed to CommitDialog for sizing; the confirm callback uploads
        // faceFile through uploadFaceImageInfo.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        CommitDialog commitFaceDialog = new CommitDialog(this, metric.density, "取消", "提交", "确认提交", "请确认提交的信息无误，提交审核后将无法修改", new CommitDialog.OnClickCompleted() {
            @Override
            public void onSuccess() {
                uploadFaceImageInfo(faceFile.getAbsolutePath());
            }
        });
        commitFaceDialog.show();
    }

    /**
     * 判断是否有拍照权限
     */
    @SuppressWarnings("deprecation")
    private boolean canUsedCamera() {
        // Probes by really opening and releasing the default camera: a denied permission, a camera
        // held elsewhere, or a null from Camera.open, which makes setPreviewCallback throw, all
        // land in the catch, show a toast and return false.
        boolean isCanUse = true;
        Camera mCamera;
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(null);
            mCamera.release();
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast("没有拍照权限", true);
            isCanUse = false;
        }
        return isCanUse;
    }

    /**
     * 提交人脸认证
     */
    private void commitFaceInfos() {
        showLoadingDialog();
        CardsVolleyHandler.getInstance().commitFaceInfos(mFaceToken, faceAuthResultStr, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                BaseBean baseBean = (BaseBean) t;
                if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    uploadIDImgBankImgFaceImg();                //上传认证图片
                } else {
                    hideLoadingDialog();
                }
            }
        });

    }

    /**
     * 上传身份证图片、银行卡图片、正脸图片
     */
    private void uploadIDImgBankImgFaceImg() {
        CardsVolleyHandler.getInstance().uploadIDImgBankImgFaceImg(new SysPreferenceHelper().getQiniuIdcardUrl(""), faceQiniuUrl, faceQiniuUrl, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                BaseBean baseBean = (BaseBean) t;
                if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    MainActivity.startMainActivity(BasisFaceActivity.this, 1);    //认证成功跳转到主界面
                    finish();
                } else {
                    hideLoadingDialog();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so backing out of capture leaves the earlier
        // state and button text unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_FACE_AUTH:
                takeFaceInfo(data);
                break;
        }
    }

    /**
     * 处理人脸识别返回的信息
     */
    private void takeFaceInfo(Intent data) {
        // The liveness screen reports a success flag and a JSON string under faceIdData; Gson
        // parses that JSON into FaceIDDataStruct, whose images map holds the frames by name.
        boolean success = data.getBooleanExtra("success", false);
        if (success) {
            String faceIdData = data.getStringExtra("faceIdData");// 完全版加密串
            LogUtils.i("onActivityResult", "faceIdData-------------" + faceIdData);
            FaceIDDataStruct faceIDDataStruct = new Gson().fromJson(faceIdData, FaceIDDataStruct.class);

            if (faceIDDataStruct == null) {
                LogUtils.i("takeFaceInfo", "faceIDData is empty--------------");
            } else {

                // Only the image_best frame is used, and it is also kept in the bytes field.
                bytes = faceIDDataStruct.images.get("image_best");

                // An absent or empty frame only logs, leaving faceAuthResultStr empty so the next
                // click starts capture again.
                if (bytes != null && bytes.length != 0) {
                    File file = SDCardUtils.saveImageToDisk(bytes, "image_best.jpg");
                    faceFile = file;
                    ((TextView) findViewById(R.id.tv_basis_face_bottom_prompt)).setText(R.string.basis_face_auth_success);

                    // Starts the token-then-upload chain to Qiniu; nothing here waits for it, so
                    // faceQiniuUrl is filled in later by uploadFaceImg.
                    getQiniuTokenAndUpload(faceIDDataStruct.images.get("image_best"));

                    mButton.setText(R.string.basis_face_commit);
                    // Setting this flips the next click to the commit dialog.
                    faceAuthResultStr = getString(R.string.basis_face_auth_success);
                    Bitmap faceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    mFaceImg.setImageBitmap(faceBitmap);
                    // authFailed here only writes the shoot_failed2 string into the prompt in
                    // normal_color.
                    authFailed(getResources().getString(R.string.basis_face_shoot_failed2));
                } else {
                    LogUtils.i("takeFaceInfo", "image_best----------------is null");
                }
            }

        } else {
            // A failed capture changes only the prompt; the flag stays empty so another attempt is
            // possible.
            authFailed(getResources().getString(R.string.basis_face_shoot_failed));
        }
    }

    /**
     * Shared prompt writer for every outcome: it replaces the prompt text and resets its colour to
     * normal_color.
     */
    private void authFailed(String failedInfo) {
        mPromptTv.setText(failedInfo);
        mPromptTv.setTextColor(getResources().getColor(R.color.normal_color));
    }

    /**
     * Raw image_best bytes from the latest capture.
     */
    byte[] bytes;

    /**
     * 上传拍摄的脸部照片
     *
     * @param file image file path
     */
    private void uploadFaceShootInfo(String file) {

        List<String> filePath = new ArrayList<>();
        List<String> fileName = new ArrayList<>();

        filePath.add(file);
        fileName.add("image");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("api_key", HttpRequestBase.ID_CARD_APP_KEY);
        params.put("api_secret", HttpRequestBase.ID_CARD_SECRET);

        MultiUploadImageAsync imageAsync = new MultiUploadImageAsync(HttpRequestBase.FACE_DETECT, filePath, fileName, params, new FaceTokenBean(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                FaceTokenBean bean = (FaceTokenBean) t;

                if (TextUtils.isEmpty(bean.getToken())) {
                    ToastUtils.showToast(bean.getMessage(), false);
                    authFailed(getResources().getString(R.string.basis_face_shoot_failed));
                    hideLoadingDialog();
                } else {
                    authFailed(getResources().getString(R.string.basis_face_shoot_failed2));
                    mPromptTv.setText("");
                    mFaceToken = bean.getToken();
                    requestFaceAuth();
                }

            }
        });

        new Thread(imageAsync).start();

    }

    /**
     * 上传人脸图片
     *
     * @param file image file path
     */
    private void uploadFaceImageInfo(String file) {

        // The two lists are parallel: index 0 pairs the file path with the multipart field name
        // file.
        List<String> filePath = new ArrayList<>();
        List<String> fileName = new ArrayList<>();

        filePath.add(file);
        fileName.add("file");

        // Base client fields plus action 4000_003 must all be in the map before signParams runs,
        // because the signature covers only the keys present at that moment.
        Map<String, Object> params = getBaseMapParams();
        params.put("action", "4000_003");
        //签名
        signParams(params);

        // The upload task is started on a plain thread; its response is parsed into BaseBean and
        // handed to the callback below.
        MultiUploadImageAsync imageAsync = new MultiUploadImageAsync(HttpRequestBase.FACE_UPLOAD, filePath, fileName, params, new BaseBean(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                Intent intent = new Intent();

                BaseBean bean = (BaseBean) t;

                // On success the button and flag are set to the committed state, RESULT_OK with
                // goback=true is set for the caller, MainActivity opens with 1 and this screen
                // finishes; on failure only the failure prompt is shown, so the user can confirm
                // again.
                if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    ToastUtils.showToast(bean.getMessage(), false);
                    hideLoadingDialog();

                    mButton.setText(R.string.basis_face_commit);
                    faceAuthResultStr = getString(R.string.basis_face_auth_success);
                    mPromptTv.setText("");
                    ToastUtils.showToast("提交成功", false);
                    intent.putExtra("goback", true);
                    setResult(RESULT_OK, intent);
                    MainActivity.startMainActivity(BasisFaceActivity.this, 1);
                    finish();
                } else {
                    authFailed(getResources().getString(R.string.basis_face_shoot_failed));
                }

            }
        });

        new Thread(imageAsync).start();

    }

    public Map<String, Object> getBaseMapParams() {
        // Collects the client identity fields sent with the signed upload: app version name and
        // code, OS release, device id, stored token and user id, app key, channel, OS type and
        // push id. Keys written twice (appVer, appVersion, deviceId) receive the same value both
        // times, so the map holds one entry each.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appVer", PackageUtils.getCurrentVersionName());
        map.put("appVersion", String.valueOf(PackageUtils.getCurrentVersionCode()));
        map.put("version", Build.VERSION.RELEASE);
        map.put("deviceId", PackageUtils.getDeviceId());
        map.put("token", new AccountPreferenceHelper().getToken());
        map.put("userId", new AccountPreferenceHelper().getUserId());

        map.put("appKey", APP_KEY);
        map.put("appVer", PackageUtils.getCurrentVersionName());
        map.put("appVersion", String.valueOf(PackageUtils.getCurrentVersionCode()));
        map.put("channelId", JiXinwangApplication.getInstance().getChannelIdCode());
        map.put("osType", OS_TYPE);
        map.put("deviceId", PackageUtils.getDeviceId());
        map.put("jpushId", new SysPreferenceHelper().getJPushId());

        return map;
    }

    /* 对参数排序并签名 */
    protected Map<String, Object> signParams(Map<String, Object> paramMap) {
        // Builds APP_SECRET, then each key followed by its value in ascending key order, then
        // APP_SECRET again, URL-encodes that as UTF-8, hashes it with StringUtils.MD5encrypt and
        // stores the result under sign. Example: with b=2 and a=1 the string is S + "a1b2" + S,
        // where S is APP_SECRET.
        try {
            List<String> keys = new ArrayList<String>(paramMap.keySet());
            Collections.sort(keys);
            StringBuffer sb = new StringBuffer();
            sb.append(APP_SECRET);
            for (String key : keys) {
                // A contacts key, if present, is left out of the signed string while still being
                // sent with the request.
                if (!key.equals("contacts")) {
                    sb.append(key);
                    // An empty value contributes only its key; a null value throws on toString,
                    // and only UnsupportedEncodingException is caught here.
                    if (StringUtils.isEmpty(paramMap.get(key).toString())) {
                        sb.append("");
                    } else {
                        sb.append(paramMap.get(key));
                    }
                }
            }
            sb.append(APP_SECRET);
            // trim strips whitespace only at the two ends of the whole string, so spaces inside
            // values are kept and then encoded.
            String paramString = URLEncoder.encode(sb.toString().trim(), "UTF-8");
            String sign = StringUtils.MD5encrypt(paramString);
            // sign is added after hashing, so it is not part of its own input; signing the same
            // map again would include the old sign.
            paramMap.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramMap;
    }

    /**
     * 请求进行人脸验证
     */
    private void requestFaceAuth() {
        CardsVolleyHandler.getInstance().faceAuth(getIntent().getStringExtra("idcard"),
                getIntent().getStringExtra("name"), mFaceToken, new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {

                        hideLoadingDialog();
                        FaceAuthBean bean = (FaceAuthBean) t;

                        if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            faceAuthResultStr = bean.getFaceAuthResponse();

                            mButton.setText(R.string.basis_face_commit);
                        } else {
                            authFailed(bean.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取Qiniu token并上传图片
     */
    private void getQiniuTokenAndUpload(final byte[] faceDataBytes) {

        // Two-step upload: fetch a Qiniu upload token, then send the captured bytes with it from
        // the callback.
        CardsVolleyHandler.getInstance().getQiniuToken(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                QiniuTokenBean bean = (QiniuTokenBean) t;
                // 上传
                uploadFaceImg(faceDataBytes, bean.getQiniuToken());
            }
        });

    }

    /**
     * 上传图片，成功后记录图片地址
     */
    private void uploadFaceImg(byte[] idCardImgData, String qiniuToken) {

        // On completion, the key Qiniu returns is appended to a fixed base to form faceQiniuUrl;
        // any status other than 200 leaves that field as it was.
        CardsVolleyHandler.getInstance().uploadImgToQiniu(idCardImgData, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.statusCode == 200) {
                    faceQiniuUrl = "http://img.cdn.example/" + key;
                }
            }
        });

    }

    /**
     * 在开始App，活体检测之前进行一次网络权证，只需要进行一次，网络请求成功保存授权之后，之后的校验都是校验的本地文件授权策略
     */
    private void livenessNetWorkWarranty() {
        // The UUID is read on the calling thread and captured as final for the worker thread.
        final String uuid = ConUtil.getUUIDString(this);

        new Thread(new Runnable() {

            @Override
            public void run() {
                Manager manager = new Manager(BasisFaceActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(BasisFaceActivity.this);
                // The liveness license manager is registered on the Manager before the network
                // license call is made.
                manager.registerLicenseManager(licenseManager);
                // 此处是在非UI线程中调用，可以耗时，更新本地的licence
                manager.takeLicenseFromNetwork(uuid);
            }
        }).start();
    }
}
