/*
 * Scratch card view: a gray cover bitmap with text is drawn over a prize title, and finger strokes
 * clear the cover with a CLEAR-mode paint. The erased area is tracked as a 10 by 4 grid of cells,
 * not pixels. Once half the cells are hit, the cover stops drawing, touches are refused, and
 * onsucceed fires once. The cover bitmap exists only after the view gets a nonzero size, and
 * setTitleContent repaints it.
 */
package com.norsanor.xiaokaihua.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡：手指擦除涂层显示奖品
 */
public class FingerEraseView extends View {
    private static final int GRID_COLUMNS = 10;
    private static final int GRID_ROWS = 4;
    // 擦除面积达到该比例即视为刮开
    private static final float SUCCEED_PERCENT = 0.5f;

    private String mTitleContent;
    private String mTvTitle;
    private OnFingerSuccessListener mListener;

    private Bitmap mCoverBitmap;
    private Canvas mCoverCanvas;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One flag per grid cell in row-major order, at index row * 10 + column.
     */
    private boolean[] mErasedCells = new boolean[GRID_COLUMNS * GRID_ROWS];
    /**
     * Guards the one-time onStarted callback and is never reset.
     */
    private boolean mStarted;
    /**
     * Once true, the cover is neither drawn nor repainted, and touches are refused.
     */
    private boolean mSucceed;
    private float mLastX;
    private float mLastY;

    public FingerEraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // CLEAR makes the stroked pixels of the cover bitmap transparent, which shows the prize
        // text onDraw paints beneath it.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * @param content  涂层上的文字
     * @param listener 开始刮、刮开的回调
     */
    public void setTitleContent(String content, OnFingerSuccessListener listener) {
        mTitleContent = content;
        mListener = listener;
        resetCover();
        invalidate();
    }

    /**
     * 设置涂层下的奖品名称
     */
    public void setTvTitle(String title) {
        mTvTitle = title;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Each new size makes a fresh cover bitmap, with stroke width and text size scaled to
            // a quarter of the height.
            mCoverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCoverCanvas = new Canvas(mCoverBitmap);
            mErasePaint.setStrokeWidth(h / 4f);
            mTextPaint.setTextSize(h / 4f);
            resetCover();
        }
    }

    private void resetCover() {
        // The cover needs the canvas made in onSizeChanged, so content set before layout is
        // painted once a size arrives.
        if (mCoverCanvas == null || mSucceed) {
            return;
        }
        mCoverCanvas.drawColor(Color.parseColor("#c0c0c0"));
        if (mTitleContent != null) {
            mTextPaint.setColor(Color.WHITE);
            mCoverCanvas.drawText(mTitleContent, getWidth() / 2f,
                    getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTvTitle != null) {
            mTextPaint.setColor(Color.parseColor("#ff5000"));
            canvas.drawText(mTvTitle, getWidth() / 2f,
                    getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
        // The cover goes on top of the prize text and hides it until enough has been cleared.
        if (mCoverBitmap != null && !mSucceed) {
            canvas.drawBitmap(mCoverBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSucceed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mStarted) {
                    mStarted = true;
                    if (mListener != null) {
                        mListener.onStarted();
                    }
                }
                // A down event only marks the touched cell; pixels are cleared only on moves.
                markErased(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCoverCanvas != null) {
                    mCoverCanvas.drawLine(mLastX, mLastY, x, y, mErasePaint);
                }
                float distance = (float) Math.hypot(x - mLastX, y - mLastY);
                // Samples the segment at steps of half the smaller cell side, at least 1 px, so
                // fast moves mark every cell they cross. For example, a 400x200 view has 40x50 px
                // cells, which gives a step of 20.
                float step = Math.max(1, Math.min(getWidth() / (float) GRID_COLUMNS, getHeight() / (float) GRID_ROWS) / 2);
                for (float d = step; d < distance; d += step) {
                    markErased(mLastX + (x - mLastX) * d / distance, mLastY + (y - mLastY) * d / distance);
                }
                markErased(x, y);
                break;
        }
        // Stored after either case so the next move draws from here.
        mLastX = x;
        mLastY = y;
        invalidate();
        // With 40 cells, 20 erased gives 0.5 and triggers success.
        if (getErasedPercent() >= SUCCEED_PERCENT) {
            mSucceed = true;
            if (mListener != null) {
                mListener.onsucceed();
            }
        }
        return true;
    }

    private void markErased(float x, float y) {
        // Points outside the view, or a view without size, are ignored, which keeps the column and
        // row indexes in range.
        if (getWidth() == 0 || getHeight() == 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return;
        }
        int column = (int) (x * GRID_COLUMNS / getWidth());
        int row = (int) (y * GRID_ROWS / getHeight());
        mErasedCells[row * GRID_COLUMNS + column] = true;
    }

    private float getErasedPercent() {
        int erased = 0;
        for (boolean cell : mErasedCells) {
            if (cell) {
                erased++;
            }
        }
        // Fraction of cells marked, from 0 to 1.
        return erased / (float) mErasedCells.length;
    }

    public interface OnFingerSuccessListener {
        void onsucceed();

        void onStarted();
    }
}
