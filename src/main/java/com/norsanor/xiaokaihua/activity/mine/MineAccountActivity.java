/*
 * Shows the signed-in account's name, mobile number and avatar, and reloads them from stored
 * account preferences each time the screen resumes. Taps lead to logout, changing the mobile
 * number, changing or first setting a password, or changing the avatar. Changing the avatar runs
 * as a chain: pick one image, crop it square, read the cropped file into bytes, fetch a Qiniu
 * upload token, upload the bytes, then report the resulting image address to the server and save
 * it locally. The loading dialog opened when the upload starts is closed either by the server's
 * reply or by a failed Qiniu upload. Every click handler reads the shared bean, so initData must
 * have loaded it first.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.multi_image_selector.CropActivity;
import com.multi_image_selector.MultiImageSelectorActivity;
import com.multi_image_selector.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.bean.common.QiniuTokenBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.FileUtils;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.SharedUtil;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人账户界面
 */
public class MineAccountActivity extends BaseActivity {
    private TextView tvUserName, tvUserAccount, tvModifyNo, tvModifyPW;
    private ImageView imgUserLogo;
    private Button btnLogout;
    private Context mContext;
    private final MyHandler myHandler = new MyHandler(this);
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

    @Override
    public int initContentID() {
        return R.layout.activity_mine_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_mine_account);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading account data in onResume rather than onCreate refreshes the shown number and
        // avatar after returning from the modify screens this activity launches.
        initData();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化空间
     */
    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        tvUserName = (TextView) findViewById(R.id.mine_account_name_tv);
        tvUserAccount = (TextView) findViewById(R.id.mine_account_number_tv);
        btnLogout = (Button) findViewById(R.id.btn_balance_logout);
        // The activity is the click listener for every control; onClick dispatches by view id.
        btnLogout.setOnClickListener(this);
        tvModifyNo = (TextView) findViewById(R.id.mine_account_modify_number);
        tvModifyNo.setOnClickListener(this);
        tvModifyPW = (TextView) findViewById(R.id.mine_account_modify_ps);
        tvModifyPW.setOnClickListener(this);
        imgUserLogo = (ImageView) findViewById(R.id.mine_account_image);
        imgUserLogo.setOnClickListener(this);
    }

    public void initData() {
        // getAccountInfos may return null when no account is stored; the views then keep their
        // previous content.
        bean = new AccountPreferenceHelper().getAccountInfos();
        if (bean != null) {
            tvUserAccount.setText(bean.getMobile());
            tvUserName.setText(bean.getName());
            // Shows the stored avatar address, using the default photo drawable and the avatar
            // size from dimens.
            ImageLoader.getInstance().displayImage(bean.getAvatar(), imgUserLogo, ImageLoaderHelper.buildDisplayImageOptionsDefualt(this,
                    R.drawable.mine_photo_default, getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));
        }
    }

    private void logout() {
        showLoadingDialog();
        // Needs bean to be non-null, since its user id identifies the session to end.
        MineVolleyHandler.getInstance().logout(bean.getUserId(), new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The callback assumes the logout request delivers a BaseBean.
                BaseBean baseBean = (BaseBean) t;
                hideLoadingDialog();
                if (baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    ToastUtils.showToast(baseBean.getMessage(), true);
                    AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
                    accountPreferenceHelper.clearAccountInfo();
                    // finish() only schedules closing the screen, so the stored data is still
                    // cleared and observers are still notified by the lines after it.
                    finish();
                    SharedUtil.clearData(mContext);
                    // loginNotify lets observers of the shared CommonObservable react to the
                    // change in login state.
                    CommonObservable.getInstance().loginNotify();
                } else {
                    ToastUtils.showToast(baseBean.getMessage(), true);
                }
            }
        });
    }
   /*******************选取照片*****************/
    private AccountBean bean;
    /**
     * Keeps the last picked image so the picker can reopen with it preselected.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Request codes that let onActivityResult tell a picker result from a crop result.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int CROP_IMAGE = 3;

    /**
     * 选择照片
     */
    private void showPhotoDialog() {
        boolean showCamera = true;
        int maxNum = 1;
        // One image at most, camera entry shown, and selection mode 0 are passed to the picker as
        // extras.
        int selectedMode = 0;
        Intent intent = new Intent(MineAccountActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", showCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 修改头像的方法
     * @param path
     */
    private void upload(final String path) {
        // Receives the uploaded image's web address, not a local file; the server is told about it
        // and, on success, it is saved locally so the next initData shows it.
        MineVolleyHandler.getInstance().modifyUserPhoto(path, bean.getUserId(),new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                BaseBean baseBean=(BaseBean)t;
                // The dialog opened in uploadPortrait is closed here whether or not the server
                // accepts the change.
                hideLoadingDialog();
                if(baseBean.getResponseStatus()== AbsBaseBean.ResponseStatus.SUCCESS){
                    AccountPreferenceHelper accountPreferenceHelper = new AccountPreferenceHelper();
                    accountPreferenceHelper.saveAccountAvatar(path);
                    ToastUtils.showToast(baseBean.getMessage(), true);
                }else{
                    ToastUtils.showToast(baseBean.getMessage(), true);
                }
            }
        });
    }

    /**
     * 上传头像
     *
     * @param path
     */
    private void uploadPortrait(String path) {
        // The loading dialog opened here stays up across the token request and the upload until
        // upload's callback or a failed upload closes it.
        showLoadingDialog("正在上传中...");
        byte[] data = FileUtils.getBytes(path);
        getQiniuTokenAndUpload(data); //获取七牛的Token然后上传到七牛云
    }
    //获取七牛上传Token后上传图片
    private void getQiniuTokenAndUpload(final byte[] avatarImgData) {
        CardsVolleyHandler.getInstance().getQiniuToken(new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T t) {
                        // The token from the response is passed straight to the upload step.
                        QiniuTokenBean bean = (QiniuTokenBean) t;
                        uploadAvatarToQiniu(avatarImgData, bean.getQiniuToken());
                    }
        });
    }
    //启用七牛云，上传资源
    private void uploadAvatarToQiniu(final byte[] avatarImgData, String token) {
        CardsVolleyHandler.getInstance().uploadImgToQiniu(avatarImgData, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //statusCode为200代表上传成功
                if (info.statusCode == 200) {
                    //发送七牛云成功后，返回的路径，需要保存到本地
                    String avatarQiniuUrl = "http://img.walletapp.example/" + key;
                    // The avatar address is the fixed image host followed by the key Qiniu
                    // returned; it is sent to the server and shown at once, without waiting for
                    // the server's reply.
                    upload(avatarQiniuUrl);
                    ImageLoader.getInstance().displayImage(avatarQiniuUrl, imgUserLogo,
                            ImageLoaderHelper.buildDisplayImageOptionsDefualt(MineAccountActivity.this,
                                    R.drawable.mine_photo_default,
                                    MineAccountActivity.this.getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));
                } else {
                    // A non-200 upload only closes the loading dialog and leaves the avatar
                    // unchanged.
                    hideLoadingDialog();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_balance_logout) {
            logout();
        } else if (v.getId() == R.id.mine_account_modify_number) {//修改手机号
            Intent intent = new Intent(this, ModifyMobileActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.mine_account_modify_ps) {//修改密码
            Intent intent;
            // Accounts that already have a password go to the modify screen, and the others go to
            // the screen that sets a first password.
            if (bean.getAuth().getHasPwdSet()) {//已设置过密码的
                intent = new Intent(this, ModifyPwActivity.class);
            } else {
                intent = new Intent(this, PwSetActivity.class);
            }

            startActivity(intent);

        } else if (v.getId() == R.id.mine_account_image) {  //修改头像
            showPhotoDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case checks RESULT_OK itself, and any other request code is ignored.
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Only the first picked path is cropped, matching the single-image limit set
                    // in showPhotoDialog.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        LogUtils.d("MineAccountActivity", "选择的图片url：" + mSelectPath.get(0));
                        Intent intent = new Intent(MineAccountActivity.this, CropActivity.class);
                        // A ratio of 1 asks for a square crop, and limit caps the image area in
                        // pixels that the crop screen works on.
                        intent.putExtra("ratio", 1f); //指定剪裁比例
                        intent.putExtra("limit", ImageUtils.MAX_LIMIT); //限制使用的裁剪时需要操作的最大图片面积，精确到像素，可以适当的缩小裁剪时的图片
                        intent.putExtra("picPath", mSelectPath.get(0)); //裁剪的图片源文件本地路径
                        startActivityForResult(intent, CROP_IMAGE);
                    }
                }
                break;
            case CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the cropped file's path in "src"; an empty path ends
                    // the chain without uploading.
                    final String path = data.getStringExtra("src"); //获取生成的后的图片文件
                    if (!TextUtils.isEmpty(path)) {
                        uploadPortrait(path); //上传图片
                    }
                }
                break;
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    public static class MyHandler extends Handler {
        WeakReference<MineAccountActivity> reference;

        public MyHandler(MineAccountActivity activity) {
            reference = new WeakReference<MineAccountActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            MineAccountActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // What 1 passes a fixed portrait.jpg path in the app's files directory to
                        // upload, and what 2 only closes the loading dialog; any other value does
                        // nothing.
                        final String savePath = JiXinwangApplication.getInstance().getFilesDir() + "/portrait.jpg";
                        activity.upload(savePath);
                        break;
                    case 2:
                        activity.hideLoadingDialog();
                        break;
                }
            }

        }
    }

}
