/*
 * Picker that draws adapter items as rows around a highlighted current item and changes that item
 * as the finger drags. Touch moves are turned into whole-row steps and passed to setCurrentItem,
 * which bounds or wraps the index and notifies listeners. onDraw then reads the rows around the
 * current index through getItemText, which wraps when cyclic and cuts text to the adapter's
 * maximum length.
 */
package com.norsanor.xiaokaihua.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前条目
 */
public class WheelView extends View {

    /**
     * 文字大小（像素）
     */
    public int TEXT_SIZE = 24;

    private WheelAdapter mAdapter;
    /**
     * Index into the adapter; setAdapter clamps it into the new range, and to 0 for an empty
     * adapter.
     */
    private int mCurrentItem = 0;
    /**
     * Rows drawn and measured; an odd count keeps the current row in the middle, so 5 draws
     * offsets -2..2.
     */
    private int mVisibleItems = 5;
    private boolean mIsCyclic;
    private String mLabel;
    /**
     * Listeners are called in the order added, and one added twice is called twice.
     */
    private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

    private Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint();
    /**
     * Y of the last touch point already turned into whole rows; it carries the leftover drag
     * between move events.
     */
    private float mLastTouchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemPaint.setColor(Color.parseColor("#999999"));
        mItemPaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.parseColor("#333333"));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mCurrentItem = Math.max(0, Math.min(mCurrentItem, mAdapter.getItemsCount() - 1));
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Without items the call is ignored.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            // Cyclic wrap: with 10 items, -3 becomes 7 and 12 becomes 2, while non-cyclic
            // out-of-range indexes are dropped.
            if (mIsCyclic) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        // Listeners and the redraw run only on a real change, so setting the same index is silent.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
            invalidate();
        }
    }

    private int getItemHeight() {
        // Row height is twice the text size, which is 48 px by default.
        return TEXT_SIZE * 2;
    }

    private String getItemText(int index) {
        int count = mAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            // A null return tells onDraw to leave that row empty.
            if (!mIsCyclic || count == 0) {
                return null;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        String text = mAdapter.getItem(index);
        int maxLength = mAdapter.getMaximumLength();
        // A maximum of 0 or less turns truncation off.
        if (maxLength > 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for the row count times the row height, 5 x 48 = 240 px by default, within the
        // parent's limits.
        int height = resolveSize(getItemHeight() * mVisibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // The two divider lines frame the center row and are drawn even when there is no adapter.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        mItemPaint.setTextSize(TEXT_SIZE);
        mValuePaint.setTextSize(TEXT_SIZE);
        for (int i = -mVisibleItems / 2; i <= mVisibleItems / 2; i++) {
            String text = getItemText(mCurrentItem + i);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? mValuePaint : mItemPaint;
            // The label is added only to the current item's text.
            if (i == 0 && mLabel != null) {
                text = text + mLabel;
            }
            // Subtracting half of descent plus ascent centers the text vertically on the row's
            // middle.
            float baseline = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives positive steps. The cast truncates, so a drag shorter than one
                // row, such as 40 of 48 px, moves nothing.
                int steps = (int) ((mLastTouchY - event.getY()) / getItemHeight());
                if (steps != 0 && mAdapter != null && mAdapter.getItemsCount() > 0) {
                    int index = mCurrentItem + steps;
                    if (!mIsCyclic) {
                        // Non-cyclic wheels clamp rather than ignore overshoot, so a fast drag
                        // lands on the first or last item.
                        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
                    }
                    setCurrentItem(index);
                    // Subtracts only the rows applied, keeping the remainder for the next move.
                    mLastTouchY -= steps * getItemHeight();
                }
                break;
        }
        // Returns true for every event so the view keeps receiving the gesture.
        return true;
    }
}
