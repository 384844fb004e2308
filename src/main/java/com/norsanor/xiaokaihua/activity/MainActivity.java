/*
 * Hosts the three main tabs (wallet, cards, mine) as fragments in one container and shows one
 * while hiding the others. onCreate adds new fragments or reuses restored ones, then checks a
 * radio button. That triggers onCheckedChanged, which does the showing and hiding. onNewIntent
 * takes the same path to bring a requested tab forward.
 */
package com.norsanor.xiaokaihua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.mainfragment.CardsFragment;
import com.norsanor.xiaokaihua.activity.mainfragment.MineFragment;
import com.norsanor.xiaokaihua.activity.mainfragment.WalletFragment;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String EXTRA_TAB = "tab";
    /**
     * Index i here matches index i in mFragments and the tab number sent through EXTRA_TAB, so
     * callers must pass 0, 1 or 2.
     */
    private static final int[] TAB_IDS = {R.id.rb_main_wallet, R.id.rb_main_cards, R.id.rb_main_mine};

    private Fragment[] mFragments;
    private RadioGroup mTabGroup;

    public static void startMainActivity(Activity activity, int tab) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        activity.startActivity(intent);
    }

    @Override
    public int initContentID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragments = new Fragment[]{new WalletFragment(), new CardsFragment(), new MineFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tags are the array index as text, which lets the lookup below put a restored fragment
        // back into its slot. Newly added fragments start hidden until a tab is checked.
        for (int i = 0; i < mFragments.length; i++) {
            // 重建时(旋转、进程恢复)沿用系统恢复的页面,不再重复添加
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                mFragments[i] = restored;
            } else {
                transaction.add(R.id.fl_main_container, mFragments[i], String.valueOf(i)).hide(mFragments[i]);
            }
        }
        // Committed synchronously so the fragments are attached before check() below triggers
        // onCheckedChanged.
        transaction.commitNow();
        mTabGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
        mTabGroup.setOnCheckedChangeListener(this);
        mTabGroup.check(TAB_IDS[getIntent().getIntExtra(EXTRA_TAB, 0)]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mTabGroup.check(TAB_IDS[intent.getIntExtra(EXTRA_TAB, 0)]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        // Allowing state loss lets a tab switch that arrives after the state has been saved, for
        // example through onNewIntent, go through instead of throwing.
        transaction.commitNowAllowingStateLoss();
    }
}
