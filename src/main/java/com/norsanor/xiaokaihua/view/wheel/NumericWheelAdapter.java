/*
 * Wheel adapter that lists consecutive integers from a minimum to a maximum, both inclusive.
 */
package com.norsanor.xiaokaihua.view.wheel;

public class NumericWheelAdapter implements WheelAdapter {
    private int mMinValue;
    private int mMaxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1..12 gives 12 items.
        return mMaxValue - mMinValue + 1;
    }

    @Override
    public String getItem(int index) {
        return Integer.toString(mMinValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Uses the wider bound in characters, so -5..10 gives 2.
        return Math.max(Integer.toString(mMinValue).length(), Integer.toString(mMaxValue).length());
    }
}
