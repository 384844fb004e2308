/*
 * Shows the card-package screen: a grid of service tiles built from a string array, and a credit
 * summary with a progress ring, a wave, amounts, bill and repay days, and a status label. When no
 * token is stored, setDataToView fills the summary with zeros and an auth prompt. When a token is
 * stored, it fetches credit data asynchronously and updateCreditAmount renders it. The refresh
 * runs on every onResume, when the fragment is shown again, and when CommonObservable sends its
 * login tag. The observer is registered in onCreate and removed in onDestroy. Views are looked up
 * through the host activity once it is created, and onClick reads the next auth step that the last
 * credit response stored.
 */
package com.norsanor.xiaokaihua.activity.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.cards.BasisFaceActivity;
import com.norsanor.xiaokaihua.activity.cards.BillListActivity;
import com.norsanor.xiaokaihua.activity.cards.CardsProgressActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditFirstActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPayScanActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditSecondWebviewActivity;
import com.norsanor.xiaokaihua.activity.wallet.HomeWebViewActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.cards.CreditBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.utils.ToastUtils;
import com.norsanor.xiaokaihua.view.CircleProgress;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.view.wave.WaveView;

import java.util.Observable;
import java.util.Observer;

/**
 * Handles clicks on the fixed summary rows and the status label, and observes CommonObservable so
 * that a login event refreshes the data.
 */
public class CardsFragment extends Fragment implements View.OnClickListener, Observer {

    private CircleProgress mCircleProgress;
    private WaveView mWaveView;
    private TextView mCurAmountTv, mCreditLevelTv, mTotalAmountTv, mUsedAmountTv, mBillTv,
            mRefundDayTv, mCurrentRefundNeedTv;
    private LinearLayout mCardsContainerLl;
    /**
     * Request code passed to the web and face-check launches for auth steps 3 and 4 in onClick.
     */
    private static final int REQUEST_CODE_SUCCESS = 652;

