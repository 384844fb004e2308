/*
 * Wheel adapter over a list of SingleIdNameBean items that shows each item's getName, with a
 * maximum length given by the caller.
 */
package com.norsanor.xiaokaihua.view.wheel;

import com.norsanor.xiaokaihua.bean.common.SingleIdNameBean;

import java.util.List;

public class ListWheelAdapter<T extends SingleIdNameBean> implements WheelAdapter {
    private List<T> mItems;
    private int mLength;

    public ListWheelAdapter(List<T> items, int length) {
        mItems = items;
        mLength = length;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, so the wheel draws no text.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public String getItem(int index) {
        return mItems.get(index).getName();
    }

    @Override
    public int getMaximumLength() {
        return mLength;
    }
}
