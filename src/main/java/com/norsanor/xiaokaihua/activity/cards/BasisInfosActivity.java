/*
 * Collects the user's school, education level, education type, entry date and address, then
 * submits them and moves on to the face-verification step. After a one-second delay in onCreate it
 * fetches the college list, starts background location and fetches the supported-bank list.
 * Choices made in the dialogs are written both to on-screen text views and to fields. Submitting
 * checks the text views, sends the stored ids, and starts the face activity with the name and ID
 * number taken from the launching intent; when that activity returns RESULT_OK, this page
 * finishes. Helper methods also cover ID-card recognition upload, a recognition-SDK license fetch,
 * and image upload through the Qiniu SDK.
 */
package com.norsanor.xiaokaihua.activity.cards;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.norsanor.xiaokaihua.bean.cards.CollegeBean;
import com.norsanor.xiaokaihua.bean.cards.IDCardsBean;
import com.norsanor.xiaokaihua.bean.cards.SupprotBankBean;
import com.norsanor.xiaokaihua.bean.common.QiniuTokenBean;
import com.norsanor.xiaokaihua.dialog.CollegeSelectDialog;
import com.norsanor.xiaokaihua.dialog.DateSelectDialog;
import com.norsanor.xiaokaihua.dialog.SingleSelectDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.MultiUploadImageAsync;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.preference.LocPreferenceHelper;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加基本资料页
 */
public class BasisInfosActivity extends BaseActivity{

