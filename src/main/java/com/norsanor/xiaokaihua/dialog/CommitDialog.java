/*
 * Reusable centered confirmation dialog showing a caller-supplied title and message, with
 * btnRightStr as the label of the confirm button and btnLeftStr as the label of cancel. Its width
 * is the display width minus 50 density-scaled units: with density 2.0 on a 1080-pixel display the
 * dialog is 980 pixels wide. Confirm runs the caller's callback and then closes the dialog; cancel
 * only closes it.
 */
package com.norsanor.xiaokaihua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;

/**
 * 公共提示框
 */

public class CommitDialog extends Dialog implements View.OnClickListener {
    private View mContainer;
    /**
     * Scale factor supplied by the caller and used only to turn the 50-unit horizontal margin into
     * pixels.
     */
    private float density;
    private OnClickCompleted onClickCompleted;
    private Context context;
    private String btnLeftStr;
    private String btnRightStr;
    private String contentStr;
    private String titleStr;

    /**
     * clickCompleted must not be null if the confirm button can be tapped, because onClick calls
     * it without a check.
     */
    public CommitDialog(Context context, float density, String btnLeftStr, String btnRightStr, String titleStr, String contentStr, OnClickCompleted clickCompleted) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.density = density;
        onClickCompleted = clickCompleted;

        this.btnLeftStr = btnLeftStr;
        this.btnRightStr = btnRightStr;
        this.titleStr = titleStr;
        this.contentStr = contentStr;

        mContainer = LayoutInflater.from(context).inflate(R.layout.commit_face_dialog, null);
        setContentView(mContainer);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogBottom);
        android.view.ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp != null) {
            // Height wraps the content so the dialog grows with the length of the title and
            // message.
            lp.height = lp.WRAP_CONTENT;
            // The cast truncates the margin, so density 1.5 gives exactly 75 pixels and density
            // 1.33 gives 66 instead of 66.5.
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth()
                    - ((int) (50 * density));
        } else {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth()
                    - ((int) (50 * density));
        }
        mContainer.setLayoutParams(lp);

        initView();
    }

    private void initView() {
        TextView tv_title_str = (TextView) mContainer.findViewById(R.id.tv_title_str);
        tv_title_str.setText(titleStr);
        TextView tv_content = (TextView) mContainer.findViewById(R.id.tv_content);
        tv_content.setText(contentStr);
        TextView tv_confirm = (TextView) mContainer.findViewById(R.id.tv_confirm);
        tv_confirm.setText(btnRightStr);
        tv_confirm.setOnClickListener(this);

        TextView tv_cancel = (TextView) mContainer.findViewById(R.id.tv_cancel);
        tv_cancel.setText(btnLeftStr);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // The callback runs while the dialog is still showing, and dismissal follows once
                // the callback returns.
                onClickCompleted.onSuccess();
                this.dismiss();
                break;
            case R.id.tv_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Runs only when confirm is tapped, never on cancel or any other way the dialog closes.
     */
    public interface OnClickCompleted {
        void onSuccess();
    }

}