    /**
     * Next authentication step, parsed from the server's nextAuthStep only when the status is
     * UN_AUTH. It stays 0 until then, and 0 matches no case in onClick, so a click on the label
     * does nothing.
     */
    private int mAuthStep = 0;
    /**
     * Overwritten with the credit status of each successful credit response.
     */
    private CreditBean.CreditStatus mCreditStatus = CreditBean.CreditStatus.UN_AUTH;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy so the shared observable stops notifying this
        // fragment once it is destroyed.
        CommonObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonObservable.getInstance().deleteObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cards_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView finds views through the activity, so it must wait until the activity and this
        // fragment's inflated layout both exist.
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.i("onHiddenChanged", "hidden:" + hidden);
        super.onHiddenChanged(hidden);
        // show() and hide() on a fragment call onHiddenChanged but not onResume, so this keeps the
        // data current when the fragment becomes visible again.
        if(!hidden){
            setDataToView();
        }
    }

    private void initView(){
        // Every lookup goes through getActivity(), so these ids must be unique across the whole
        // activity hierarchy.
        TitleView titleView = (TitleView) getActivity().findViewById(R.id.title_view_card);
        titleView.setContainerBackgroundColor(R.color.white);
        titleView.mTitleCenterTV.setTextColor(getResources().getColor(R.color.text_color_dark));
        mCircleProgress = (CircleProgress) getActivity().findViewById(R.id.circle_progress);
        mWaveView = (WaveView) getActivity().findViewById(R.id.wave_view);

        mCurAmountTv = (TextView) getActivity().findViewById(R.id.tv_cards_cur_amount);
        mCreditLevelTv = (TextView) getActivity().findViewById(R.id.tv_cards_cur_amount_bottom);
        mTotalAmountTv = (TextView) getActivity().findViewById(R.id.tv_total_amount);
        mUsedAmountTv = (TextView) getActivity().findViewById(R.id.tv_used_amount);
        getActivity().findViewById(R.id.ll_cards_bill).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_cards_refund_day).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_cards_current_refund_need).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_cards_to_refund).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_cards_cur_to_login).setOnClickListener(this);
        // The status label's clicks go to onClick; setDataToView and updateCreditAmount switch its
        // clickable flag depending on the auth state.
        mCreditLevelTv.setOnClickListener(this);
        mBillTv = (TextView) getActivity().findViewById(R.id.tv_cards_bill_day);
        mRefundDayTv = (TextView) getActivity().findViewById(R.id.tv_cards_refund_day);
        mCurrentRefundNeedTv = (TextView) getActivity().findViewById(R.id.tv_cards_current_refund_need);
        mCardsContainerLl = (LinearLayout) getActivity().findViewById(R.id.ll_cards_container);
        // The tile grid is built once per view creation from the cards_service_array resource.
        autoAddCardsView();

        ImageView rorateIv= (ImageView) getActivity().findViewById(R.id.iv_progress);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        // A linear interpolator keeps the rotation speed constant through each cycle of
        // rotate_anim.
        operatingAnim.setInterpolator(new LinearInterpolator());
        rorateIv.startAnimation(operatingAnim);
    }

    /**
     * 自动添加卡包的按钮样式
     */
    private void autoAddCardsView() {
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        mCardsContainerLl.removeAllViews();
        String[] cardsService = getActivity().getResources().getStringArray(R.array.cards_service_array);
        // Icons are read by the same index as cardsService, so this array needs at least as many
        // entries as the string array, or the lookup throws ArrayIndexOutOfBoundsException.
        int[] cardsServiceImgRes = {
                R.drawable.cards_credit,
                R.drawable.cards_progress,
                R.drawable.credit_rule_ic,
                R.drawable.cards_more
        };
        //设置为4个一行，添加这四个的容器个数
        int len = cardsService.length / 4 + (cardsService.length % 4 == 0 ? 0 : 1);
        // The row count above is a ceiling division: 4 services give 4/4 + 0 = 1 row, and 5 give 1
        // + 1 = 2 rows. These ids are the four slots in each row layout.
        int[] tvRes = {
                R.id.tv_item_one,
                R.id.tv_item_two,
                R.id.tv_item_three,
                R.id.tv_item_four,
        };
        //遍历添加
        for(int index = 0; index < len; index++){
            // Each row is inflated without attaching and is added to the container only after its
            // four slots are filled.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.four_text_cards_item, mCardsContainerLl, false);
            TextView[] textView = new TextView[4];
            for(int rowIndex = 0; rowIndex < 4; rowIndex++){
                textView[rowIndex] = (TextView) view.findViewById(tvRes[rowIndex]);
                // Every slot starts INVISIBLE, so unused slots in the last row keep their space
                // but show nothing. For example, 5 services leave one visible and three invisible
                // slots in row two.
                textView[rowIndex].setVisibility(View.INVISIBLE);
                if((index*4 + rowIndex) < cardsService.length){
                    textView[rowIndex].setText(cardsService[index*4 + rowIndex]);
                    // The tag holds the tile's overall index, which the shared listener reads back
                    // with parseInt to choose the action.
                    textView[rowIndex].setTag(index*4 + rowIndex);
                    textView[rowIndex].setCompoundDrawablesWithIntrinsicBounds(0, cardsServiceImgRes[index*4 + rowIndex], 0, 0);
                    textView[rowIndex].setVisibility(View.VISIBLE);
                    textView[rowIndex].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Index 0 opens the scanner, 1 opens progress, and 2 opens the rules
                            // page. Any other index, including the fourth tile's 3, does nothing.
                            switch (Integer.parseInt(v.getTag().toString())){
                                case 0:
                                    //扫码支付
                                    if(StringUtils.isEmpty(new AccountPreferenceHelper().getToken())){
                                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }else{
                                        // The camera is probed before the scanner opens. On
                                        // failure a toast is shown and the user stays on this
                                        // screen.
                                        if(canUsedCamera()) {
                                            getActivity().startActivity(new Intent(getActivity(), CreditPayScanActivity.class));
                                        }
                                    }
                                    break;
                                case 1:
                                    //进度
                                    if(StringUtils.isEmpty(new AccountPreferenceHelper().getToken())){
                                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }else{
                                        getActivity().startActivity(new Intent(getActivity(), CardsProgressActivity.class));
                                    }
                                    break;
                                case 2:
                                    //信用规则
                                    HomeWebViewActivity.startHomeWebViewActivity(getActivity(), getResources().getString(R.string.credit_rule_title), "http://activity.wallet.example/wallet2/views/lancardRules.html");
                                    break;
                                default:
                                   break;
                            }
                        }
                    });
                }
            }
            mCardsContainerLl.addView(view);
        }

    }

    /**
     * Tests camera access by opening and releasing the default camera. Camera.open returns null
     * when there is no back-facing camera, so the next call throws; that case, a denied
     * permission, and a busy camera all land in the catch and yield false.
     */
    private boolean canUsedCamera(){
        boolean isCanUse = true;
        Camera camera;
        try {
            camera = Camera.open();
            camera.setPreviewCallback(null);
            // Releasing right away frees the camera for the scanner activity to open.
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("没有拍照权限，请检查是否开起相机权限", true);
            isCanUse = false;
        }
        return isCanUse;
    }

    /**
     * 请求网络数据设置到界面
     */
    private void setDataToView(){
        // Reads the stored account snapshot; an empty token is treated as logged out.
        AccountBean accountBean = new AccountPreferenceHelper().getAccountInfos();
        if(StringUtils.isEmpty(accountBean.getToken())){
             // Logged-out state: the level icon is cleared, amounts and progress are zeroed, and
             // the label shows the auth prompt. It stays clickable, and onClick then routes to
             // login.
             mCreditLevelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
             mTotalAmountTv.setText(getResources().getString(R.string.credit_all_amount, "0"));
             mUsedAmountTv.setText(getResources().getString(R.string.credit_used_amount, "0"));
             mCurAmountTv.setText("0");
             mCircleProgress.setProgress(0);
             mWaveView.setProgress(0);
             mCreditLevelTv.setBackgroundResource(R.drawable.shape_round_blue_bg);
             mCreditLevelTv.setTextColor(getResources().getColor(R.color.normal_color));
             mCreditLevelTv.setText(R.string.cards_to_auth);
             mCreditLevelTv.setClickable(true);
        }else {
            // Logged-in state: credit data is fetched asynchronously, so the callback may run
            // after the fragment has been detached.
            CardsVolleyHandler.getInstance().getCreditInfos(new AbsHttpRequest.TaskCallBack() {
                @Override
                public <T> void callback(T t) {
                    // Without this guard, getResources() on a detached fragment would throw
                    // IllegalStateException.
                    if (!isAdded()) {
                        return;
                    }
                    CreditBean bean = (CreditBean) t;
                    // A non-success response leaves whatever the views showed before.
                    if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                        mCreditStatus = bean.getCreditStatus();
                        updateCreditAmount(bean);
                    }
                }
            });
        }
    }

    /**
     * 更新信用动画
     * @param bean
     */
    private void updateCreditAmount(CreditBean bean){
        // percent is 0 for any credit limit up to 2000 and 1 above it, so the ring and the wave
        // stay empty at or below 2000.
        double percent;
        double creditLimit = bean.getCreditLimit();
        if(creditLimit <= 2000 && creditLimit > 1000){
            percent = 0;
        }else if(creditLimit <= 1000){
            percent = 0;
        }else {
            percent = 1;
        }
        // Example: cardLimit 2000 with creditLimit 5000 gives 2000/5000 * 1 * 100 = 40. With
        // creditLimit 1500 the result is 0 whatever the card limit is.
        int progress = (int)(bean.getCardLimit()/bean.getCreditLimit()*percent* 100);
        mCircleProgress.setProgress(progress);
        mWaveView.setProgress(progress);
        // The credit limit and used amount are passed as format arguments into the string
        // resources.
        mTotalAmountTv.setText(getResources().getString(R.string.credit_all_amount, bean.getCreditLimit()));
        mUsedAmountTv.setText(getResources().getString(R.string.credit_used_amount, bean.getUsedAmt()));
        mCurAmountTv.setText(String.valueOf(bean.getCardLimit()));
        mBillTv.setText(getResources().getString(R.string.credit_day, bean.getBillDay()));
        mRefundDayTv.setText(getResources().getString(R.string.credit_day, bean.getRepayDay()));
        mCurrentRefundNeedTv.setText(String.valueOf(bean.getBillAmt()));

        // Clears any level icon left by an earlier AUTH_SUCCESS render; only that branch sets it
        // again.
        mCreditLevelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        //认证状态
        if(bean.getAtuhStatus() == CreditBean.AtuhStatus.AUTH_FAILED) {
            // The text comes from auth_array at the enum's ordinal, so the array order must follow
            // the declaration order of AtuhStatus.
            mCreditLevelTv.setText(getResources().getStringArray(R.array.auth_array)[bean.getAtuhStatus().ordinal()]);
            mCreditLevelTv.setBackgroundResource(R.drawable.shape_round_blue_bg);
            mCreditLevelTv.setTextColor(getResources().getColor(R.color.normal_color));
            mCreditLevelTv.setClickable(false);
            if(bean.getAtuhStatus().equals(0) || bean.getCreditStatus().equals(-1)){
                mCreditLevelTv.setText(getResources().getStringArray(R.array.auth_array)[bean.getAtuhStatus().ordinal()]);
            }
            mCreditLevelTv.setClickable(false);
        }else if(bean.getAtuhStatus() == CreditBean.AtuhStatus.AUTHING){
            // While auth is in progress the label shows that status and cannot be clicked.
            mCreditLevelTv.setText(getResources().getStringArray(R.array.auth_array)[bean.getAtuhStatus().ordinal()]);
            mCreditLevelTv.setBackgroundResource(R.drawable.shape_round_blue_bg);
            mCreditLevelTv.setTextColor(getResources().getColor(R.color.normal_color));
            mCreditLevelTv.setClickable(false);
            if(bean.getAtuhStatus().equals(1) || bean.getCreditStatus().equals(-1)){
                mCreditLevelTv.setText(getResources().getStringArray(R.array.auth_array)[bean.getAtuhStatus().ordinal()]);
            }
            mCreditLevelTv.setClickable(false);
        }else if(bean.getAtuhStatus() == CreditBean.AtuhStatus.UN_AUTH){
            // Unauthenticated: the label stays styled as a button and is made clickable so that
            // onClick can launch the next step.
            mCreditLevelTv.setText(getResources().getStringArray(R.array.auth_array)[bean.getAtuhStatus().ordinal()]);
            mCreditLevelTv.setBackgroundResource(R.drawable.shape_round_blue_bg);
            mCreditLevelTv.setTextColor(getResources().getColor(R.color.normal_color));
            if(bean.getAtuhStatus().equals(-1) || bean.getCreditStatus().equals(-1)){
                mCreditLevelTv.setText(getResources().getStringArray(R.array.auth_array)[bean.getAtuhStatus().ordinal()]);
            }
            // This is the only place mAuthStep is set. Integer.parseInt throws
            // NumberFormatException when the step is null or not numeric.
            mAuthStep = Integer.parseInt(bean.getNextAuthStep());
            mCreditLevelTv.setClickable(true);
        }else if(bean.getAtuhStatus() == CreditBean.AtuhStatus.AUTH_SUCCESS){
            // Slot 0 holds 0, meaning no icon; statuses 1 to 3 pick the VIP level drawables. Any
            // status value outside 0 to 3 throws.
            int[] levelRes = {0, R.drawable.ic_lancard_vip1_2x,
                    R.drawable.ic_lancard_vip2_2x,
                    R.drawable.ic_lancard_vip3_2x};
            if(bean.getCreditStatus() != null){
                mCreditLevelTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, levelRes[bean.getCreditStatus().getStatus()], 0);
            }
            mCreditLevelTv.setClickable(false);
            mCreditLevelTv.setText(R.string.credit_level);
            // Background 0 removes the rounded pill, so the success level shows as plain dark
            // text.
            mCreditLevelTv.setBackgroundResource(0);
            mCreditLevelTv.setTextColor(getResources().getColor(R.color.text_color_dark));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first checks the token. A logged-out user is sent to login whichever view
        // was tapped.
        if(StringUtils.isEmpty(new AccountPreferenceHelper().getToken())){
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            switch (v.getId()){
                case R.id.tv_cards_cur_amount_bottom:
                    //按下一认证步骤跳转
                    if(StringUtils.isEmpty(new AccountPreferenceHelper().getToken())){
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else{
                        // Steps 1 and 2 both open CreditFirstActivity. Step 3 opens an auth web
                        // page with the user id and token in its query, and step 4 opens face
                        // verification. Any other value, including the initial 0, does nothing.
                        switch (mAuthStep){
                            case 1:
                                getActivity().startActivity(new Intent(getActivity(), CreditFirstActivity.class));
                                break;
                            case 2:
                                getActivity().startActivity(new Intent(getActivity(), CreditFirstActivity.class));
                                break;
                            case 3:
                                CreditSecondWebviewActivity.startWebViewActivity(getActivity(), "https://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" +
                                        new AccountPreferenceHelper().getUserId() + "&token=" + new AccountPreferenceHelper().getToken(), REQUEST_CODE_SUCCESS);
                                break;
                            case 4:
                                BasisFaceActivity.startBasisFaceActivity(getActivity(), " ", " ", REQUEST_CODE_SUCCESS);
                                break;
                        }
                    }
                    break;
                case R.id.tv_cards_cur_to_login:
                    // The explicit login link always opens LoginActivity.
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                case R.id.ll_cards_to_refund:
                    if(StringUtils.isEmpty(new AccountPreferenceHelper().getToken())){
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {
                        // The repay row opens the bill list for a logged-in user.
                        getActivity().startActivity(new Intent(getActivity(), BillListActivity.class));
                    }
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        LogUtils.i(CardsFragment.class.getSimpleName(), "loginNotify update");
        // Compares by identity with the observable's login tag and refreshes only while the
        // fragment is attached.
        if(data == CommonObservable.getInstance().TAG_LOGIN && isAdded()){
            setDataToView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which also covers the first display after onActivityCreated.
        setDataToView();
        // Umeng page tracking; each onResume call here is matched by onPause below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
