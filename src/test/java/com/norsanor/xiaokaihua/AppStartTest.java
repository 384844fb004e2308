/*
 * Checks under Robolectric, through AppHost, that the app starts with its three main tabs and only
 * the wallet tab showing. It also checks that a later start request brings the existing main
 * screen forward on the requested tab, and that recreating the screen keeps only the chosen tab
 * visible.
 */
package com.norsanor.xiaokaihua;

import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.mainfragment.CardsFragment;
import com.norsanor.xiaokaihua.activity.mainfragment.MineFragment;
import com.norsanor.xiaokaihua.activity.mainfragment.WalletFragment;
import com.norsanor.xiaokaihua.preference.LocPreferenceHelper;
import com.norsanor.xiaokaihua.preference.SysPreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void appStartsWithThreeTabsAndBringsATabForward() {
        MainActivity main = host.launch(MainActivity.class);

        // Startup side effects: the application class, an initialized image loader, a stored push
        // id and the saved location city.
        assertTrue(RuntimeEnvironment.getApplication() instanceof JiXinwangApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(new SysPreferenceHelper().getJPushId().isEmpty());
        assertEquals("上海市", new LocPreferenceHelper().getLocCity(""));

        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        assertTrue(tabs.get(0) instanceof WalletFragment && tabs.get(0).isVisible());
        assertTrue(tabs.get(1) instanceof CardsFragment && tabs.get(1).isHidden());
        assertTrue(tabs.get(2) instanceof MineFragment && tabs.get(2).isHidden());

        // Tab 2 is the mine tab. The same MainActivity instance must receive it, so the fragment
        // list fetched earlier is still the live one.
        MainActivity.startMainActivity(main, 2);
        host.follow();

        assertSame(main, host.top());
        assertTrue(tabs.get(2).isVisible());
        assertTrue(tabs.get(0).isHidden());
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyItsChosenTab() {
        host.launch(MainActivity.class);
        host.tap("rb_main_mine");
        host.stack.get(0).recreate();
        AppHost.settle();

        List<Fragment> tabs = ((MainActivity) host.top()).getSupportFragmentManager().getFragments();
        // Exactly three fragments after recreate shows the restored ones were reused rather than
        // added again.
        assertEquals(3, tabs.size());
        for (Fragment tab : tabs) {
            assertEquals(tab instanceof MineFragment, tab.isVisible());
        }
    }
}
