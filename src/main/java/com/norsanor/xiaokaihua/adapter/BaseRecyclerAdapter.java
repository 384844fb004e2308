/*
 * Base for RecyclerView adapters. It keeps the context, the caller's list, an inflater and an
 * optional click listener for subclasses, and reports the item count. Holder creation is left to
 * subclasses, and the bind method here does nothing, so subclasses that show data override it.
 */
package com.norsanor.xiaokaihua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.norsanor.xiaokaihua.listener.OnRecyclerViewClickListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> list;
    protected LayoutInflater mInflater;
    /**
     * Stays null until setOnClickListener is called.
     */
    protected OnRecyclerViewClickListener mOnClickListener;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(OnRecyclerViewClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of throwing.
        return list == null ? 0 : list.size();
    }
}
