/*
 * Supplies WheelView's item count, item text and text length cap.
 */
package com.norsanor.xiaokaihua.view.wheel;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /**
     * 条目显示的最大字符数
     */
    int getMaximumLength();
}
