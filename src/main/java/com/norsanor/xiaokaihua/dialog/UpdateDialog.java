/*
 * Prompt dialog that shows a tip text with a confirm button and, unless forced, a cancel button.
 * Confirm notifies OnSelectedCompleted with true and dismisses; cancel dismisses without calling
 * it, so the callback never receives false from this class.
 */
package com.norsanor.xiaokaihua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private View mContainer;
    private Context mContext;
    private OnSelectedCompleted mOnSelectedCompleted;
    private String tipContent;
    private int forceContent;
    private TextView tvTip;

    public UpdateDialog(Context context, String tipContent, int forceContent, OnSelectedCompleted selectedCompleted) {
        super(context, R.style.DialogTheme);

        mContainer = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(mContainer);
        this.tipContent = tipContent;
        this.forceContent = forceContent;
        mContext = context;
        mOnSelectedCompleted = selectedCompleted;

        initView();

    }


    private void initView() {
        // A forceContent of exactly 1 hides cancel and leaves confirm as the only button; any
        // other value, such as 0, keeps both. The tip text is set the same way in both branches.
        if (forceContent == 1) {
            tvTip = (TextView) mContainer.findViewById(R.id.tv_tips);
            tvTip.setText(tipContent);
            mContainer.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            mContainer.findViewById(R.id.tv_confirm).setOnClickListener(this);
        } else {
            tvTip = (TextView) mContainer.findViewById(R.id.tv_tips);
            tvTip.setText(tipContent);
            mContainer.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mContainer.findViewById(R.id.tv_confirm).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The callback is optional; when it is null, confirm just closes the dialog.
                if (null != mOnSelectedCompleted) {
                    mOnSelectedCompleted.complete(true);
                }
                dismiss();
                break;

        }
    }


    /**
     * confirmed is a boxed Boolean, and this class only ever passes true.
     */
    public interface OnSelectedCompleted {
        void complete(Boolean confirmed);
    }

}
