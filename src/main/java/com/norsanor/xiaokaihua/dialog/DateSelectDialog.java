/*
 * Shows a bottom-anchored, full-width dialog of wheels for year, month and day, and optionally
 * hour and minute, and reports the picked values as strings. The constructor inflates the layout.
 * Then init parses the starting date and time into the cur fields, finds the wheels and hides the
 * ones not asked for, and initDatePicker fills each wheel and moves it to its starting value. Year
 * and month listeners rebuild the day wheel so its length matches the month. onClick turns wheel
 * positions back into values using START_YEAR and the same offsets used when filling. START_YEAR
 * is static and is reset by every initDatePicker call.
 */
package com.norsanor.xiaokaihua.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.view.wheel.NumericWheelAdapter;
import com.norsanor.xiaokaihua.view.wheel.OnWheelChangedListener;
import com.norsanor.xiaokaihua.view.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Description :  日期选择
 */

public class DateSelectDialog extends Dialog implements View.OnClickListener {

    public final static String YEAR = "year";
    public final static String MONTH = "month";
    public final static String DAY = "day";
    /**
     * Span back from the current year: initDatePicker sets START_YEAR to the current year minus
     * this, so the year wheel holds 120 entries, from year-119 through year inclusive.
     */
    private final int LARGEST_AGE = 119; //最大年龄
    /**
     * The initial values are replaced in initDatePicker. As static fields they are shared by every
     * instance, and onClick reads START_YEAR to turn a year wheel index back into a year.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;

    /**
     * Filled from the calendar in initDatePicker; only year is read afterwards, to set the year
     * wheel's range.
     */
    int year, month, day, hour, minute;
    /**
     * Starting values shown on the wheels, taken from the showDate and showTime strings or from
     * the current calendar; curMonth is 1-based.
     */
    int curYear, curMonth, curDay, curHour, curMinute;

    private View mContainer;
    private Context mContext;

    private WheelView mYearView, mMonthView, mDayView, mHourView, mMinuteView;

    /**
     * Month numbers as strings, for months with 31 days and with 30; a month in neither list is
     * treated as February.
     */
    private List<String> mListBig;
    private List<String> mListLittle;

    private OnDateSelectFinished onDateSelectFinished;

    /**
     * Shows the day wheel and hides hour and minute; showTime still sets their starting positions.
     */
    public DateSelectDialog(Context context,String showDate, String showTime, OnDateSelectFinished finished) {
        this(context,showDate,showTime,finished,true, false);
    }

    /**
     * Passes an empty time, so hour and minute start at 0 and their wheels are hidden.
     */
    public DateSelectDialog(Context context,String showDate, boolean isShowDay, OnDateSelectFinished finished) {
        this(context,showDate,"",finished,isShowDay, false);
    }

    public DateSelectDialog(Context context, String showDate, String showTime, OnDateSelectFinished finished, boolean isShowDay, boolean isShowHour) {
        super(context, R.style.DialogTheme);
        mContainer = LayoutInflater.from(context).inflate(R.layout.date_select_dialog, null);
        setContentView(mContainer);
        mContext = context;
        this.onDateSelectFinished = finished;
        init(showDate, showTime, isShowDay, isShowHour);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置对话框显示底部
        dialogWindow.setWindowAnimations(R.style.DialogBottom);//添加动画
        // The inflated root has no parent, so its params may be null; a match-parent, wrap-content
        // set is then made, and its width is forced to the display width.
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //显示宽为屏宽
        mContainer.setLayoutParams(params);
    }

    private void init(String showDate, String showTime, boolean isShowDay, boolean isShowHour) {
        // The date must split on '-' into at least three numeric parts: year, month, day. Fewer
        // parts fall back to today, and a non-numeric part makes parseInt throw.
        String[] initDate = showDate.split("-");
        if (initDate.length > 2) {
            curYear = Integer.parseInt(initDate[0]);
            curMonth = Integer.parseInt(initDate[1]);
            curDay = Integer.parseInt(initDate[2]);
        } else {
            Calendar mCalendar = Calendar.getInstance();
            curYear = mCalendar.get(Calendar.YEAR);
            curMonth = mCalendar.get(Calendar.MONTH) + 1;
            curDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        // The time must be in hour:minute form; a null, empty or single-part value leaves curHour
        // and curMinute at 0.
        if (showTime != null && !"".equals(showTime)) {
            String[] initTime = showTime.split(":");
            if (initTime.length > 1) {
                curHour = Integer.parseInt(initTime[0]);
                curMinute = Integer.parseInt(initTime[1]);
            }
        }
        mYearView = (WheelView) mContainer.findViewById(R.id.year);
        mMonthView = (WheelView) mContainer.findViewById(R.id.month);
        mDayView = (WheelView) mContainer.findViewById(R.id.day);
        mHourView = (WheelView) mContainer.findViewById(R.id.hour);
        mMinuteView = (WheelView) mContainer.findViewById(R.id.minute);
        // Hidden wheels are still filled and still read in onClick, so hour and minute come back
        // as their starting values.
        if (!isShowHour) {
            mHourView.setVisibility(View.GONE);
            mMinuteView.setVisibility(View.GONE);
        }
        if (!isShowDay) {
            mDayView.setVisibility(View.GONE);
        }
        mContainer.findViewById(R.id.tv_ok).setOnClickListener(this);
        mContainer.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Listeners are attached only after initDatePicker has filled and positioned the year and
        // month wheels.
        initDatePicker();
        mYearView.addChangingListener(yearWheelListener);
        mMonthView.addChangingListener(monthWheelListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
            case R.id.tv_ok: {
                if (onDateSelectFinished != null) {
                    // Hour and minute wheels start at 0, so their index is the value. Year adds
                    // START_YEAR, and month and day add 1 because their wheels start at 1.
                    int hour = mHourView.getCurrentItem();
                    int minute = mMinuteView.getCurrentItem();
                    int year = mYearView.getCurrentItem() + START_YEAR;
                    int month = mMonthView.getCurrentItem() + 1;
                    int day = mDayView.getCurrentItem() + 1;
                    // Zero-pads to two digits, e.g. month 3 becomes "03"; the year is passed
                    // unpadded.
                    String strMonth = String.format("%02d", month);
                    String strDay = String.format("%02d", day);
                    String strHour = String.format("%02d", hour);
                    String strMinute = String.format("%02d", minute);
                    onDateSelectFinished.onSelectFinished(year + "", strMonth, strDay, strHour, strMinute);
                }
                dismiss();
                break;
            }
        }
    }

    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // The year wheel covers the LARGEST_AGE years before the current year plus the current
        // one, and curYear - START_YEAR below is its index. E.g. a curYear 30 years back gives 119
        // - 30 = index 89.
        START_YEAR = year - LARGEST_AGE; //最新年份至今为基础
        END_YEAR = year;

        // Kept as strings because the checks below compare String.valueOf of the month.
        String[] strBig = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] strLittle = new String[]{"4", "6", "9", "11"};
        mListBig = Arrays.asList(strBig);
        mListLittle = Arrays.asList(strLittle);

