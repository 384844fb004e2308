/*
 * Bottom picker with three linked wheels for province, city and school, filled from a
 * CollegeBean's nested lists. Construction inflates the layout, stretches it to the display width,
 * wires the wheels, then loads data: the province wheel gets the bean's list, and the city and
 * school wheels are filled from the first province and its first city. Turning the province wheel
 * reloads the cities and resets the schools to the first city; turning the city wheel reloads the
 * schools. The fields cityEntries and collegeEntries hold the lists currently shown, and OK passes
 * the school at the school wheel's position to the callback.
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
import com.norsanor.xiaokaihua.bean.cards.CollegeBean;
import com.norsanor.xiaokaihua.view.wheel.ListWheelAdapter;
import com.norsanor.xiaokaihua.view.wheel.OnWheelChangedListener;
import com.norsanor.xiaokaihua.view.wheel.WheelView;

import java.util.Collections;
import java.util.List;

/**
 * 选择学校
 */
public class CollegeSelectDialog extends Dialog implements View.OnClickListener {
    //省的最大显示字符长度
    private final int PROVINCE_MAX_LENGTH = 4;
    //市的最大显示字符长度
    private final int CITY_MAX_LENGTH = 4;
    //学校的最大显示字符长度
    private final int COLLEGE_MAX_LENGTH = 10;
    /**
     * Cities of the selected province; the city listener indexes it with the new city position to
     * find that city's schools.
     */
    List<CollegeBean.CityEntry> cityEntries;
    /**
     * Schools shown on the school wheel, or an empty list when there are no cities; the OK button
     * reads the chosen school from it.
     */
    List<CollegeBean.CollegeEntry> collegeEntries;
    private View mContainer;
    private WheelView mProvinceWl;
    private WheelView mCityWl;
    private WheelView mCollegeWl;
    private OnCollegeSelected mOnCollegeSelected;
    private CollegeBean collegeBean;
    private Context mContext;

    //数据
    List<CollegeBean.ProvinceEntry> mProvinceEntries;

    /**
     * collegeBean must not be null, since initCollegeData calls getList on it during construction.
     */
    public CollegeSelectDialog(Context context, CollegeBean collegeBean, OnCollegeSelected selected) {
        super(context, R.style.DialogTheme);
        mContainer = LayoutInflater.from(context).inflate(R.layout.college_select_dialog, null);
        setContentView(mContainer);
        this.collegeBean = collegeBean;
        mContext = context;
        mOnCollegeSelected = selected;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);
        android.view.ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        if (lp != null) {
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        } else {
            // The width set to the display width overrides MATCH_PARENT here, so both branches end
            // at full display width.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        }
        mContainer.setLayoutParams(lp);
        initView();
        initCollegeData();
    }

    private void initView() {
        mProvinceWl = (WheelView) mContainer.findViewById(R.id.wl_province);
        mCityWl = (WheelView) mContainer.findViewById(R.id.wl_city);
        mCollegeWl = (WheelView) mContainer.findViewById(R.id.wl_college);
        mContainer.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mContainer.findViewById(R.id.tv_ok).setOnClickListener(this);
        mProvinceWl.setVisibleItems(5);
        mCityWl.setVisibleItems(5);
        mCollegeWl.setVisibleItems(5);
        // The school wheel gets no listener because its position is only read when OK is pressed.
        mProvinceWl.addChangingListener(mProvinceChangedListener);
        mCityWl.addChangingListener(mCityChangedListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // With no callback or no schools the dialog just closes without reporting;
                // otherwise the school wheel's current index picks the entry from the list it was
                // built from.
                if (mOnCollegeSelected != null && collegeEntries != null && !collegeEntries.isEmpty()) {
                    mOnCollegeSelected.complete(collegeEntries.get(mCollegeWl.getCurrentItem()));
                }
                dismiss();
                break;
        }
    }

    /**
     * 初始化学校数据源
     */
    private void initCollegeData() {
        mProvinceWl = (WheelView) findViewById(R.id.wl_province);
        mCityWl = (WheelView) findViewById(R.id.wl_city);
        mCollegeWl = (WheelView) findViewById(R.id.wl_college);
        // A null or empty province list is tolerated below: updateCityWheelAdapter then shows an
        // empty city wheel, and the school wheel follows with an empty list.
        mProvinceEntries = collegeBean.getList();
        mProvinceWl.setAdapter(new ListWheelAdapter<>(mProvinceEntries, PROVINCE_MAX_LENGTH));
        mProvinceWl.setCyclic(false);
        mProvinceWl.setLabel("");
        mProvinceWl.setCurrentItem(0);
        // Cities must be loaded before schools, because updateCollegeWheelAdapter(0) reads
        // cityEntries; in the other order it would use a null or stale city list.
        updateCityWheelAdapter(0);
        updateCollegeWheelAdapter(0);
        int textSizel = mContext.getResources().getDimensionPixelSize(R.dimen.wheel_text);
        mProvinceWl.TEXT_SIZE = textSizel;
        mCityWl.TEXT_SIZE = textSizel;
        mCollegeWl.TEXT_SIZE = textSizel;
    }

    //change listener
    private OnWheelChangedListener mProvinceChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Example: moving from province 0 to province 2 loads province 2's cities, resets the
            // city wheel to its first city, and shows that city's schools.
            cityEntries = mProvinceEntries.get(newValue).getList();
            updateCityWheelAdapter(newValue);
            updateCollegeWheelAdapter(0);
        }
    };
    private OnWheelChangedListener mCityChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // cityEntries was set by the last province change, so newValue indexes the cities
            // currently on the city wheel.
            collegeEntries = cityEntries.get(newValue).getList();
            updateCollegeWheelAdapter(newValue);
        }
    };

    /**
     * update School WheelAdapter
     * @param curProvince city index
     */
    private void updateCollegeWheelAdapter(int curProvince) {
        if (cityEntries == null || cityEntries.isEmpty()) {
            collegeEntries = Collections.emptyList();
        } else {
            collegeEntries = cityEntries.get(curProvince).getList();
        }
        mCollegeWl.setAdapter(new ListWheelAdapter<>(collegeEntries, COLLEGE_MAX_LENGTH));
        mCollegeWl.setCyclic(false);
        mCollegeWl.setLabel("");
        mCollegeWl.setCurrentItem(0);
    }

    /**
     * update City WheelAdapter
     * @param curProvince province index
     */
    private void updateCityWheelAdapter(int curProvince) {
        if (mProvinceEntries == null || mProvinceEntries.isEmpty()) {
            cityEntries = Collections.emptyList();
        } else {
            cityEntries = mProvinceEntries.get(curProvince).getList();
        }

        mCityWl.setAdapter(new ListWheelAdapter<>(cityEntries, CITY_MAX_LENGTH));
        mCityWl.setCyclic(false);
        mCityWl.setLabel("");
        mCityWl.setCurrentItem(0);
    }


    /**
     * Receives the school selected when OK is pressed, and only when the school list is non-empty.
     */
    public interface OnCollegeSelected {
        /**
         * @param collegeEntry 完成选择的回调
         */
        void complete(CollegeBean.CollegeEntry collegeEntry);
    }
}
