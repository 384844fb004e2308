/*
 * Lets the user pick one of the cities returned by the server and returns it to the caller.
 * onCreate wires the list and the side bar, then loads the cities. On success the entries are kept
 * in mCityEntries, shown through a CityAdapter, and linked to the side bar. A tap puts the entry
 * at that position into the result under "city" and finishes.
 */
package com.norsanor.xiaokaihua.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.BaseActivity;
import com.norsanor.xiaokaihua.adapter.common.CityAdapter;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.common.CitiesBean;
import com.norsanor.xiaokaihua.netimpl.WalletVolleyHandler;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.view.SideBar;
import com.norsanor.xiaokaihua.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mCityLv;
    private SideBar mSideBar;
    /**
     * Set only when a successful load arrives. Item clicks index into it by row position, so rows
     * must match this list one for one.
     */
    private List<CitiesBean.CityEntry> mCityEntries;

    /**
     * The caller receives RESULT_OK with the chosen entry under "city".
     */
    public static void startSelectCityActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectCityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initContentID() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setLeftToBack(this);
        mCityLv = (ListView) findViewById(R.id.lv_city);
        mCityLv.setOnItemClickListener(this);
        mSideBar = (SideBar) findViewById(R.id.side_bar_city);
        getCities();
    }

    private void getCities() {
        // Hidden again in the callback whatever the result.
        showLoadingDialog();
        WalletVolleyHandler.getInstance().getOpenedCities(new AbsHttpRequest.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                hideLoadingDialog();
                CitiesBean citiesBean = (CitiesBean) t;
                // A failed load or a null list leaves the list without an adapter and mCityEntries
                // unset.
                if (citiesBean.getResponseStatus() == AbsBaseBean.ResponseStatus.SUCCESS && citiesBean.getCityEntries() != null) {
                    mCityEntries = citiesBean.getCityEntries();
                    mCityLv.setAdapter(new CityAdapter(SelectCityActivity.this, true, mCityEntries, new ArrayList<CitiesBean.CityEntry>()));
                    // The side bar is linked to the list only after the adapter is set.
                    mSideBar.setListView(mCityLv);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Row position is used as the index, so tapping the third row returns mCityEntries.get(2).
        // To fit a putExtra overload, the entry must be Serializable or Parcelable.
        intent.putExtra("city", mCityEntries.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
