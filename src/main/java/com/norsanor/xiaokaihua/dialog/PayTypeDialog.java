/*
 * Shows a bottom-anchored, full-width sheet that lists payment cards in a RecyclerView backed by
 * BankCardSelectAdapter. The constructor stores the card list and the PaywayBean, inflates the
 * layout and builds the list through initView, then sizes and positions the window. Tapping a row
 * passes its adapter position to an optional OnSelectCompleteListener and then closes the dialog.
 * The back and close icons only dismiss it, without calling the listener.
 */
package com.norsanor.xiaokaihua.dialog;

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

public class PayTypeDialog extends Dialog implements View.OnClickListener, OnRecyclerViewClickListener {
    private View mContainer;
    private OnSelectCompleteListener mCompleteListener;
    private List<PaywayBean.CardsBean> list;
    private Context mContext;
    private PaywayBean paywayBean;

    /**
     * The list and paywayBean must be assigned before initView runs, because the adapter built
     * there receives them.
     */
    public PayTypeDialog(Context context,List<PaywayBean.CardsBean> list,PaywayBean paywayBean) {
        super(context, R.style.DialogTheme);
        mContext = context;
        mContainer = LayoutInflater.from(context).inflate(R.layout.pay_type_dialog, null);
        this.list = list;
        this.paywayBean = paywayBean;
        setContentView(mContainer);
        initView();
        // Touches outside the sheet do not close it, so only the icons or a row tap end the
        // selection.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();

        // If the inflated view carries no layout params, new ones are created so the width below
        // can still be applied.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The width is the full display width in pixels and overrides whatever width the params
        // held.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();

        mContainer.setLayoutParams(params);
    }

    private void initView() {
        mContainer.findViewById(R.id.iv_back_icon).setOnClickListener(this);
        mContainer.findViewById(R.id.iv_close_icon).setOnClickListener(this);
        RecyclerView lv_recyclerview = (RecyclerView) mContainer.findViewById(R.id.lv_recyclerview);
        lv_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        lv_recyclerview.setItemAnimator(new DefaultItemAnimator());
        BankCardSelectAdapter bankCardSelectAdapter = new BankCardSelectAdapter(mContext,list,paywayBean);
        lv_recyclerview.setAdapter(bankCardSelectAdapter);
        bankCardSelectAdapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_icon:
                dismiss();
                break;
            case R.id.iv_close_icon:
                dismiss();
                break;
        }
    }

    /**
     * The listener is called before dismiss, with the clicked adapter position. If no listener is
     * set, a row tap only closes the dialog.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (mCompleteListener != null) {
            mCompleteListener.complete(position);
        }
        dismiss();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * The index is the position of the tapped row as reported by the adapter.
     */
    public interface OnSelectCompleteListener {
        void complete(int index);
    }

    /**
     * This can be called at any time before a row is tapped. Passing null turns row taps into a
     * plain dismiss.
     */
    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        mCompleteListener = listener;
    }

}
