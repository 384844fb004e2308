/*
 * Draws a sine-wave water level clipped to a circle, with the water height set by a 0..100 value;
 * nothing is drawn at zero.
 */
package com.norsanor.xiaokaihua.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位，progress 0..100
 */
public class WaveView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mClipPath = new Path();
    private Path mWavePath = new Path();
    private int mProgress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#802f8cfa"));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mClipPath.reset();
        // Clipping to a circle with the smaller side's half as radius makes the fill round, and
        // save and restore keep the clip from affecting later drawing.
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);

        // The water's top is measured down from the view top: a height of 200 at progress 25 gives
        // level 150, so the lower quarter fills.
        float level = height * (100 - mProgress) / 100f;
        float amplitude = height / 20f;
        mWavePath.reset();
        mWavePath.moveTo(0, level);
        // One full sine period spans the width, sampled every 4 pixels with an amplitude of 1/20
        // of the height, and the path then closes along the bottom edge.
        for (int x = 0; x <= width; x += 4) {
            mWavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        mWavePath.lineTo(width, height);
        mWavePath.lineTo(0, height);
        mWavePath.close();
        canvas.drawPath(mWavePath, mPaint);
        canvas.restore();
    }
}
