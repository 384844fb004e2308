/*
 * Supplies home-page banner pages to a ViewPager, one ImageView per entry. instantiateItem builds
 * the image, starts loading it, sets a click that opens the entry's URL in HomeWebViewActivity,
 * and adds the view to the container. It then returns the view itself as the page key.
 * isViewFromObject and destroyItem both rely on that key being the view.
 */
package com.norsanor.xiaokaihua.adapter.wallet;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.activity.wallet.HomeWebViewActivity;
import com.norsanor.xiaokaihua.bean.wallet.BannersBean;

import java.util.List;

/**
 * 首页Banner
 */
public class BannerViewPagerAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<BannersBean.BannerEntry> mBannerList;

    public BannerViewPagerAdapter(Activity activity, List<BannersBean.BannerEntry> bannerList) {
        mActivity = activity;
        mBannerList = bannerList;
    }

    @Override
    public int getCount() {
        // Reads the size of the given list on every call, so the adapter follows changes to that
        // list once it is notified.
        return mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannersBean.BannerEntry entry = mBannerList.get(position);
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(entry.getImg(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners with an empty or missing URL do nothing when tapped.
                if (!TextUtils.isEmpty(entry.getUrl())) {
                    HomeWebViewActivity.startHomeWebViewActivity(mActivity, entry.getTitle(), entry.getUrl());
                }
            }
        });
        // The page view is added here because the ViewPager expects instantiateItem to add it to
        // the container.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
