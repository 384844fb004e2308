/*
 * Callback that WheelView calls with the old and new indexes after its current item changes.
 */
package com.norsanor.xiaokaihua.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
