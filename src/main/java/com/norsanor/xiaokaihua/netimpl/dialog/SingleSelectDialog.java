/*
 * Bottom-anchored dialog that shows a string array on a non-cyclic wheel with five visible rows,
 * and reports the chosen index and string through OnSelectedCompleted when the OK view is clicked.
 * The constructor inflates the layout, stretches it to the display width, wires the two click
 * targets, then fills the wheel starting at row 0. Cancel only dismisses the dialog.
 */
package com.norsanor.xiaokaihua.netimpl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.view.wheel.ArrayWheelAdapter;
import com.norsanor.xiaokaihua.view.wheel.WheelView;

/**
 * 单行滚轮对话框，确认取消
 */
public class SingleSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Passed to the ArrayWheelAdapter as its second constructor argument.
     */
    private final int TEXT_MAX_LENGTH = 10;
    private Context mContext;
    private View mContainer;
    private OnSelectedCompleted mOnSelectedCompleted;
    /**
     * Items shown on the wheel; on OK the wheel's current index is used directly as an index into
     * this array.
     */
    private String[] mTextArrays;
    private WheelView mSingleWl;

    public SingleSelectDialog(Context context, String[] textArrays, OnSelectedCompleted selectedCompleted) {
        super(context, R.style.DialogTheme);
        mContainer = LayoutInflater.from(context).inflate(R.layout.single_select_dialog, null); // 使用自定义的xml构建View
        setContentView(mContainer);
        mTextArrays = textArrays;
        mContext = context;
        mOnSelectedCompleted = selectedCompleted;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);
        // A view inflated with a null parent has no layout params, so a MATCH_PARENT by
        // WRAP_CONTENT set is built before the width is overwritten.
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is forced to the full display width in pixels so the bottom-aligned dialog spans
        // the screen.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        mContainer.setLayoutParams(params);
        // initView wires the listeners first; initData then fills the wheel and relies on
        // setContentView having run so the dialog's findViewById resolves.
        initView();
        initData();
    }

    /**
     * 实例化
     */
    private void initView() {
        mSingleWl = (WheelView) mContainer.findViewById(R.id.wl_single_select);
        mContainer.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mContainer.findViewById(R.id.tv_ok).setOnClickListener(this);
        mSingleWl.setVisibleItems(5);
    }

    /**
     * 设置点击事件
     *
     * @see View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // The callback is skipped when there is no listener or nothing to choose, but the
                // dialog still closes. With items {A,B,C} and the wheel on its second row,
                // complete(1, "B") is called.
                if (mOnSelectedCompleted != null
                        && mTextArrays != null
                        && mTextArrays.length > 0) {
                    mOnSelectedCompleted.complete(mSingleWl.getCurrentItem(), mTextArrays[mSingleWl.getCurrentItem()]);
                }
                dismiss();
                break;
        }

    }

    /**
     * This creates, initializes and set the adapter.
     */
    private void initData() {
        mSingleWl = (WheelView) findViewById(R.id.wl_single_select);
        mSingleWl.setAdapter(new ArrayWheelAdapter<String>(mTextArrays, TEXT_MAX_LENGTH));
        mSingleWl.setCyclic(false);
        mSingleWl.setLabel("");
        mSingleWl.setCurrentItem(0);

        // The size comes from a dimension resource converted to whole pixels and is written
        // straight into the wheel's TEXT_SIZE field.
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.wheel_text);
        mSingleWl.TEXT_SIZE = textSize;
    }


    /**
     * 定义接口
     */
    public interface OnSelectedCompleted {
        /**
         * 选择完成
         */
        void complete(int selectedItemIndex, String selectedItemName);
    }


}
