/*
 * Shows progress entries as a vertical timeline in a RecyclerView. Each row is inflated from
 * cards_progress_item, and its view holder finds the time, status and content text views and two
 * connector line views once. Each bind fills the text from the entry at that position. It then
 * shows or hides the connectors depending on whether the row is first or last in the list.
 */
package com.norsanor.xiaokaihua.adapter.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.cards.CardsProgressBean;

import java.util.List;

/**
 * 进度列表
 */

public class ProgressRecyclerAdapter extends BaseRecyclerAdapter<CardsProgressBean.ProgressEntry, RecyclerView.ViewHolder>{

    public ProgressRecyclerAdapter(Context context, List<CardsProgressBean.ProgressEntry> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgressViewHolder(mInflater.inflate(R.layout.cards_progress_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProgressViewHolder) {
            ProgressViewHolder holder = (ProgressViewHolder) viewHolder;
            CardsProgressBean.ProgressEntry bean = list.get(position);

            holder.mTimeTv.setText(bean.getTime());
            holder.mStatusTv.setText(bean.getStatus());
            holder.mContentTv.setText(bean.getContent());


            // Both connectors are set on every bind because a recycled holder keeps the visibility
            // from its previous position. INVISIBLE keeps each line's space so rows stay aligned.
            // With three entries, row 0 hides its top line, row 2 hides its bottom line and row 1
            // shows both, while a single entry hides both.
            holder.mTopLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mBottomLine.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {

        private TextView mTimeTv;

        private TextView mStatusTv;

        private TextView mContentTv;

        private View mTopLine;

        private View mBottomLine;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_cards_progress_time);
            mStatusTv = (TextView) itemView.findViewById(R.id.tv_cards_progress_status);
            mContentTv = (TextView) itemView.findViewById(R.id.tv_cards_progress_content);

            mTopLine = itemView.findViewById(R.id.v_line_top);
            mBottomLine = itemView.findViewById(R.id.v_line_bottom);

        }
    }
}
