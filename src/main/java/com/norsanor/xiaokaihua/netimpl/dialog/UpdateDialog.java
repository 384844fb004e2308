/*
 * Confirm/cancel dialog that shows caller-supplied tip text. The constructor inflates the layout
 * and fills in the text before wiring both click targets. Confirm calls the listener with true and
 * then dismisses; cancel dismisses without any callback, so this code never passes false to a
 * listener.
 */
package com.norsanor.xiaokaihua.netimpl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;

/**
 * 更新提示对话框，确认取消
 */
public class UpdateDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private View mContainer;
    private OnSelectedCompleted mOnSelectedCompleted;
    private String tipContent;
    private TextView tvTip;


    public UpdateDialog(Context context, String tipcontent,OnSelectedCompleted selectedCompleted)
    {
        // No window gravity, animation or width is set here, so the theme's defaults apply.
        super(context, R.style.DialogTheme);
        mContainer = LayoutInflater.from(context).inflate(R.layout.dialog_update, null); // 使用自定义的xml构建View
        setContentView(mContainer);
        tipContent=tipcontent;
        mContext = context;
        mOnSelectedCompleted = selectedCompleted;
        initView();
    }

    /**
     * 实例化
     */
    private void initView()
    {
        tvTip=(TextView) mContainer.findViewById(R.id.tv_tips);
        // The text is set once at construction; a later change to tipContent does not update the
        // view.
        tvTip.setText(tipContent);
        mContainer.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mContainer.findViewById(R.id.tv_confirm).setOnClickListener(this);

    }

    /**
     * 设置点击事件
     *
     * @see View.OnClickListener
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // A null listener is tolerated, and confirm then simply closes the dialog.
                if (mOnSelectedCompleted != null)
                {
                    // The callback runs before dismiss, so it executes while the dialog is still
                    // showing.
                    mOnSelectedCompleted.complete(true);
                }
                dismiss();
                break;
        }

    }


    /**
     * 定义接口
     */
    public interface OnSelectedCompleted
    {
        /**
         * 确认完成
         */
        void complete(Boolean isClick);
    }


}
