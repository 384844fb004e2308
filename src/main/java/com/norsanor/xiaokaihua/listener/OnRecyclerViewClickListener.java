/*
 * Callbacks for a tap and a long press on an item, each receiving its view and position.
 */
package com.norsanor.xiaokaihua.listener;

import android.view.View;

/**
 * recyclerview条目点击事件接口
 */

public interface OnRecyclerViewClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
