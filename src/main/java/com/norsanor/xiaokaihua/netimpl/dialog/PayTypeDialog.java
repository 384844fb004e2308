/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists payment cards in a
 * RecyclerView and reports which row the user picked. The constructor inflates the layout, passes
 * the card list and the PaywayBean to a BankCardSelectAdapter in initView, then places and sizes
 * the window. Row taps arrive through onItemClick, which passes the position to the optional
 * OnSelectCompleteListener and then dismisses. The back and close icons dismiss without a
 * selection. The listener is read only when a row is tapped, so it may be set after construction.
 */
package com.norsanor.xiaokaihua.netimpl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.cards.BankCardSelectAdapter;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.listener.OnRecyclerViewClickListener;

import java.util.List;

/**
 * 支付方式选择对话框
 */
public class PayTypeDialog extends Dialog implements View.OnClickListener, OnRecyclerViewClickListener {
    private Context mContext;
    private View mContainer;
    private OnSelectCompleteListener mCompleteListener;
    private List<PaywayBean.CardsBean> list;
    private PaywayBean paywayBean;


    public PayTypeDialog(Context context, List<PaywayBean.CardsBean> list, PaywayBean paywayBean) {
        super(context, R.style.DialogTheme);
        mContext = context;
        mContainer = LayoutInflater.from(context).inflate(R.layout.pay_type_dialog, null); // 使用自定义的xml构建View
        this.list = list;
        this.paywayBean = paywayBean;
        setContentView(mContainer);
        initView();
        // Taps outside the dialog do not dismiss it, so it closes through the icons, a row tap or
        // the system back action.
        setCanceledOnTouchOutside(false);

        // 设置宽度，以和屏幕一样的宽度显示
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width is set to the display width in pixels, replacing any width from the layout;
        // for example, a display 1080 pixels wide gives a container 1080 pixels wide.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        mContainer.setLayoutParams(params);
    }

    /**
     * 实例化
     */
    private void initView() {
        // Both icons route to onClick, which treats them the same way.
        mContainer.findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mContainer.findViewById(R.id.iv_close_icon).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) mContainer.findViewById(R.id.lv_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        BankCardSelectAdapter adapter = new BankCardSelectAdapter(mContext, list, paywayBean);
        recyclerView.setAdapter(adapter);
        // The adapter reports row clicks back to this dialog's onItemClick, using the row position
        // the adapter supplies.
        adapter.setOnClickListener(this);
    }

    /**
     * 设置点击事件
     *
     * @see View.OnClickListener
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_icon:
            case R.id.iv_back_icon:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The listener is optional; without one, a row tap only closes the dialog.
        if (mCompleteListener != null) {
            mCompleteListener.complete(position);
        }
        // The dialog is dismissed after the listener returns, whether or not a listener was set.
        dismiss();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }


    /**
     * 定义接口
     */
    public interface OnSelectCompleteListener {
        /**
         * 选择完成
         */
        void complete(int position);
    }

    /**
     * 设置选择完成监听
     */
    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        // This replaces any earlier listener, and passing null turns notification off.
        mCompleteListener = listener;
    }
}
