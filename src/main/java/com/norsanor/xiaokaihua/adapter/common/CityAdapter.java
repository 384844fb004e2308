/*
 * Shows a city list, optionally grouped under pinyin-initial headers, in which the first entries
 * of `list` are the hot cities, so `mHotCities.size()` marks where the alphabetical part begins.
 * `getView` decides each row's header by comparing the row's upper-cased first pinyin letter with
 * the previous row's, with `#` for non-letters. `getPositionForSection` scans the same
 * alphabetical part to map an index letter to a row. The hot-city list is only used for its size.
 */
package com.norsanor.xiaokaihua.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.AbsListAdapter;
import com.norsanor.xiaokaihua.bean.common.CitiesBean;
import com.norsanor.xiaokaihua.utils.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 城市列表Adapter
 */
public class CityAdapter extends AbsListAdapter<CitiesBean.CityEntry> implements SectionIndexer {

    /**
     * Holder of the row currently being bound; it is reassigned at the start of every getView
     * call, so it only means something within that call.
     */
    private ViewHolder mHolder;

    private boolean mShowHead; //是否显示分类
    private List<CitiesBean.CityEntry> mHotCities; //热门城市列表

    public CityAdapter(Context context, boolean showHead, List<CitiesBean.CityEntry> list, List<CitiesBean.CityEntry> hot){
        super(context, list);
        mShowHead = showHead;
        mHotCities = hot;
    }

    @Override
    public CitiesBean.CityEntry getItem(int position) {
        // Position 0 yields null here, although getView itself still reads list.get(0) for the
        // same row.
        if(position == 0){ // 第一个position为 ‘热门城市’标题
            return null;
        } else return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.city_item, parent, false);

            mHolder = new ViewHolder();
            mHolder.headLetterTv = (TextView) convertView.findViewById(R.id.tv_city_head);
            mHolder.cityNameTv = (TextView) convertView.findViewById(R.id.tv_city_name);
            mHolder.headRl = (RelativeLayout) convertView.findViewById(R.id.rl_city_head);

            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        CitiesBean.CityEntry city = list.get(position); // 获取实体类

        // Header visibility is set on every path below because convertView is recycled, and a
        // reused row would otherwise keep the header state of the row it last showed.
        if (mShowHead) {
            // 该条目中拼音首字母
            String label = !StringUtils.isFirstCharLetter(city.getPinyin()) ? "#" : city.getPinyin();
            char currentChar = label.toUpperCase(Locale.CHINA).charAt(0);

            if(position == 0 && mHotCities.size() > 0) { // 第一项显示热门城市标题
                mHolder.headLetterTv.setText(R.string.city_select_hot);
                mHolder.headRl.setVisibility(View.VISIBLE);
            } else if (position < mHotCities.size()) { // position小于 mHotCities.size() 处理
                mHolder.headRl.setVisibility(View.GONE); // 热门城市条目都没有Title
            } else {
                // 上一个条目中的拼音首字母, 当该条目的label与上一条目的label的大写字母不同时,显示Title
                String preLabel = position == mHotCities.size() ? "" : list.get(position - 1).getPinyin();
                if(!StringUtils.isFirstCharLetter(preLabel)) preLabel = "#";
                char preChar = preLabel.toUpperCase(Locale.CHINA).charAt(0);

                // Example: with 3 hot cities, row 4 "baoding" after row 3 "beijing" gives 'B'
                // against 'B', so its header is hidden, while row 3 shows "B" whenever its
                // previous label does not also map to 'B'.
                if (currentChar != preChar) {
                    mHolder.headLetterTv.setText(currentChar + ""); // 类型数据项的第一个显示类型名称
                    mHolder.headRl.setVisibility(View.VISIBLE);
                } else {
                    mHolder.headRl.setVisibility(View.GONE);
                }
            }
        } else mHolder.headRl.setVisibility(View.GONE);

        mHolder.cityNameTv.setText(city.getCityName());

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // 遍历热门城市之后的列表,寻找首字母命中的position; '#' 定位到第一项
        if(section == 35) return 0;
        int len = list.size();
        // The scan starts after the hot cities so that a letter maps to the alphabetical group
        // rather than to a hot entry, and it returns the first match, or -1 when no row starts
        // with that letter.
        for(int i = mHotCities.size(); i < len; i ++) {
            String label = list.get(i).getPinyin();
            char currentChar = label.toUpperCase(Locale.CHINA).charAt(0);
            if(currentChar == section) return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions are passed back as section numbers without any mapping.
        return position;
    }

    /**
     * City_item ViewHolder 类
     */
    public final class ViewHolder {
        public TextView headLetterTv; // 标题(拼音首字母) @R.id.tv_city_head
        public RelativeLayout headRl; // 放置标题栏的布局
        public TextView cityNameTv; // 城市名称 @R.id.tv_city_name
    }

}