        // 年
        mYearView.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        mYearView.setCyclic(true);// 设置可以循环滚动
        mYearView.setLabel(mContext.getResources().getString(R.string.year)); // 添加文字
        mYearView.setVisibleItems(5);
        mYearView.setCurrentItem(curYear - START_YEAR);

        // 月
        mMonthView.setAdapter(new NumericWheelAdapter(1, 12));
        mMonthView.setCyclic(true);
        mMonthView.setLabel(mContext.getResources().getString(R.string.month));
        mMonthView.setVisibleItems(5);
        mMonthView.setCurrentItem(curMonth - 1);

        // 日
        mDayView.setCyclic(true);
        // The day count follows the starting month: 31 or 30 from the lists, otherwise 29 in a
        // leap year (divisible by 4 but not by 100, or divisible by 400) and 28 in other years.
        if (mListBig.contains(String.valueOf(curMonth))) {
            mDayView.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (mListLittle.contains(String.valueOf(curMonth))) {
            mDayView.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0)
                mDayView.setAdapter(new NumericWheelAdapter(1, 29));
            else
                mDayView.setAdapter(new NumericWheelAdapter(1, 28));
        }
        mDayView.setLabel(mContext.getResources().getString(R.string.day));
        mDayView.setVisibleItems(5);//显示数目
        mDayView.setCurrentItem(curDay - 1);

        mHourView.setAdapter(new NumericWheelAdapter(0, 23));
        mHourView.setCyclic(true);
        mHourView.setLabel(mContext.getResources().getString(R.string.hour)); // 添加文字
        mHourView.setVisibleItems(5);
        mHourView.setCurrentItem(curHour);

        mMinuteView.setAdapter(new NumericWheelAdapter(0, 59));
        mMinuteView.setCyclic(true);
        mMinuteView.setLabel(mContext.getResources().getString(R.string.minute)); // 添加文字
        mMinuteView.setVisibleItems(5);
        mMinuteView.setCurrentItem(curMinute);

        // One text size from resources is applied to all five wheels by writing their TEXT_SIZE
        // field.
        int wheelTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.wheel_text);
        mDayView.TEXT_SIZE = wheelTextSize;
        mMonthView.TEXT_SIZE = wheelTextSize;
        mYearView.TEXT_SIZE = wheelTextSize;
        mHourView.TEXT_SIZE = wheelTextSize;
        mMinuteView.TEXT_SIZE = wheelTextSize;
    }

    /**
     * Rebuilds the day wheel when the year moves, because February's length depends on the year;
     * the month comes from the month wheel's index plus 1.
     */
    private OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Turns the index back into a year the same way onClick does.
            int n_year = newValue + START_YEAR;// 年
            if (mListBig.contains(String.valueOf(mMonthView.getCurrentItem() + 1))) {
                mDayView.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (mListLittle.contains(String.valueOf(mMonthView.getCurrentItem() + 1))) {
                mDayView.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((n_year % 4 == 0 && n_year % 100 != 0) || n_year % 400 == 0)
                    mDayView.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    mDayView.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    };

    /**
     * Rebuilds the day wheel for the newly selected month; for February it reads the year as the
     * year wheel's index plus START_YEAR.
     */
    private OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int n_month = newValue + 1;
            if (mListBig.contains(String.valueOf(n_month))) {
                mDayView.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (mListLittle.contains(String.valueOf(n_month))) {
                mDayView.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if (((mYearView.getCurrentItem() + START_YEAR) % 4 == 0 && (mYearView.getCurrentItem()
                        + START_YEAR) % 100 != 0) || (mYearView.getCurrentItem() + START_YEAR) % 400 == 0)
                    mDayView.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    mDayView.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
    };

    /**
     * Receives the year unpadded, and month, day, hour and minute as two-digit strings.
     */
    public interface OnDateSelectFinished {
        public void onSelectFinished(String year, String month, String day, String hour, String minute);
    }

    /**
     * Replaces the callback given to the constructor; with null, the OK button only dismisses.
     */
    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }
}
