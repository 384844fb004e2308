/*
 * Shows a centered dialog holding one advert image loaded from a URL through Universal Image
 * Loader. Tapping the image runs the caller's callback, then reads the stored account token and
 * closes the dialog only when that token is non-empty; with an empty token the dialog stays open
 * and can be tapped again. The width is set to the full display width in pixels.
 */
package com.norsanor.xiaokaihua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;
import com.norsanor.xiaokaihua.utils.StringUtils;

/**
 * 广告弹框
 */

public class AdvertSingleDialog extends Dialog implements View.OnClickListener {
    private View mContainer;
    private AdvertSingleDialog.OnClickCompleted onClickCompleted;
    private Context context;
    private String imgUrl;

    /**
     * clickCompleted must not be null, because onClick calls it without a check on every tap of
     * the image.
     */
    public AdvertSingleDialog(Context context, String imgUrl, AdvertSingleDialog.OnClickCompleted clickCompleted) {
        super(context, R.style.DialogTheme);
        this.context = context;
        onClickCompleted = clickCompleted;
        this.imgUrl = imgUrl;

        mContainer = LayoutInflater.from(context).inflate(R.layout.advert_single_dialog, null);
        setContentView(mContainer);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogBottom);
        // Both branches force the width to the display width; the else branch only supplies
        // wrap-content params when the view has none.
        android.view.ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp != null) {
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        }
        mContainer.setLayoutParams(lp);
        initView();
    }

    private void initView() {
        ImageView imageView = (ImageView) mContainer.findViewById(R.id.img_advert);
        // Loading runs asynchronously, so the image view can be blank until the download finishes.
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_advert:
                // The callback runs before the token is read, so a token it stores synchronously
                // is already seen by the check below.
                onClickCompleted.onSuccess();
                // A new helper is created on each tap so the current stored token is read, not one
                // cached when the dialog was built.
                AccountPreferenceHelper helper = new AccountPreferenceHelper();
                if (!StringUtils.isEmpty(helper.getToken())) {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called once for each tap on the advert image, whether or not the dialog then closes.
     */
    public interface OnClickCompleted {
        void onSuccess();
    }

}
