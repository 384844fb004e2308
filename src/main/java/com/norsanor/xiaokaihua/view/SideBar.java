/*
 * Draws a vertical index bar of '#' and A–Z and, while it is touched, scrolls a linked ListView to
 * the letter under the finger. onTouchEvent maps the touch's y to a letter through
 * getSectionByPoint, which splits the height into equal slots. It passes that letter to the
 * listener as a hint, asks the adapter's SectionIndexer for a list position, and calls
 * setSelection. mTouchEnded is shared with onDraw, which uses it to pick the background.
 * setListView must run before the first touch, because onTouchEvent reads the list and the indexer
 * that it stores.
 */
package com.norsanor.xiaokaihua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.norsanor.xiaokaihua.R;

public class SideBar extends View {

    /**
     * 27 entries, each with an equal vertical slot; a letter's place in this array is the index
     * that getSectionByPoint returns.
     */
    private char[] mSelections;//存放索引条目
    private float mDensity;
    private float mScaledDensity;
    /**
     * Blank space in pixels kept above the first letter and below the last; 3dp, so 6px at density
     * 2.
     */
    private float mIndexbarMargin;
    private int colorNormal = Color.parseColor("#9d9d9d");

    //交给调用者用于处理显示的内容
    private OnTouchMoveListener onTouchMoveListener;
    //整个列表，要根据此显示的文本内同来动态跳转
    private ListView mlistView;
    //列表的条目归类需要使用此对象的方法
    private SectionIndexer sectionIndexter;
    Paint mTextPaint = new Paint();//画笔

    /**
     * Down and move set this false and every other action sets it true; onDraw chooses the focused
     * or normal background from it.
     */
    private boolean mTouchEnded = true;//跟踪何时结束触摸

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mSelections = new char[]{'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

        //获取设备相关信息
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        //间隔值为3dip
        mIndexbarMargin = 3 * mDensity;

        //配置画笔
        mTextPaint.setColor(getResources().getColor(R.color.side_bar_text));
        mTextPaint.setTextSize(12 * mScaledDensity);//画笔的字体大小,12sp
        mTextPaint.setAntiAlias(true);//抗锯齿
        mTextPaint.setTextAlign(Paint.Align.CENTER);//设置文本居中对齐
    }

    /**
     * The adapter, or the adapter wrapped behind the header views, must implement SectionIndexer,
     * or the cast throws ClassCastException.
     */
    public void setListView(ListView listView) {
        mlistView = listView;
        if (listView.getHeaderViewsCount() > 0) {
            //有headerView时适配器被HeaderViewListAdapter包装，需取出原适配器
            sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) listView
                    .getAdapter()).getWrappedAdapter();
        } else {
            sectionIndexter = (SectionIndexer) listView.getAdapter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取当前触摸点所在的索引
        int i = getSectionByPoint(event.getY());
        //越界判断
        if (i >= mSelections.length) {//触摸点越过字母表，则选最后一个
            i = mSelections.length - 1;
        } else if (i < 0) {//触摸点小于字母表，则选第一个
            i = 0;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指触摸屏幕
            case MotionEvent.ACTION_MOVE:
                mTouchEnded = false;//触摸中
                invalidate();
                postInvalidate();
                //以当前字母作为弹出框的显示内容，起到提示作用
                if (onTouchMoveListener != null) {
                    onTouchMoveListener.onTouchMove(String.valueOf(mSelections[i]));
                }

                if (sectionIndexter == null) {
                    sectionIndexter = (SectionIndexer) mlistView.getAdapter();
                }
                //根据点击的条目，查找该条目在listView中的位置
                int position = sectionIndexter.getPositionForSection(mSelections[i]);
                // The letter's char code is what the indexer receives, for example 65 for 'A'; a
                // -1 result leaves the list where it is, but the event is still consumed.
                if (position == -1) {//如果查找不到指定位置
                    invalidate();//让控件重绘
                    return true;
                }
                mlistView.setSelection(position);//列表跳转到该位置
                break;
            // Covers ACTION_UP, ACTION_CANCEL and any other action that is not down or move.
            default://其他的释放等事件
                mTouchEnded = true;//触摸结束
                invalidate();//重新绘制
                if (onTouchMoveListener != null) {
                    //隐藏，不显示
                    onTouchMoveListener.onTouchMove(null);
                }
                break;
        }
        // Returning true for every action claims the gesture, so this view keeps getting the move
        // and up events that follow.
        return true;
    }

    /**
     * 重写绘制文字内容的方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //使文本居中对齐
        float xPos = getMeasuredWidth() / 2;//当前组件宽度的一半
        //计算每一个条目所占的高度
        float yInterval = (getMeasuredHeight() - 2 * mIndexbarMargin) / mSelections.length;
        //计算文字居中的纵坐标位置
        float yPos = (yInterval - (mTextPaint.descent() - mTextPaint.ascent())) / 2;
        // With a height of 300px at density 2, each slot is (300-12)/27 ≈ 10.67px. The ascent is
        // negative, so subtracting it moves the baseline down from the slot top plus yPos, which
        // centres the glyph in slot i.
        for (int i = 0; i < mSelections.length; i++) {
            //绘制文本内容
            canvas.drawText(String.valueOf(mSelections[i]),
                    xPos,
                    mIndexbarMargin + yInterval * i + yPos - mTextPaint.ascent(), mTextPaint);
        }
        if (mTouchEnded) {//触摸事件没有产生
            setBackgroundResource(R.drawable.sidebar_shape_normal);
        } else {
            setBackgroundResource(R.drawable.sidebar_shape_focus);
        }


        super.onDraw(canvas);
    }

    //获取触摸点所在字母的索引
    private int getSectionByPoint(float y) {
        //如果触摸点的值不正确则提前返回一个索引值，一定要注意这一点
        //每条的间隔
        float yInterval = (getMeasuredHeight() - 2 * mIndexbarMargin) / mSelections.length;
        if (mSelections == null || mSelections.length == 0) {
            return 0;
        }
        // A touch inside the top margin maps to '#' and a touch inside the bottom margin maps to
        // 'Z'.
        if (y < mIndexbarMargin) {
            return 0;
        }
        //触摸点超过底部
        if (y >= getMeasuredHeight() - mIndexbarMargin) {
            return mSelections.length - 1;
        }
        // Using the 300px case, y = 50 gives (50-6)/10.67 ≈ 4.1, which truncates to 4, the 'D'
        // slot.
        return (int) ((y - mIndexbarMargin) / yInterval);
    }

    //将文本显示的信息交给外部调用者处理
    public interface OnTouchMoveListener {
        /**
         * Gets the touched letter as a one-character string while the finger is down, and null
         * once the touch ends.
         */
        void onTouchMove(String letter);
    }

    //设置触摸移动监听器
    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }
}
