/*
 * Static helpers for two jobs: storing simple values in one private preferences file named "JXY",
 * and building ShareSDK share requests. A share starts as a delimited string or explicit fields,
 * becomes a Platform.ShareParams with an image (the app logo if none is given), and goes to the
 * platform looked up by name, with the caller's listener attached. The dialog helpers hand the
 * same fields to ShareMenuDialog instead, and the SMS helper opens the system messaging screen
 * with a number and body filled in.
 */
package com.norsanor.xiaokaihua.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.dialog.ShareMenuDialog;

import java.io.File;

/**
 * function:分享功能工具类
 */

public class SharedUtil {

    private static final String TAG = "ShareUtil";

    /**
     * Every preference helper here opens the same "JXY" file, so a key written by one method can
     * be read by the others; commit() writes synchronously before returning.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("JXY", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("JXY", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("JXY", Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
        return sp.getInt(key, 0);
    }

    public static void clearData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("JXY", Context.MODE_PRIVATE);
        sp.edit().remove(key).commit();
    }

    /**
     * Removes every key in the "JXY" file, not just one.
     */
    public static void clearData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("JXY", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("JXY", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key is absent.
        return sp.getString(key, "");
    }

    public static void shareApp(Context context, String shareName, PlatformActionListener myPlatformActionListener) {
    }

    public static void showSharedDialog(Context context
            , String title
            , String content
            , String imagePath
            , Bitmap bitmap
            , String imageUrl
            , String titleUrl
            , String url
            , PlatformActionListener mPlatformActionListener) {
        // The dialog takes url before imagePath, unlike this method's own parameter order, so the
        // arguments are reordered here.
        ShareMenuDialog inviteMenuDialog = new ShareMenuDialog(context, title, content, url, imagePath, bitmap, imageUrl, titleUrl, mPlatformActionListener);
        inviteMenuDialog.show();
    }

    public static void showSharedDialog(Context context
            , String title
            , String content
            , String imagePath
            , Bitmap bitmap
            , String imageUrl
            , String titleUrl
            , String url
            , PlatformActionListener mPlatformActionListener
            , boolean isTakeSavePic) {
        // Same as the overload above, with isTakeSavePic added as the dialog's last argument.
        ShareMenuDialog inviteMenuDialog = new ShareMenuDialog(context, title, content, url, imagePath, bitmap, imageUrl, titleUrl, mPlatformActionListener, isTakeSavePic);
        inviteMenuDialog.show();
    }

    public static void shareApp(Context context, PlatformActionListener mPlatformActionListener) {
    }


    /**
     * 内容分享，params 以 "&&&" 分隔：标题、图片地址、内容、链接
     *
     * @param context
     * @param shareName
     * @param params
     */
    public static void shareContent(Context context, String shareName, String params, PlatformActionListener mPlatformActionListener) {
        // Null or empty params do nothing, and the listener is not called.
        if ( !TextUtils.isEmpty(params) ) {
            String[] param = params.split("&&&");
            String title = "";
            String url = "";
            String imgUrl = "";
            // With any other part count (one, two, five or more), title, image and link stay empty
            // and the whole unsplit string becomes the content.
            String cont = params;

            if ( param.length == 4 ) {
                title = param[0];
                imgUrl = param[1];
                cont = param[2];
                url = param[3];
            } else if ( param.length == 3 ) {
                title = param[0];
                imgUrl = param[1];
                cont = param[2];
            }
            // imgUrl is passed as both imagePath and imageUrl; the path is used only if it names
            // an existing file, and the empty titleUrl sets no title link.
            shareContent(context, shareName, title, cont, url, imgUrl, null, imgUrl, "", mPlatformActionListener);
        }
    }

    /**
     * 分享到指定平台
     *
     * @param context
     * @param shareName
     * @param title
     * @param content
     * @param url
     * @param imagePath
     * @param bitmap
     * @param imageUrl
     * @param mPlatformActionListener
     * @param titleUrl
     */

    public static void shareContent(Context context, String shareName, String title, String content, String url, String
            imagePath, Bitmap bitmap, String imageUrl, String titleUrl, PlatformActionListener mPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        boolean hasImg = false;
        // For WeChat Moments the content is added to the title after a newline, so title "A" and
        // content "B" give "A\n    B"; other platforms get the title alone.
        sp.setTitle(shareName.equals(WechatMoments.NAME) ? title + "\n    " + content : title);
        sp.setText(content);
        sp.setUrl(url);

        // The three image sources don't exclude each other: a local file, a bitmap and a URL can
        // all be set on the same params, and any one of them marks the share as having an image.
        if ( !TextUtils.isEmpty(imagePath) ) {
            File imageFile = new File(imagePath);
            if ( imageFile.isFile() ) {
                sp.setImagePath(imagePath);
                hasImg = true;
            }
        }
        if ( bitmap != null ) {
            sp.setImageData(bitmap);
            hasImg = true;
        }
        if ( !TextUtils.isEmpty(imageUrl) ) {
            sp.setImageUrl(imageUrl);
            hasImg = true;
        }
        // The app logo is decoded and attached only when none of the three sources applied, so
        // every share carries some image.
        if ( !hasImg ) {
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
        }

        sp.setShareType(Platform.SHARE_WEBPAGE);
        if ( !TextUtils.isEmpty(titleUrl) ) {
            sp.setTitleUrl(titleUrl); // 标题的超链接
        }
        // The listener is attached before share() so that the platform's result callbacks reach
        // the caller.
        Platform platform = ShareSDK.getPlatform(context, shareName);
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(sp);
    }

    public static void shareContent1(Context context, String shareName, String title, String content, String url, String
            imagePath, Bitmap bitmap, String imageUrl, String titleUrl, PlatformActionListener mPlatformActionListener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        boolean hasImg = false;
        sp.setTitle(shareName.equals(WechatMoments.NAME) ? title + "\n    " + content : title);
        sp.setText(content + url);
        sp.setUrl(url);

        if ( !TextUtils.isEmpty(imagePath) ) {
            File imageFile = new File(imagePath);
            if ( imageFile.isFile() ) {
                sp.setImagePath(imagePath);
                hasImg = true;
            }
        }
        if ( bitmap != null ) {
            sp.setImageData(bitmap);
            hasImg = true;
        }
        if ( !TextUtils.isEmpty(imageUrl) ) {
            sp.setImageUrl(imageUrl);
            hasImg = true;
        }
        if ( !hasImg ) {
            sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
        }

        sp.setShareType(Platform.SHARE_WEBPAGE);
        if ( !TextUtils.isEmpty(titleUrl) ) {
            sp.setTitleUrl(titleUrl); // 标题的超链接
        }
        Platform platform = ShareSDK.getPlatform(context, shareName);
        platform.setPlatformActionListener(mPlatformActionListener);
        platform.share(sp);
    }

    /**
     * 短信分享：type 以 "&&&" 分隔号码与内容
     *
     * @param context
     * @param type
     * @param mPlatformActionListener
     */

    public static void shareMessage1(Context context, String type, PlatformActionListener mPlatformActionListener) {
        // An empty type reports an error through the listener, with a null platform and action 0,
        // and opens nothing.
        if ( TextUtils.isEmpty(type) ) {
            mPlatformActionListener.onError(null, 0, new Throwable("type is empty"));
        } else {
            String[] types = type.split("&&&");
            // A single part (no separator) does nothing; otherwise the first part is the number
            // and the second the body, and any further parts are ignored.
            if ( types.length != 1 ) {
                sendSmsWithBody(context, types[0], types[1]);
            }
        }
    }

    /**
     * 打开短信界面并填入固定内容
     *
     * @param context
     * @param num
     * @param body
     */

    private static void sendSmsWithBody(Context context, String num, String body) {
        // ACTION_SENDTO with the smsto: scheme targets messaging apps with the recipient filled
        // in, and the body travels in the "sms_body" extra.
        Uri smsToUri = Uri.parse("smsto:" + num);

        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);

        // 设置短信内容

        mIntent.putExtra("sms_body", body);
        context.startActivity(mIntent);
    }
}
