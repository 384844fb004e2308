/*
 * Builds Universal Image Loader display options with memory and disk caching, RGB_565 bitmaps and
 * rounded corners; one variant also sets a placeholder for loading, empty and failed images.
 */
package com.norsanor.xiaokaihua.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader显示配置
 */
public class ImageLoaderHelper {

    /**
     * @param defaultDrawable 加载中、地址为空、加载失败时显示的图片
     * @param roundPx         圆角像素
     */
    public static DisplayImageOptions buildDisplayImageOptionsDefualt(Context context, int defaultDrawable, int roundPx) {
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, which halves memory but
        // drops alpha, so transparent images lose their transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(roundPx))
                .build();
    }

    public static DisplayImageOptions buildDisplayImageOptions(Context context, int roundPx) {
        // Same caching, bitmap and corner settings, without the three placeholder images.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(roundPx))
                .build();
    }
}