    /**
     * Request codes for startActivityForResult; only REQUEST_CODE_SUCCESS is matched in
     * onActivityResult.
     */
    private static final int INTO_BANK = 100;
    private static final int INTO_ID_CARD = 101;
    private static final int REQUEST_CODE_SUCCESS = 652;
    /**
     * Runtime permission names kept as plain strings.
     */
    static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE", "android.permission.READ_PHONE_STATE",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE",
            "android.permission.CHANGE_WIFI_MULTICAST_STATE"};

    /**
     * Filled asynchronously by getSupportBanks and null until that response arrives;
     * showBankSelectDialog reads its entry list.
     */
    private SupprotBankBean bankBean;
    /**
     * One-based position in R.array.education_array, with 0 meaning nothing chosen yet; picking
     * the third entry (id 2) stores 3. It is sent as a string on submit.
     */
    private int  mEducationId;
    /**
     * One-based position in R.array.education_type_array, set and sent the same way as
     * mEducationId.
     */
    private int mEducationType;
    /**
     * Taken from the launching intent and passed on to the face step.
     */
    private String name;
    private String idCard;
    private SupprotBankBean.BankEntry mSelectBank;
    /**
     * Cached college list; while it or its list is null, tapping the school row triggers a fetch
     * instead of opening the selector.
     */
    private CollegeBean mCollegeBean;

    /**
     * Set by the college dialog; its id is what commitBasisInfos uploads.
     */
    private CollegeBean.CollegeEntry mSelectCollege;
    /**
     * Address read from the ID-card recognition result.
     */
    private String mIDCardAddress;

    /**
     * Returns the same layout that onCreate also passes to setContentView.
     */
    @Override
    public int initContentID() {
        return R.layout.basis_infos_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basis_infos_activity);
        initView();
        // The extras are only stored here and are used later, when submission succeeds.
        idCard = getIntent().getStringExtra("idCard");
        name = getIntent().getStringExtra("name");
        // Defers the three background loads by 1000 ms on the application handler. requestColleges
        // gets false, so no spinner appears and no dialog pops up when the list arrives.
        JiXinwangApplication.getInstance().getHander().postDelayed(new Runnable() {
            @Override
            public void run() {
                BasisInfosActivity.this.requestColleges(false);
                JiXinwangApplication.getInstance().startLocInBackGround();
                BasisInfosActivity.this.getSupportBanks();
            }
        },1000L);
    }

    /**
     * Looks up the title bar and the clickable rows and routes their clicks to onClick.
     */
    private void initView(){
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftTextClickToBack(this);
        findViewById(R.id.btn_basis_info).setOnClickListener(this);
        findViewById(R.id.ll_basis_school).setOnClickListener(this);
        findViewById(R.id.ll_basis_education).setOnClickListener(this);
        findViewById(R.id.ll_basis_edu_type).setOnClickListener(this);
        findViewById(R.id.ll_basis_entry_time).setOnClickListener(this);
        findViewById(R.id.ll_basis_address).setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id after the base class has handled the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_basis_name:
                // Launches the ID-card scanner for the front side in vertical mode under
                // INTO_ID_CARD.
                Intent intent = new Intent(this, IDCardScanActivity.class);
                intent.putExtra("side", 0);            //0正面
                intent.putExtra("isvertical", true);
                startActivityForResult(intent, INTO_ID_CARD);
                break;
            case R.id.btn_basis_info:
                commitBasisInfos();
                break;
            case R.id.ll_jd_pay_bank_type:
                showBankSelectDialog();
                break;
            case R.id.ll_basis_school:
                // Without a cached list, fetch with a loading dialog; the callback then opens the
                // selector itself.
                if(mCollegeBean == null || mCollegeBean.getList() == null){
                    requestColleges(true);
                }else {
                    selectCollege();
                }

                break;
            case R.id.ll_basis_education:
                String[] educationArray = getResources().getStringArray(R.array.education_array);
                SingleSelectDialog selectDialog = new SingleSelectDialog(this,educationArray,new SingleSelectDialog.OnSelectedCompleted(){

                    @Override
                    public void complete(int id, String result) {
                        ((TextView)findViewById(R.id.tv_basis_education)).setText(result);
                        // The dialog reports a zero-based index; adding one keeps 0 free to mean
                        // "not chosen".
                        mEducationId = id + 1;
                    }
                });
                selectDialog.show();
                break;
            case R.id.ll_basis_edu_type:
                String[] educationTypeArray = getResources().getStringArray(R.array.education_type_array);
                SingleSelectDialog selectTypeDialog = new SingleSelectDialog(this,educationTypeArray,new SingleSelectDialog.OnSelectedCompleted(){

                    @Override
                    public void complete(int id, String result) {
                        ((TextView)findViewById(R.id.tv_basis_edu_type)).setText(result);
                        mEducationType = id + 1;
                    }
                });
                selectTypeDialog.show();
                break;
            case R.id.ll_basis_entry_time:
                // Only year, month and day are formatted through R.string.date_format; the hour
                // and minute arguments are ignored.
                DateSelectDialog dateSelectDialog = new DateSelectDialog(this, "", "", new DateSelectDialog.OnDateSelectFinished() {
                    public void onSelectFinished(String year, String month, String day, String hour, String minute) {
                        ((TextView)findViewById(R.id.tv_basis_entry_time)).setText(getResources().getString(R.string.date_format, year, month, day));
                    }
                });
                dateSelectDialog.show();
                break;
            case R.id.ll_basis_address:
                ((TextView)findViewById(R.id.tv_basis_address)).setText(new LocPreferenceHelper().getLocAddress(""));
                break;
        }
    }

    /**
     * Builds a name array in the same order as the entry list, so the dialog's index maps straight
     * back to a BankEntry. Requires bankBean to have loaded already.
     */
    private void showBankSelectDialog(){
        final List<SupprotBankBean.BankEntry> bankEntrys = bankBean.getBankEntryList();
        String[] bankArrays = new String[bankEntrys.size()];
        int len = bankEntrys.size();
        for (int i = 0;i < len;i++){
            bankArrays[i] = bankEntrys.get(i).getName();
        }
        SingleSelectDialog dialog = new SingleSelectDialog(this,bankArrays,new SingleSelectDialog.OnSelectedCompleted(){
            @Override
            public void complete(int id, String result) {
                ((TextView)findViewById(R.id.jd_pay_bank_type)).setText(result);
                mSelectBank = bankEntrys.get(id);
            }
        });
        dialog.show();
    }
    /**
     * Stores the bank list for showBankSelectDialog and hides the loading dialog, although no
     * dialog is shown here.
     */
    private void getSupportBanks(){
        MineVolleyHandler.getInstance().getSupportBanks(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                hideLoadingDialog();
                bankBean = (SupprotBankBean) obj;
            }
        });
    }
    /**
     * Submits only when the school, education, education type and entry date texts are all
     * non-empty; the address is not checked. The entry date is sent exactly as displayed.
     */
    private void commitBasisInfos(){
        if(!TextUtils.isEmpty(((TextView)findViewById(R.id.tv_basis_school)).getText()) && !TextUtils.isEmpty(((TextView)findViewById(R.id.tv_basis_education)).getText()) &&
                !TextUtils.isEmpty(((TextView)findViewById(R.id.tv_basis_edu_type)).getText()) && !TextUtils.isEmpty(((TextView)findViewById(R.id.tv_basis_entry_time)).getText())){
            showLoadingDialog();
            CardsVolleyHandler.getInstance().uploadSchoolInfo(mSelectCollege.getId(),mEducationId+"",mEducationType+"",((TextView)findViewById(R.id.tv_basis_entry_time)).getText().toString(),new AbsHttpRequest.TaskCallBack() {
                @Override
                public <T> void callback(T obj) {
                    hideLoadingDialog();
                    BaseBean baseBean = (BaseBean) obj;
                    // Any status other than SUCCESS only hides the loading dialog, and the user
                    // stays on this page.
                    if(baseBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS){
                        BasisFaceActivity .startBasisFaceActivity(BasisInfosActivity.this,name,idCard,REQUEST_CODE_SUCCESS);
                    }
                }
            });
        }else {
            ToastUtils.showToast(R.string.basis_info_null_empty,false);
        }

    }
    /**
     * Opens the college picker over the cached list; a pick updates both the field and the school
     * text view.
     */
    private void selectCollege(){
        CollegeSelectDialog dialog = new CollegeSelectDialog(BasisInfosActivity.this, mCollegeBean, new CollegeSelectDialog.OnCollegeSelected() {
            @Override
            public void complete(CollegeBean.CollegeEntry college) {
                mSelectCollege = college;
                ((TextView)findViewById(R.id.tv_basis_school)).setText(college.getName());
            }

        });
        dialog.show();
    }
    /**
     * The flag controls both the spinner and whether the picker opens once data arrives;
     * hideLoadingDialog is called either way.
     */
    private void requestColleges(final boolean needShowLoadingDialog){
        if(needShowLoadingDialog) {
            showLoadingDialog();
        }
        CardsVolleyHandler.getInstance().getAllCollege(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                mCollegeBean = (CollegeBean) obj;
                hideLoadingDialog();
                if(needShowLoadingDialog) {
                    selectCollege();
                }
            }
        });
    }

    /**
     * On a new thread, registers the ID-card quality license manager with the SDK Manager and then
     * requests a license from the network keyed by the device UUID. Registration has to come
     * before takeLicenseFromNetwork.
     */
    private void idCardNetWorkWarranty() {
        final String uuid = Util.getUUIDString(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(BasisInfosActivity.this);
                IDCardQualityLicenseManager idcardLicenseManager = new IDCardQualityLicenseManager(BasisInfosActivity.this);
                manager.registerLicenseManager(idcardLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
            }
        }).start();
    }

    /**
     * Sends one image as a multipart upload under the field name "image", together with the API
     * key and secret, to ID_CARD_API on a new thread, and parses the reply into an IDCardsBean.
     */
    private void uploadIdCardScanedInfo(String imagePath){
        List<String> filePathList = new ArrayList<>();
        List<String> fileNameList = new ArrayList<>();
        filePathList.add(imagePath);
        fileNameList.add("image");
        Map<String,Object> params = new HashMap<>();
        params.put("api_key", HttpRequestBase.ID_CARD_APP_KEY);
        params.put("api_secret",HttpRequestBase.ID_CARD_SECRET);
        MultiUploadImageAsync uploadImageAsync = new MultiUploadImageAsync(HttpRequestBase.ID_CARD_API,filePathList,fileNameList,params,new IDCardsBean(),new AbsHttpRequest.TaskCallBack(){

            @Override
            public <T> void callback(T obj) {
                IDCardsBean idCardsBean = (IDCardsBean) obj;
                ((TextView)findViewById(R.id.tv_basis_name)).setText(idCardsBean.getName());
                ((TextView)findViewById(R.id.tv_basis_idcard)).setText(idCardsBean.getIdCardNo());
                mIDCardAddress = idCardsBean.getAddress();
                // Ages from 18 to 35 inclusive enable the submit button and make it blue. An age
                // of 36 or 17 shows a toast, disables the button and turns it gray.
                if(idCardsBean.getAge() <= 35 && idCardsBean.getAge() >= 18){
                    findViewById(R.id.btn_basis_info).setClickable(true);
                    findViewById(R.id.btn_basis_info).setBackgroundResource(R.drawable.blue_btn_round_selector);
                }else {
                    ToastUtils.showToast(R.string.basis_contact_age_not_match,false);
                    findViewById(R.id.btn_basis_info).setClickable(false);
                    findViewById(R.id.btn_basis_info).setBackgroundResource(R.drawable.gray_btn_round_selector);
                }
            }

        });
        new Thread(uploadImageAsync).start();
    }

    /**
     *
     * @param idcardImgData     图片二进制流数组
     */
    private void getQiniuTokenAndUpload(final byte[] idcardImgData){
        CardsVolleyHandler.getInstance().getQiniuToken(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T obj) {
                QiniuTokenBean qiniuTokenBean = (QiniuTokenBean) obj;
                uploadIdCardToQiniu(idcardImgData,qiniuTokenBean.getQiniuToken());
            }
        });
    }

    /**
     *
     * @param idcardImgData           图片二进制流数组
     * @param qiniuToken        七牛token
     */
    private void uploadIdCardToQiniu(byte[] idcardImgData, String qiniuToken){
        // Only a 200 status builds a public URL from the returned key and saves it in system
        // preferences; any other status is ignored without notice.
        CardsVolleyHandler.getInstance().uploadImgToQiniu(idcardImgData, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(info.statusCode == 200) {        //上传成功
                    String qiniuUrl = "http://img.cdn-host.example/" + key;
                    SysPreferenceHelper sysPreferenceHelper = new SysPreferenceHelper();
                    sysPreferenceHelper.putQiniuIdcardUrl(qiniuUrl);
                    LogUtils.i("qiniu_url",qiniuUrl);
                }
            }
        });

    }

    /**
     * When the face step returns RESULT_OK under REQUEST_CODE_SUCCESS, this page closes; any other
     * request code or result has no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SUCCESS:
                    finish();
                    break;
            }
        }
    }
}
