/*
 * Shows a bottom-anchored dialog with three linked wheels (province, city and college) built from
 * the nested lists of a CollegeBean, and hands the chosen college entry to a callback.
 * initCollegeData fills the province wheel, then the city and college wheels for the first entry
 * at each level. Changing the province rebuilds the city wheel and resets the college wheel to the
 * first city's colleges; changing the city rebuilds the college wheel. cityEntries and
 * collegeEntries hold the lists behind the city and college wheels, so onClick can map the college
 * wheel index back to an entry.
 */
package com.norsanor.xiaokaihua.netimpl.dialog;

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
 * Description :  选择本科院校
 */

public class CollegeSelectDialog extends Dialog implements View.OnClickListener{

    /**
     * Passed to each ListWheelAdapter with its list: the province and city wheels get 4, the
     * college wheel 10.
     */
    private final int PROVINCE_MAX_LENGTH = 4;
    private final int CITY_MAX_LENGTH = 4;
    private final int COLLEGE_MAX_LENGTH = 10;

    private View mContainer;

    private WheelView mProvinceWl;
    private WheelView mCityWl;
    private WheelView mCollegeWl;

    /**
     * Province entries own city lists, which own college lists; the two lower fields track the
     * lists shown for the current selection.
     */
    List<CollegeBean.ProvinceEntry> mProvinceEntries;
    List<CollegeBean.CityEntry> cityEntries;
    List<CollegeBean.CollegeEntry> collegeEntries;

    private OnCollegeSelected mOnCollegeSelected;
    private CollegeBean collegeBean;

    private Context mContext;

    public interface OnCollegeSelected{
        public void complete(CollegeBean.CollegeEntry collegeEntry);
    }

    public CollegeSelectDialog(Context context, CollegeBean collegeBean, OnCollegeSelected onCollegeSelected) {
        super(context, R.style.DialogTheme);
        mContainer = LayoutInflater.from(context).inflate(R.layout.college_select_dialog, null);
        setContentView(mContainer);
        this.collegeBean = collegeBean;
        this.mContext = context;
        this.mOnCollegeSelected = onCollegeSelected;
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置对话框显示底部
        dialogWindow.setWindowAnimations(R.style.DialogBottom);//添加动画
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //显示宽为屏宽
        mContainer.setLayoutParams(params);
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

        // Only province and city changes are observed; the college wheel's position is read when
        // OK is pressed.
        mProvinceWl.addChangingListener(mProvinceChangedListener);
        mCityWl.addChangingListener(mCityChangedListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel :{
                dismiss();
                break;
            }
            case R.id.tv_ok : {
                if(mOnCollegeSelected != null){
                    // When the current city has no colleges, OK closes without calling the
                    // callback.
                    if(collegeEntries != null && !collegeEntries.isEmpty()){
                        mOnCollegeSelected.complete(collegeEntries.get(mCollegeWl.getCurrentItem()));
                    }
                }
                dismiss();
                break;
            }
        }
    }

    private void initCollegeData(){
        mProvinceWl = (WheelView) findViewById(R.id.wl_province);
        mCityWl = (WheelView) findViewById(R.id.wl_city);
        mCollegeWl = (WheelView) findViewById(R.id.wl_college);
        mProvinceEntries = collegeBean.getList();
        mProvinceWl.setAdapter(new ListWheelAdapter<>(mProvinceEntries,PROVINCE_MAX_LENGTH));
        mProvinceWl.setCyclic(false);
        mProvinceWl.setLabel("");
        mProvinceWl.setCurrentItem(0);
        // City goes first, because updateCollegeWheelAdapter reads the cityEntries that
        // updateCityWheelAdapter sets.
        updateCityWheelAdapter(0);
        updateCollegeWheelAdapter(0);
        int wheelTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.wheel_text);
        mProvinceWl.TEXT_SIZE = wheelTextSize;
        mCityWl.TEXT_SIZE = wheelTextSize;
        mCollegeWl.TEXT_SIZE = wheelTextSize;
    }

    /**
     * 更新学校被选择信息
     */
    private void updateCollegeWheelAdapter(int currentItem) {
        // The index is a position in the city list; a null or empty city list gives an empty
        // college wheel instead of an index error.
        if(cityEntries != null && !cityEntries.isEmpty()){
            collegeEntries = cityEntries.get(currentItem).getList();
        }else{
            collegeEntries = Collections.emptyList();
        }
        mCollegeWl.setAdapter(new ListWheelAdapter<>(collegeEntries,COLLEGE_MAX_LENGTH));
        mCollegeWl.setCyclic(false);
        mCollegeWl.setLabel("");
        mCollegeWl.setCurrentItem(0);
    }

    /**
     * 更新地区信息
     */
    private void updateCityWheelAdapter(int currentItem) {
        // Same pattern one level up: the province index picks the city list, and a null or empty
        // province list gives an empty city wheel.
        if(mProvinceEntries != null && !mProvinceEntries.isEmpty()){
            cityEntries = mProvinceEntries.get(currentItem).getList();
        }else{
            cityEntries = Collections.emptyList();
        }
        mCityWl.setAdapter(new ListWheelAdapter<>(cityEntries, CITY_MAX_LENGTH));
        mCityWl.setCyclic(false);
        mCityWl.setLabel("");
        mCityWl.setCurrentItem(0);
    }

    /**
     * 省份选择变化事件
     */
    private final OnWheelChangedListener mProvinceChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int currentItem) {
            // updateCityWheelAdapter assigns the same list again, and the college wheel then shows
            // the colleges of the new province's first city.
            cityEntries =  mProvinceEntries.get(currentItem).getList();
            updateCityWheelAdapter(currentItem);
            updateCollegeWheelAdapter(0);
        }
    };

    /**
     * 城市选择变化事件
     */
    private final OnWheelChangedListener mCityChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int currentItem) {
            // The new city index selects the college list, and the college wheel starts again at
            // its first entry.
            collegeEntries = cityEntries.get(currentItem).getList();
            updateCollegeWheelAdapter(currentItem);
        }
    };
}
