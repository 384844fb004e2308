/*
 * Shows the user's verification data as read-only rows. onCreate binds the rows, then reads the
 * stored account from AccountPreferenceHelper. Only when that account's auth status is "2" does it
 * hide the default text and request the data for its user id. The getApproveData callback reveals
 * the scroll view and copies each field of the ApproveBean into the right-hand text of its row. On
 * failure it shows the server message instead.
 */
package com.norsanor.xiaokaihua.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.bean.mine.ApproveBean;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.widget.TwoTextView;

public class ApproveDataActivity extends BaseActivity {
    /**
     * Made visible in the getApproveData callback once a successful response arrives.
     */
    private ScrollView mScrollView;
    private TwoTextView name;                   // 姓名
    private TwoTextView card;                   // 身份证号
    private TwoTextView schoole;                // 学校
    private TwoTextView degree;                 // 学历
    private TwoTextView enterDate;              // 入学年份
    private TwoTextView location;               // 地址
    private TwoTextView bankCardNo;             // 银行卡号
    private TwoTextView parentName;             // 父母联系人
    private TwoTextView parentMobile;           // 父母电话
    private TwoTextView roommateName;           // 舍友联系人
    private TwoTextView roommateMobile;         // 舍友电话
    private TwoTextView emergencyName;          // 紧急联系人
    private TwoTextView emergencyMobile;        // 紧急联系人电话
    private TwoTextView qq;                     // QQ号
    /**
     * Default text that stays shown unless the stored auth status is "2".
     */
    private TextView tvDefault;

    static final String PERMISSION[] = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE, // 获取手机信息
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
            android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
    };

    @Override
    public int initContentID() {
        return R.layout.activity_approve_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_data);
        initView();

        // Uses the locally stored account, not a network call, to decide whether to fetch
        // anything.
        AccountBean accountBean = new AccountPreferenceHelper().getAccountInfos();
        // Any other status skips the request entirely, leaving the default text and the rows as
        // the layout sets them.
        if (accountBean.getAuthStatus().equals("2")) {
            // INVISIBLE rather than GONE keeps the text's space in the layout.
            tvDefault.setVisibility(View.INVISIBLE);
            getApproveData(accountBean.getUserId());
        }
    }

    private void initView() {
        TitleView titleView = (TitleView) this.findViewById(R.id.title_view);
        titleView.setLeftToBack(this);

        mScrollView = (ScrollView) findViewById(R.id.sv_approve_data);
        name = (TwoTextView) findViewById(R.id.approve_name_tv);
        card = (TwoTextView) findViewById(R.id.approve_identity_tv);
        schoole = (TwoTextView) findViewById(R.id.approve_school_tv);
        degree = (TwoTextView) findViewById(R.id.approve_education_tv);
        enterDate = (TwoTextView) findViewById(R.id.approve_year_entrance_tv);
        location = (TwoTextView) findViewById(R.id.approve_address_tv);
        bankCardNo = (TwoTextView) findViewById(R.id.approve_card_no_tv);
        parentName = (TwoTextView) findViewById(R.id.approve_parent_contact_tv);
        parentMobile = (TwoTextView) findViewById(R.id.approve_parent_mobile_tv);
        roommateName = (TwoTextView) findViewById(R.id.approve_roomie_contact_tv);
        roommateMobile = (TwoTextView) findViewById(R.id.approve_roomie_mobile_tv);
        emergencyName = (TwoTextView) findViewById(R.id.approve_emergency_contact_tv);
        emergencyMobile = (TwoTextView) findViewById(R.id.approve_emergency_mobile_tv);
        qq = (TwoTextView) findViewById(R.id.approve_qq_no_tv);
        tvDefault = (TextView) findViewById(R.id.text_default);
    }

    /**
     * 获取实名认请信息
     * @param userId
     */
    private void getApproveData(String userId) {
        // The callback hides the dialog as its first step, so it closes on success and failure
        // alike.
        showLoadingDialog();
        MineVolleyHandler.getInstance().getApproveData(userId, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                ApproveBean approveBean = (ApproveBean) t;
                if (approveBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    // Each row gets one ApproveBean field as its right-hand text, in the same
                    // order the rows are bound in initView.
                    mScrollView.setVisibility(View.VISIBLE);
                    name.setRightText(approveBean.getRealName());
                    card.setRightText(approveBean.getIdCardNo());
                    schoole.setRightText(approveBean.getSchooleName());
                    degree.setRightText(approveBean.getDegreeName());
                    enterDate.setRightText(approveBean.getEnterDate());
                    location.setRightText(approveBean.getLocation());
                    bankCardNo.setRightText(approveBean.getBankCardNo());
                    parentName.setRightText(approveBean.getParentName());
                    parentMobile.setRightText(approveBean.getParentMobile());
                    roommateName.setRightText(approveBean.getRoommateName());
                    roommateMobile.setRightText(approveBean.getRoommateMobile());
                    emergencyName.setRightText(approveBean.getEmergencyName());
                    emergencyMobile.setRightText(approveBean.getEmergencyMobile());
                    qq.setRightText(approveBean.getQq());
                } else {
                    // Failure shows the server's own message rather than a fixed string resource,
                    // and the scroll view is not made visible here.
                    ToastUtils.showToast(approveBean.getMessage(), true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause to report this page's active time to Umeng analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
