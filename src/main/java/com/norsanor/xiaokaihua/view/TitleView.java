/*
 * Title bar inflated from a layout that holds a left text button, a centered title, and right text
 * and image buttons. The constructor finds the four children and fills them from the TitleView
 * styleable attributes set in XML. The setters then change the title or background, or make the
 * left button finish an Activity. The children are public fields, so screens can also change them
 * directly.
 */
package com.norsanor.xiaokaihua.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;

/**
 * 通用标题栏：左侧按钮、居中标题、右侧文字/图片按钮
 */
public class TitleView extends RelativeLayout {

    public TextView mLeftBackTv;
    public TextView mTitleCenterTV;
    public TextView mRightButtonTV;
    public ImageView mRightButtonIV;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this layout, which is what lets
        // findViewById below find them.
        LayoutInflater.from(context).inflate(R.layout.title_view, this, true);
        mLeftBackTv = (TextView) findViewById(R.id.tv_title_left_button);
        mTitleCenterTV = (TextView) findViewById(R.id.tv_title_center);
        mRightButtonTV = (TextView) findViewById(R.id.tv_title_right_button);
        mRightButtonIV = (ImageView) findViewById(R.id.iv_title_right_button);

        // Missing attributes give null text and a null drawable, and the TypedArray is recycled
        // once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        mTitleCenterTV.setText(a.getString(R.styleable.TitleView_titleText));
        mLeftBackTv.setText(a.getString(R.styleable.TitleView_leftText));
        mRightButtonTV.setText(a.getString(R.styleable.TitleView_rightText));
        mRightButtonIV.setImageDrawable(a.getDrawable(R.styleable.TitleView_rightIcon));
        a.recycle();
    }

    public void setTitle(String title) {
        mTitleCenterTV.setText(title);
    }

    /**
     * Behaves the same as setLeftTextClickToBack.
     */
    public void setLeftToBack(Activity activity) {
        setLeftTextClickToBack(activity);
    }

    /**
     * 点击左侧按钮关闭页面，无左侧文字时显示“返回”
     */
    public void setLeftTextClickToBack(final Activity activity) {
        // The default text is set only when XML or earlier code left the button blank.
        if (TextUtils.isEmpty(mLeftBackTv.getText())) {
            mLeftBackTv.setText("返回");
        }
        mLeftBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setContainerBackgroundColor(int colorResId) {
        // Takes a color resource id, not a color value, and resolves it through resources before
        // applying it.
        setBackgroundColor(getResources().getColor(colorResId));
    }
}
