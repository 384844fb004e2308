/*
 * Base for ListView adapters over a list the caller owns. It supplies count, item and id, and
 * leaves getView to subclasses. Item ids are simply the positions.
 */
package com.norsanor.xiaokaihua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbsListAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected LayoutInflater inflater;

    public AbsListAdapter(Context context, List<T> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
