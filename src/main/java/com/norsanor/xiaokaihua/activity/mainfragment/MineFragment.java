/*
 * Shows the user's account screen: name or mobile, avatar, used and total amounts, and a set of
 * entries that open other screens. The screen reloads the stored account whenever the fragment
 * resumes, is shown again after being hidden, or receives the login notice from the shared
 * observable. If the account has a token, it asks the server for fresh user info, saves the reply
 * and fills the views; otherwise it shows the sign-in prompt. Click handling uses the account
 * loaded by the last reload to send users without a token to the login screen instead of the page
 * they chose. The observer is registered in onCreate and removed in onDestroy.
 */
package com.norsanor.xiaokaihua.activity.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.cards.BillListActivity;
import com.norsanor.xiaokaihua.activity.cards.NewApproveDataActivity;
import com.norsanor.xiaokaihua.activity.mine.BankCardActivity;
import com.norsanor.xiaokaihua.activity.mine.FundDetailActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.activity.mine.MineAccountActivity;
import com.norsanor.xiaokaihua.activity.mine.MineBalanceActivity;
import com.norsanor.xiaokaihua.activity.mine.MineHelpActivity;
import com.norsanor.xiaokaihua.activity.mine.MineMessageActivity;
import com.norsanor.xiaokaihua.activity.mine.MineSettingActivity;
import com.norsanor.xiaokaihua.activity.mine.MineShareActivity;
import com.norsanor.xiaokaihua.activity.mine.OrderListActivity;
import com.norsanor.xiaokaihua.activity.wallet.HomeWebViewActivity;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;
import com.norsanor.xiaokaihua.netimpl.MineVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.view.TitleView;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的fragment模块
 */
public class MineFragment extends Fragment implements View.OnClickListener, Observer {

    private TextView    tvMineAccount;
    private TextView    tvMineBank;
    private TextView    tvMineApprove;
    private TextView    tvMineOrder;
    private TextView    tvMineShare;
    private TextView    tvMineEvent;
    private TextView    tvMineHelp;
    private TextView    tvMineMessage;
    private TextView    tvAccountDetail;
    private TextView    tvBalance;
    private TextView    tvLimit;
    private TextView    tvUserName;
    private ImageView   imgUserPhoto;
    private LinearLayout layoutBalance;
    private LinearLayout layoutLimit;
    private View        viewPhone;

    //个人信息用户数据中心
    private AccountBean               bean;
    /**
     * Formats amounts with at least one integer digit and exactly two decimals and no grouping, so
     * 5 becomes "5.00" and 1234.5 becomes "1234.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer stays registered from here until onDestroy, so notices can arrive while the
        // fragment is detached; update checks isAdded before reloading.
        CommonObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonObservable.getInstance().deleteObserver(this);
    }

    /**
     * Every clickable view sends its clicks to this fragment's onClick, which picks the action by
     * view id. The balance, limit and name text views are only kept here so they can be updated
     * later.
     */
    private void initView(View v) {
        TitleView titleView = (TitleView) v.findViewById(R.id.title_view_mine);
        // The title bar buttons reach onClick like the other views, and onClick tells them apart
        // by their ids from the title layout.
        titleView.mLeftBackTv.setOnClickListener(this);
        titleView.mRightButtonIV.setOnClickListener(this);

        imgUserPhoto = (ImageView) v.findViewById(R.id.mine_image_photo);
        imgUserPhoto.setOnClickListener(this);
        tvMineOrder = (TextView) v.findViewById(R.id.mine_order_tv);
        tvMineOrder.setOnClickListener(this);
        layoutBalance = (LinearLayout) v.findViewById(R.id.layout_account_balance);
        layoutBalance.setOnClickListener(this);
        layoutLimit = (LinearLayout) v.findViewById(R.id.layout_card_limit);
        layoutLimit.setOnClickListener(this);
        tvBalance = (TextView) v.findViewById(R.id.mine_user_balance);
        tvLimit = (TextView) v.findViewById(R.id.mine_user_limit);
        tvUserName = (TextView) v.findViewById(R.id.mine_user_name);

        tvMineApprove = (TextView) v.findViewById(R.id.mine_approve_tv);
        tvMineApprove.setOnClickListener(this);
        tvMineBank = (TextView) v.findViewById(R.id.mine_bank_tv);
        tvMineBank.setOnClickListener(this);
        tvMineAccount = (TextView) v.findViewById(R.id.mine_account_tv);
        tvMineAccount.setOnClickListener(this);
        tvMineEvent = (TextView) v.findViewById(R.id.mine_event_tv);
        tvMineEvent.setOnClickListener(this);
        tvMineMessage = (TextView) v.findViewById(R.id.mine_message_tv);
        tvMineMessage.setOnClickListener(this);
        tvMineShare = (TextView) v.findViewById(R.id.mine_share_tv);
        tvMineShare.setOnClickListener(this);

        tvMineHelp = (TextView) v.findViewById(R.id.mine_help_tv);
        tvMineHelp.setOnClickListener(this);

        viewPhone = v.findViewById(R.id.mine_phone_layout);
        viewPhone.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater    inflater, ViewGroup    container, Bundle    savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to add the returned
        // view to the container.
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up account changes made in screens launched from
        // onClick, such as after logging in.
        requestAndSetToView();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When fragments are switched by showing and hiding them, showing one again does not call
        // onResume, so becoming visible also triggers a reload.
        if (!hidden)
            requestAndSetToView();
    }

