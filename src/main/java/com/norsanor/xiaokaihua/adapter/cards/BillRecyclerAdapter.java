/*
 * Shows a list of bill entries in a RecyclerView. Each row is inflated from bill_item, and its
 * view holder looks up the three text views once. Each bind then fills them with the entry's name,
 * value and time, using the list and inflater inherited from the base adapter.
 */
package com.norsanor.xiaokaihua.adapter.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.cards.BillBean;

import java.util.List;

/**
 * 账单
 */
public class BillRecyclerAdapter extends  BaseRecyclerAdapter<BillBean.BillItem,
        RecyclerView.ViewHolder>{

    public BillRecyclerAdapter(Context context, List<BillBean.BillItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets the parent supply layout params while the RecyclerView
        // adds the row itself.
        return new BillViewHolder(mInflater.inflate(R.layout.bill_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only BillViewHolder is ever created above, so this check always passes here.
        if (viewHolder instanceof BillViewHolder) {
            bindBillViewHolder((BillViewHolder) viewHolder, position);
        }
    }

    private void bindBillViewHolder(BillViewHolder viewHolder, int position) {
        BillBean.BillItem bean = list.get(position);

        viewHolder.mNameTv.setText(bean.getBillName());
        // String.valueOf turns the value into text whatever its type.
        viewHolder.mValueTv.setText(String.valueOf(bean.getValue()));
        viewHolder.mTimeTv.setText(bean.getTime());

    }

    private class BillViewHolder extends RecyclerView.ViewHolder {

        private TextView mTimeTv;

        private TextView mNameTv;

        private TextView mValueTv;

        public BillViewHolder(View itemView) {
            super(itemView);

            mTimeTv = (TextView) itemView.findViewById(R.id.tv_bill_time);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_bill_name);
            mValueTv = (TextView) itemView.findViewById(R.id.tv_bill_value);
        }
    }
}
