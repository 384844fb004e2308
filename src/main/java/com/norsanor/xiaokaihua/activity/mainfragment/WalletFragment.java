/*
 * Builds the wallet home tab: a grid of store shortcut tiles, a banner carousel and a one-off
 * advert dialog. initView runs from onActivityCreated. It finds views through the host activity,
 * fills the store grid from a string array, hides the banner area and starts the advert and banner
 * requests. The banner callback fills mBannerList, and updateBannerView sets up the pager, the dot
 * indicators and a background scheduler; each scheduler tick is posted to the main-thread Handler
 * to turn the page, and onDestroy shuts the scheduler down. onClick sends several entries to login
 * when no token is stored, then opens store lists, web pages or other activities.
 */
package com.norsanor.xiaokaihua.activity.mainfragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.cards.CreditPayScanActivity;
import com.norsanor.xiaokaihua.activity.mine.FundDetailActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.activity.wallet.CouponListActivity;
import com.norsanor.xiaokaihua.activity.wallet.HomeWebViewActivity;
import com.norsanor.xiaokaihua.activity.wallet.StoreListActivity;
import com.norsanor.xiaokaihua.adapter.wallet.BannerViewPagerAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.cards.CreditBean;
import com.norsanor.xiaokaihua.bean.common.AdvertBean;
import com.norsanor.xiaokaihua.bean.wallet.BannersBean;
import com.norsanor.xiaokaihua.bean.wallet.StoreType;
import com.norsanor.xiaokaihua.dialog.AdvertSingleDialog;
import com.norsanor.xiaokaihua.netimpl.CardsVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.LogUtils;
import com.norsanor.xiaokaihua.utils.PackageUtils;
import com.norsanor.xiaokaihua.utils.StringUtils;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.view.ViewPagerInViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WalletFragment extends Fragment implements View.OnClickListener, Handler.Callback {


    /**
     * Request code used with startActivityForResult when an advert tap needs the user to log in
     * first.
     */
    private static final int IS_LOGIN_SUCCESS = 244;
    private LinearLayout mStoreContainerLl;
    private ViewPagerInViewPager mViewPagerInViewPager;
    private LinearLayout mIndicatorLl;
    /**
     * Filled only by the banner callback and read by the adapter, indicator builder and
     * auto-scroll, so all three see the same entries.
     */
    private List<BannersBean.BannerEntry> mBannerList;
    /**
     * One dot per banner, indexed by pager position; built only when there are at least two
     * banners.
     */
    private ImageView[] mImageViews;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * The message code ScrollTask posts and handleMessage matches to turn the page.
     */
    private final int HANDLER_WHAT_BANNER = 324;
    private Handler mHandler;
    /**
     * Auto-scroll counter, taken modulo the banner count in handleMessage: with 3 banners,
     * successive ticks select pages 0, 1, 2, 0 and so on.
     */
    private int mCurrentBannerIndex = 0;
    private AdvertSingleDialog advertSingleDialog;
    String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the network callbacks can clear and refill it in place.
        mBannerList = new ArrayList<>();
        // Built in onCreate, so it is tied to the main thread's looper and handleMessage runs
        // there, even though ScrollTask fires on a scheduler thread.
        mHandler = new Handler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallet_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are looked up through getActivity() rather than the inflated view, so this must
        // run after onCreateView has attached the layout, which onActivityCreated guarantees.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scheduler exists only after at least two banners have arrived; without shutdown it
        // would keep posting page changes after the fragment is gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    private void initView() {
        TitleView titleView = (TitleView) getActivity().findViewById(R.id.title_view_wallet);
        titleView.mLeftBackTv.setOnClickListener(this);
        titleView.mRightButtonIV.setOnClickListener(this);
        mStoreContainerLl = (LinearLayout) getActivity().findViewById(R.id.ll_store_container);
        mViewPagerInViewPager = (ViewPagerInViewPager) getActivity().findViewById(R.id.vp_home_head);
        mIndicatorLl = (LinearLayout) getActivity().findViewById(R.id.ll_home_banner_indicator);
        getActivity().findViewById(R.id.tv_scan_pay).setOnClickListener(this);
        getActivity().findViewById(R.id.tv_card_ticket).setOnClickListener(this);
        autoAddStoreView();
        // The banner block stays hidden until updateBannerView receives at least one entry.
        getActivity().findViewById(R.id.rl_home_banner).setVisibility(View.GONE);
        // Type "2" is passed through unchanged to the single-advert request.
        requestSingleAdvert("2");
        requestBanners();
    }

    /**
     * Lays the store names out in rows of four cells; the string array must have no more entries
     * than storeIds, in the same order, because each name is matched to the icon at the same
     * index.
     */
    private void autoAddStoreView() {
        // Cleared first so that calling this again does not stack duplicate rows.
        mStoreContainerLl.removeAllViews();

        String[] storeArrays = getActivity().getResources().getStringArray(R.array.home_store_array);
        int[] storeIds = new int[]{
                R.drawable.ic_home_food, R.drawable.ic_home_fruit, R.drawable.ic_home_supper_city,
                R.drawable.ic_home_net_cafe, R.drawable.ic_home_haircut, R.drawable.ic_home_hotal,
                R.drawable.ic_home_ktv, R.drawable.ic_home_red_packget, R.drawable.ic_home_mobile_charge,
                R.drawable.ic_home_more
        };
        // Ceiling division: 10 names give 10 / 4 = 2 plus 1 for the remainder, so 3 rows, the last
        // showing two tiles.
        int len = storeArrays.length / 4 + (storeArrays.length % 4 == 0 ? 0 : 1);

        int[] tvRes = new int[]{R.id.tv_item_one, R.id.tv_item_two, R.id.tv_item_three, R.id.tv_item_four};
        int[] rlRes = new int[]{R.id.rl_item_one, R.id.rl_item_two, R.id.rl_item_three, R.id.rl_item_four};

        for (int index = 0; index < len; index++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.four_text_store_item,
                    mStoreContainerLl, false);
            TextView textView[] = new TextView[4];
            FrameLayout frameLayouts[] = new FrameLayout[4];
            for (int rowIndex = 0; rowIndex < 4; rowIndex++) {
                textView[rowIndex] = (TextView) view.findViewById(tvRes[rowIndex]);
                frameLayouts[rowIndex] = (FrameLayout) view.findViewById(rlRes[rowIndex]);
                // Every cell starts INVISIBLE rather than GONE, so unused cells in the last row
                // still take up their width and keep the columns aligned.
                textView[rowIndex].setVisibility(View.INVISIBLE);
                if (index * 4 + rowIndex < storeArrays.length) {
                    textView[rowIndex].setText(storeArrays[index * 4 + rowIndex]);
                    // the drawable id doubles as the view id so onClick can tell the stores apart
                    frameLayouts[rowIndex].setId(storeIds[index * 4 + rowIndex]);
                    textView[rowIndex].setCompoundDrawablesWithIntrinsicBounds(0, storeIds[index * 4 + rowIndex], 0, 0);
                    textView[rowIndex].setVisibility(View.VISIBLE);
                    // Only cells that got a store name are clickable; the empty cells get no
                    // listener.
                    frameLayouts[rowIndex].setOnClickListener(this);
                }
            }
            mStoreContainerLl.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        AccountPreferenceHelper helper = new AccountPreferenceHelper();
        // these entries require a logged-in user
        switch (v.getId()) {
            case R.id.tv_scan_pay:
            case R.id.tv_card_ticket:
            case R.id.tv_title_left_button:
            case R.drawable.ic_home_mobile_charge:
            case R.drawable.ic_home_red_packget:
                if (StringUtils.isEmpty(helper.getToken())) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
        }
        LogUtils.i("onClick", v.getId() + "");
        getCreditStep(helper);
        switch (v.getId()) {
            case R.drawable.ic_home_red_packget:
                String creditLevel = "";
                // creditLevel stays empty when the stored level is "1", "2" or "3", and becomes
                // "-1" for any other value.
                if (!helper.getAccountInfos().getAuth().getCreditLevel().equals("1")
                        && !helper.getAccountInfos().getAuth().getCreditLevel().equals("2")
                        && !helper.getAccountInfos().getAuth().getCreditLevel().equals("3")) {
                    creditLevel = "-1";
                }
                // The page gets the user's id, avatar, mobile, token, credit level and app version
                // code as query parameters, joined by plain string concatenation.
                String url = "https://h5.paywallet.example/wallet2/views/envelope.html?userId=" + helper.getUserId() +
                        "&avatar=" + helper.getAvatar() + "&mobile=" + helper.getMobile() +
                        "&token=" + helper.getToken() + "&creditLevel=" + creditLevel +
                        "&appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode());
                // The page title comes from the StoreType entry matched by drawable id.
                HomeWebViewActivity.startHomeWebViewActivity(getActivity(), StoreType.getByDrawableId(
                        R.drawable.ic_home_red_packget).getName(), url, 1);
                break;
            case R.drawable.ic_home_mobile_charge:
                // Unlike the red-packet page, this one sends the credit step from getCreditStep in
                // the creditLevel parameter.
                String step = getCreditStep(helper);
                String chargeUrl = "https://h5.paywallet.example/wallet2/views/mobileCredit.html?userId=" + helper.getUserId() +
                        "&avatar=" + helper.getAvatar() + "&mobile=" + helper.getMobile() +
                        "&token=" + helper.getToken() + "&creditLevel=" + step +
                        "&appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode());
                HomeWebViewActivity.startHomeWebViewActivity(getActivity(), StoreType.getByDrawableId(
                        R.drawable.ic_home_mobile_charge).getName(), chargeUrl);
                break;
            case R.drawable.ic_home_food:
            case R.drawable.ic_home_fruit:
            case R.drawable.ic_home_haircut:
            case R.drawable.ic_home_hotal:
            case R.drawable.ic_home_ktv:
            case R.drawable.ic_home_net_cafe:
            case R.drawable.ic_home_supper_city:
                // The drawable id that autoAddStoreView set as the view id is passed on as the
                // store identifier.
                StoreListActivity.startStoreListActivity(getActivity(), v.getId());
                break;
            case R.id.tv_title_left_button:
                getActivity().startActivity(new Intent(getActivity(), FundDetailActivity.class));
                break;
            case R.id.tv_scan_pay:
                getActivity().startActivity(new Intent(getActivity(), CreditPayScanActivity.class));
                break;
            case R.id.tv_card_ticket:
                Intent intent = new Intent(getActivity(), CouponListActivity.class);
                // Opens the coupon list with the "couponsTypes" extra set to "1".
                intent.putExtra("couponsTypes", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns "0" when the account's auth status is "2", and otherwise the stored auth step, for
     * example "3" when the status is "1" and the saved step is "3".
     */
    private String getCreditStep(AccountPreferenceHelper helper) {
        String step;
        String authStatus = helper.getAccountInfos().getAuthStatus();
        if (authStatus.equals("2")) {
            step = "0";
        } else {
            step = helper.getAuthStep();
        }
        return step;
    }


    private void requestBanners() {
        WalletVolleyHandler.getInstance().getHomeBannerList(
                new AbsHttpRequest.TaskCallBack() {
                    @Override
                    public <T> void callback(T result) {
                        // The response can arrive after the fragment has been detached, when
                        // getActivity() would be null, so the callback stops here.
                        if (!isAdded()) {
                            return;
                        }
                        BannersBean bannersBean = (BannersBean) result;
                        if (bannersBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {
                            // The list is cleared before the empty check, so an empty successful
                            // response leaves mBannerList empty but does not rebuild the pager,
                            // which keeps showing its previous adapter.
                            mBannerList.clear();
                            if (bannersBean.getEntries() == null
                                    || bannersBean.getEntries().size() <= 0) {
                                return;
                            }
                            mBannerList.addAll(bannersBean.getEntries());
                            updateBannerView();
                        }
                    }
                }
        );

        CardsVolleyHandler.getInstance().getCreditInfos(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                CreditBean bean = (CreditBean) result;
                if (bean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS) {

                }
            }
        });
    }

    /**
     * Shows an advert dialog only when the request succeeds and returns a non-empty URL; tapping
     * the image either asks for login or opens the advert page with the user's details appended.
     */
    private void requestSingleAdvert(String type) {
        WalletVolleyHandler.getInstance().getSingleAdvert(type, new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (!isAdded()) {
                    return;
                }
                final AdvertBean advertBean = (AdvertBean) result;
                if (advertBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS
                        && !advertBean.getUrl().equals("")) {

                    AdvertSingleDialog advertSingleDialog = new AdvertSingleDialog(getContext(), advertBean.getImg(),
                            new AdvertSingleDialog.OnClickCompleted() {
                                @Override
                                public void onSuccess() {
                                    AccountPreferenceHelper helper = new AccountPreferenceHelper();
                                    if (StringUtils.isEmpty(helper.getToken())) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        // The login screen is started for a result under
                                        // IS_LOGIN_SUCCESS, so the advert page is not opened on
                                        // this tap.
                                        startActivityForResult(intent, IS_LOGIN_SUCCESS);
                                    } else {
                                        // Appends with "&" when the advert URL already has a query
                                        // and with "?" otherwise: "…/a?x=1" becomes
                                        // "…/a?x=1&userId=…", while "…/a" becomes "…/a?userId=…".
                                        String url = advertBean.getUrl() + (advertBean.getUrl().contains("?") ? "&" : "?") + "userId=" + helper.getUserId() + "&avatar=" +
                                                helper.getAvatar() + "&mobile=" + helper.getMobile() +
                                                "&token=" + helper.getToken() + "&creditLevel=" +
                                                helper.getAccountInfos().getAuth().getCreditLevel() +
                                                "&appVersion=" + String.valueOf(PackageUtils.getCurrentVersionCode());
                                        Uri uri = Uri.parse(url);
                                        // The page title is read from the advert URL's own "title"
                                        // query parameter and is null when that parameter is
                                        // absent.
                                        String title = uri.getQueryParameter("title");
                                        HomeWebViewActivity.startHomeWebViewActivity(getActivity(), title, url);
                                    }
                                }
                            });
                    advertSingleDialog.show();
                }
            }
        });
    }

    /**
     * Rebuilds the carousel from mBannerList: it shows the block, swaps the adapter and, only for
     * two or more banners, adds dots and starts auto-scroll.
     */
    private void updateBannerView() {
        if (mBannerList.size() == 0) {
            return;
        }
        getActivity().findViewById(R.id.rl_home_banner).setVisibility(View.VISIBLE);
        mIndicatorLl.removeAllViews();
        BannerViewPagerAdapter imgViewPagerAdapter = new BannerViewPagerAdapter(getActivity(), mBannerList);
        mViewPagerInViewPager.setAdapter(imgViewPagerAdapter);
        // With a single banner there are no dots and no scheduler, so nothing scrolls.
        if (mBannerList.size() == 1) {
            return;
        }
        initIndicatorView();
        mViewPagerInViewPager.addOnPageChangeListener(new GuidePageChangeListener());
        // The previous scheduler is stopped before a new one starts, so repeated banner responses
        // never leave two tasks turning pages.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 1 second, then one every 4 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * Makes one dot per banner, the first one marked as pressed, with a spacer view before every
     * dot except the first: 3 banners give 5 children, namely dot, spacer, dot, spacer, dot.
     */
    private void initIndicatorView() {
        mImageViews = new ImageView[mBannerList.size()];
        for (int i = 0; i < mBannerList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            int piexSize = getActivity().getResources().getDimensionPixelSize(R.dimen.guide_indicator_size);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(piexSize, piexSize));
            int piexPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.guide_indicator_padding);
            mImageViews[i] = imageView;
            mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indicator_press);
            if (i != 0) {
                mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indicator_normal);
            }
            if (i != 0) {
                TextView nullView = new TextView(getActivity());
                nullView.setLayoutParams(new LinearLayout.LayoutParams(piexPadding, piexPadding));
                mIndicatorLl.addView(nullView);
            }
            mIndicatorLl.addView(mImageViews[i]);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_WHAT_BANNER:
                // The post-increment uses the current count and then advances it; manual swipes do
                // not change mCurrentBannerIndex, so auto-scroll continues from its own count.
                mViewPagerInViewPager.setCurrentItem(mCurrentBannerIndex++ % mBannerList.size(), true);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * Runs on the scheduler thread and only posts a message, because the pager must be changed on
     * the main thread.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(HANDLER_WHAT_BANNER);
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Marks the selected dot as pressed and every other dot as normal; position is always
         * below mImageViews.length, because the adapter and the dots are both sized from
         * mBannerList.
         */
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[position].setBackgroundResource(R.drawable.shape_circle_indicator_press);
                if (position != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indicator_normal);
                }
            }
        }
    }

}