    /**
     * Stores the saved account in the bean field, which onClick reads later. A non-empty token
     * starts a network fetch, while an empty or null token shows the signed-out view at once.
     * Views are not cleared before the fetch, so they keep their old values until a successful
     * reply arrives.
     */
    private void requestAndSetToView() {
        bean = new AccountPreferenceHelper().getAccountInfos();
        if (!TextUtils.isEmpty(bean.getToken())) {
            getUserInfo(bean.getUserId(), bean.getToken());
        } else {
            setDefautView();
        }
    }

    /**
     * The reply comes back through the callback. Only a SUCCESS status changes anything, so after
     * any other status the views and the stored account stay as they were.
     */
    private void getUserInfo(String userId, String token) {
        MineVolleyHandler.getInstance().userInfo(token, userId, new AbsHttpRequest.TaskCallBack() {


            @Override
            public <T> void callback(T t) {
                // This local bean hides the field of the same name, so the field still holds the
                // account loaded before the request.
                AccountBean bean = (AccountBean) t;
                if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                    // The reply is saved before the isAdded check, so the stored account is
                    // updated even when the fragment has been detached by the time the reply
                    // arrives.
                    new AccountPreferenceHelper().saveAccountInfos(bean);
                    if (!isAdded()) {
                        return;
                    }

                    // The used amount goes into the balance view and the total into the limit
                    // view, each followed by the yuan sign. For example, used 1200 shows as
                    // "1200.00元".
                    tvBalance.setText(df.format(bean.getAuth().getUsed()) +"元");
                    tvLimit.setText(df.format(bean.getAuth().getTotal()) + "元");

                    // An empty name falls back to the mobile number.
                    if (bean.getName().equals("")) {
                        tvUserName.setText(bean.getMobile());
                    } else {
                        tvUserName.setText(bean.getName());
                    }
                    layoutBalance.setVisibility(View.VISIBLE);
                    layoutLimit.setVisibility(View.VISIBLE);

                    // Without an avatar URL, the default photo is shown and the amount layouts
                    // stay visible only if both amounts are non-negative. With an avatar URL, both
                    // layouts are always shown and the image is loaded into the photo view.
                    if (TextUtils.isEmpty(bean.getAvatar())) {
                        tvUserName.setVisibility(View.VISIBLE);
                        if (bean.getName().equals("")) {
                            tvUserName.setText(bean.getMobile());
                        } else {
                            tvUserName.setText(bean.getName());
                        }

                        // The lines above have already made both layouts visible, so this check is
                        // the only thing that hides them. For example, used 0 and total -1 makes
                        // both layouts invisible.
                        if (bean.getAuth().getUsed() >= 0 && bean.getAuth().getTotal() >= 0) {
                            layoutBalance.setVisibility(View.VISIBLE);
                            layoutLimit.setVisibility(View.VISIBLE);
                        } else {
                            layoutBalance.setVisibility(View.INVISIBLE);
                            layoutLimit.setVisibility(View.INVISIBLE);
                        }
                        imgUserPhoto.setImageResource(R.drawable.mine_photo_default);
                    } else {
                        tvUserName.setVisibility(View.VISIBLE);
                        layoutBalance.setVisibility(View.VISIBLE);
                        layoutLimit.setVisibility(View.VISIBLE);
                        // The image options are built from the context, the default_store_ic
                        // drawable and the avatar_mine_size dimension in pixels.
                        ImageLoader.getInstance().displayImage
                                (bean.getAvatar(),
                                        imgUserPhoto,
                                        ImageLoaderHelper.buildDisplayImageOptionsDefualt
                                                (getContext(),
                                                        R.drawable.default_store_ic,
                                                        getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));
                    }
                }
            }
        });
    }


    /**
     * Sets the signed-out state: the name view shows the login/register prompt, and the amount
     * layouts are hidden but keep their space because they are set to INVISIBLE rather than GONE.
     * The photo shows default_store_ic, not the mine_photo_default image used for signed-in users
     * without an avatar.
     */
    private void setDefautView(){
        tvUserName.setText("登录/注册");
        layoutBalance.setVisibility(View.INVISIBLE);
        layoutLimit.setVisibility(View.INVISIBLE);
        tvUserName.setVisibility(View.VISIBLE);
        imgUserPhoto.setImageResource(R.drawable.default_store_ic);
    }


    @Override
    public void onClick(View v) {
        // The helper reads stored account values when asked. The event and share links take their
        // values from it, while most other cases check the token in the bean loaded by the last
        // reload.
        AccountPreferenceHelper helper = new AccountPreferenceHelper();

        switch (v.getId()) {
            case R.id.mine_image_photo:
                Intent intent;
                // Pages that need a signed-in user follow this pattern: with a non-empty token
                // they open the page, otherwise they open the login screen.
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), MineAccountActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            // The balance page opens without any token check.
            case R.id.layout_account_balance:
                intent = new Intent(getActivity(), MineBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_approve_tv:
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), NewApproveDataActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_bank_tv:
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), BankCardActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_order_tv:
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), OrderListActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_account_tv:
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), BillListActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_event_tv:
                // The event page also opens without a token check. The query string carries the
                // user id, avatar, mobile, token and current version code, each appended exactly
                // as the helper returns it.
                String url = "https://h5.wallet.example/wallet2/views/activityDynamic.html" + "?userId=" +
                        helper.getUserId() + "&avatar=" + helper.getAvatar() + "&mobile=" + helper.getMobile() +
                        "&token=" + helper.getToken() + "&appVersion=" +
                        String.valueOf(PackageUtils.getCurrentVersionCode());
                HomeWebViewActivity.startHomeWebViewActivity(getActivity(), url);
                break;
            case R.id.mine_message_tv:
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), MineMessageActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_share_tv:
                // The share entry checks the stored token through the helper rather than the bean,
                // and after starting login it returns without building the share link.
                if (StringUtils.isEmpty(helper.getToken())) {
                    getActivity().
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // The credit level comes from getCreditStep and is added to the share link next to
                // the user fields.
                String step = getCreditStep(helper);
                String chargeUrl =
                        "https://h5.share.example/activity/xkh/shareRecommend.html" + "?userId=" +
                                helper.getUserId() + "&avatar=" + helper.getAvatar() + "&mobile=" +
                                helper.getMobile() + "&token=" +
                                helper.getToken() + "&creditLevel=" + step + "&appVersion=" +
                                String.valueOf(PackageUtils.getCurrentVersionCode());
                MineShareActivity.startHomeWebViewActivity(getActivity(), chargeUrl);
                break;
            case R.id.mine_help_tv:
                intent = new Intent(getActivity(), MineHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_phone_layout:// 拨打电话
                String phone_number = "400-000-0000";
                // ACTION_DIAL opens the dialer with the number already filled in and needs no call
                // permission; the user still has to place the call.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_number));
                intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPhone);
                break;
            case R.id.iv_title_right_button:
                intent = new Intent(getActivity(), MineSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_title_left_button:
                if (!TextUtils.isEmpty(bean.getToken())) {
                    intent = new Intent(getActivity(), FundDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Maps the stored auth status to the credit level sent in the share link. Status "2" gives
     * "0", and any other status returns the stored auth step as is; for example, status "1" with
     * step "3" gives "3". The account is read again from the helper rather than taken from the
     * bean field.
     */
    private String getCreditStep(AccountPreferenceHelper helper) {
        String step;
        if (helper.getAccountInfos().getAuthStatus().equals("2")) {
            step = "0";
        } else {
            step = helper.getAuthStep();
        }
        return step;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notice is compared by reference with the shared TAG_LOGIN object, so only that exact
        // object triggers a reload and all other notices are ignored.
        if (data == CommonObservable.getInstance().TAG_LOGIN) {//当更换框架fragment隐藏时不响应广播
            // Skips the reload when the fragment is not attached, because the reload ends by
            // updating views and starting screens from this fragment's context.
            if(isAdded()) {
                requestAndSetToView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the analytics resume call in onResume, so each visible period is recorded
        // against the host activity.
        MobclickAgent.onPause(getActivity());
    }
}
