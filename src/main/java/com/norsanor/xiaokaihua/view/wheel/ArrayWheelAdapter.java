/*
 * Wheel adapter over an array that shows each item through toString, with a maximum display length
 * given by the caller.
 */
package com.norsanor.xiaokaihua.view.wheel;

public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] mItems;
    private int mLength;

    public ArrayWheelAdapter(T[] items, int length) {
        mItems = items;
        mLength = length;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public String getItem(int index) {
        return mItems[index].toString();
    }

    @Override
    public int getMaximumLength() {
        return mLength;
    }
}
