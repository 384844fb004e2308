/*
 * Shows a centered dialog holding one image loaded from a URL through the Universal Image Loader
 * singleton; tapping the image runs the caller's callback and then closes the dialog. The
 * constructor stores the URL and callback before calling initView, because initView reads imgUrl.
 */
package com.norsanor.xiaokaihua.netimpl.dialog;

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

public class AdvertSingleDialog extends Dialog implements View.OnClickListener{

    private View mContainer;
    private Context context;
    private OnClickCompleted onClickCompleted;
    private String imgUrl;

    public AdvertSingleDialog(Context context, String imgUrl, OnClickCompleted onClickCompleted) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.onClickCompleted = onClickCompleted;
        this.imgUrl = imgUrl;
        mContainer = LayoutInflater.from(context).inflate(R.layout.advert_single_dialog, null);
        setContentView(mContainer);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);//设置对话框居中显示
        dialogWindow.setWindowAnimations(R.style.DialogBottom);//添加动画
        // A newly made params set is wrap-content, but its width is then set to the display width,
        // so the dialog spans the screen.
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //显示宽为屏宽
        mContainer.setLayoutParams(params);
        initView();
    }

    private void initView(){
        ImageView imageView = (ImageView)mContainer.findViewById(R.id.img_advert);
        // The image loader fetches the image in the background and fills the view once it arrives.
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_advert : {
                // The callback runs before dismiss; the image is the only view wired to this
                // listener.
                onClickCompleted.onSuccess();
                this.dismiss();
                break;
            }
        }
    }

    public interface OnClickCompleted{
        public void onSuccess();
    }
}
