/*
 * Bottom-anchored, full-width dialog that lets the user pick a share target and hands the stored
 * share data to SharedUtil. The constructors only store the title, content, links, image sources
 * and listener. onCreate inflates the layout, sizes the window and wires every target to onClick.
 * Each target click may first tag both links with a channel id, then calls SharedUtil with that
 * platform's name, and the dialog then dismisses itself. show also starts a short property
 * animation after the window appears.
 */
package com.norsanor.xiaokaihua.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.utils.SharedUtil;

/**
 * 分享对话
 */
public class ShareMenuDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    private String url;
    private String imagePath;
    private Bitmap bitmap;
    private String imageUrl;
    private String titleUrl;
    private PlatformActionListener listener;
    private Context context;
    private boolean isTakeType;
    /**
     * Main constructor: the chained call applies the theme, then all share fields are stored. When
     * isTakeType is true, onClick adds a per-platform channelId parameter to url and titleUrl
     * before sharing.
     */
    public ShareMenuDialog(Context context, String title, String content, String url, String imagePath, Bitmap bitmap,
            String imageUrl, String titleUrl, PlatformActionListener listener,boolean isTakeType) {
        this(context, R.style.dialog_style);

        this.context = context;
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
        this.titleUrl = titleUrl;
        this.url = url;
        this.listener = listener;
        this.isTakeType = isTakeType;
    }

    public ShareMenuDialog(Context context, String title, String content, String url, String imagePath, Bitmap bitmap,
                           String imageUrl, String titleUrl, PlatformActionListener listener) {
        // Overload for callers that never want the channel tagging, so isTakeType defaults to
        // false.
        this(context,title,content,url,imagePath,bitmap,imageUrl,titleUrl,listener,false);
    }
    /**
     * Only sets the theme; the share fields stay null when this constructor is used directly.
     */
    public ShareMenuDialog(Context context, int theme) {
        super(context, theme);
    }

 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_shared, null);
            setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is pinned to the bottom and its width set to the full screen width in pixels,
        // so the menu spans the display edge to edge.
        dialogWindow.setGravity(Gravity.BOTTOM);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = dm.widthPixels; // 宽度
        dialogWindow.setAttributes(lp);
        // Must run after setContentView, since it looks the targets up with findViewById.
        setListener();
    }

    private void setListener() {
        findViewById(R.id.layout_share_menu_dialog_qq_ll).setOnClickListener(this);
        findViewById(R.id.layout_share_menu_dialog_qzone_ll).setOnClickListener(this);
        findViewById(R.id.layout_share_menu_dialog_wechat_ll).setOnClickListener(this);
        findViewById(R.id.layout_share_menu_dialog_wechat_monents_ll).setOnClickListener(this);
        findViewById(R.id.layout_share_menu_dialog_sine_ll).setOnClickListener(this);
        findViewById(R.id.tv_layout_shared_cancel).setOnClickListener(this);
    }


    @Override
    public void show() {
        super.show();
        doPointViewAnimation();
    }

    private void doPointViewAnimation() {
        // Animates an int property named pointRadius on this dialog from 0 up to 300 and back down
        // to 100 over 2000 ms.
        ObjectAnimator pointAnimator = ObjectAnimator.ofInt(this, "pointRadius", 0, 300, 100);
        pointAnimator.setDuration(2000);
        pointAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_share_menu_dialog_qq_ll:
                // The suffix starts with &, so it assumes url and titleUrl already carry a query
                // string. The code differs per target: 50004 here for QQ, 50005 for QZone, 50001
                // for Wechat, 50002 for WechatMoments and 50003 for SinaWeibo.
                if (isTakeType){
                    url += "&channelId=50004";
                    titleUrl += "&channelId=50004";
                }
                SharedUtil.shareContent(context, QQ.NAME, title, content, url, imagePath, bitmap, imageUrl, titleUrl, listener);
                break;
            case R.id.layout_share_menu_dialog_qzone_ll:
                if (isTakeType){
                    url += "&channelId=50005";
                    titleUrl += "&channelId=50005";
                }
                SharedUtil.shareContent(context, QZone.NAME, title, content, url, imagePath, bitmap, imageUrl, titleUrl, listener);
                break;
            case R.id.layout_share_menu_dialog_wechat_ll:
                if (isTakeType){
                    url += "&channelId=50001";
                    titleUrl += "&channelId=50001";
                }
                SharedUtil.shareContent(context, Wechat.NAME, title, content, url, imagePath, bitmap, imageUrl, titleUrl, listener);
                break;
            case R.id.layout_share_menu_dialog_wechat_monents_ll:
                if (isTakeType){
                    url += "&channelId=50002";
                    titleUrl += "&channelId=50002";
                }
                SharedUtil.shareContent(context, WechatMoments.NAME, title, content, url, imagePath, bitmap, imageUrl, titleUrl, listener);
                break;
            case R.id.layout_share_menu_dialog_sine_ll:
                if (isTakeType){
                    url += "&channelId=50003";
                    titleUrl += "&channelId=50003";
                }
                // Weibo goes through shareContent1 rather than shareContent, with the same
                // arguments.
                SharedUtil.shareContent1(context, SinaWeibo.NAME, title, content, url, imagePath, bitmap, imageUrl, titleUrl, listener);
                break;
            case R.id.tv_layout_shared_cancel:
                dismiss();
                break;
        }
        // Runs for every click, so any share target closes the menu right after SharedUtil
        // returns, and cancel reaches dismiss here as well.
        dismiss();
    }

}
