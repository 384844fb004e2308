/*
 * Draws a ring progress indicator: a full gray track with a blue arc on top whose length follows a
 * 0..100 value.
 */
package com.norsanor.xiaokaihua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度，progress 0..100
 */
public class CircleProgress extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mProgress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width is 1/20 of the smaller side, and the oval is inset by that width so the
        // stroke, centered on the oval, stays inside the view.
        float strokeWidth = Math.min(getWidth(), getHeight()) / 20f;
        mPaint.setStrokeWidth(strokeWidth);
        mOval.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        mPaint.setColor(Color.parseColor("#e6e6e6"));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#2f8cfa"));
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per point, so 25 gives
        // 90 degrees, a quarter ring.
        canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
    }
}
