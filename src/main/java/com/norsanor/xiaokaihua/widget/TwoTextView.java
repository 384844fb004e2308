/*
 * Horizontal row with a label on the left and a value on the right, both built in code from the
 * TwoTextView styleable attributes. Only the right text can be changed later.
 */
package com.norsanor.xiaokaihua.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;

/**
 * 左侧标签 + 右侧内容
 */
public class TwoTextView extends LinearLayout {

    private TextView mRightTv;

    public TwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoTextView);
        TextView leftTv = new TextView(context);
        leftTv.setText(a.getString(R.styleable.TwoTextView_leftText));
        mRightTv = new TextView(context);
        mRightTv.setText(a.getString(R.styleable.TwoTextView_rightText));
        mRightTv.setGravity(Gravity.RIGHT);
        a.recycle();
        addView(leftTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the right view all the width the label leaves, and its right
        // gravity then pushes the value against the right edge.
        addView(mRightTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRightText(String text) {
        mRightTv.setText(text);
    }
}
