package com.norsanor.xiaokaihua.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.activity.wallet.AppointCouponListActivity;
import com.norsanor.xiaokaihua.activity.wallet.StoreListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the wallet jobs rest on. */
public class WalletRulesTest extends WalletTestCase {

    @Test
    public void loggedOutTapsLeadToLogin() {
        MainActivity main = host.launch(MainActivity.class);
        Dialog advert = ShadowDialog.getLatestDialog();
        // Two entries are home tiles found by their icon's drawable id. With no user signed in,
        // each tap must open LoginActivity, which is finished so that main is on top again before
        // the next tap.
        View[] entries = {AppHost.<View>view(main, "title_view_wallet").findViewById(R.id.tv_title_left_button),
                main.findViewById(R.id.tv_scan_pay), main.findViewById(R.id.tv_card_ticket),
                main.findViewById(R.drawable.ic_home_red_packget), main.findViewById(R.drawable.ic_home_mobile_charge)};
        for (View entry : entries) {
            entry.performClick();
            host.follow();
            assertTrue(host.top() instanceof LoginActivity);
            host.top().finish();
            host.follow();
        }

        // The advert dialog was captured right after launch. Its image also asks for a login, and
        // the dialog stays showing underneath the login screen.
        advert.findViewById(R.id.img_advert).performClick();
        host.follow();
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(advert.isShowing());
        host.top().finish();
        host.follow();

        // Opening the store list needs no login; only choosing a store row does.
        tapTile(main, R.drawable.ic_home_food);
        assertTrue(host.top() instanceof StoreListActivity);
        tapRow(0, R.id.card_view);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void anEmptyCouponListShowsTheEmptyPicture() {
        login().coupons.clear();
        host.launch(MainActivity.class);
        host.tap("tv_card_ticket");

        assertEquals(0, rows(host.top()));
        assertEquals(View.VISIBLE, AppHost.view(host.top(), "img_default").getVisibility());
    }

    @Test
    public void theLastPageStopsLoadMore() throws Exception {
        StandInServer.User user = login();
        // Pages hold 20 rows. 24 rows come back, two more than were added, so the list loads 20
        // and then 4. Because the second page is short, the all-loaded footer shows on the next
        // scroll.
        addCoupons(user, 22);
        MainActivity main = host.launch(MainActivity.class);
        host.tap("tv_card_ticket");
        Activity coupons = host.top();
        assertEquals(20, rows(coupons));
        scrollToEnd(coupons);
        assertTrue(scrollToEnd(coupons).endsWith("[满1减1元21] [有效时间：距过期还有9天] [已全部加载]"));
        assertEquals(24, rows(coupons));
        coupons.finish();
        host.follow();

        // 21 more coupons bring the choice list to 45 rows, loaded as pages of 20, 20 and 5.
        addCoupons(user, 21);
        tapTile(main, R.drawable.ic_home_food);
        tapRow(0, R.id.card_view);
        host.type("et_pay_amount", "100");
        host.tap("btn_pay_infos_commit");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_discount).performClick();
        host.follow();
        Activity choice = host.top();
        assertEquals(20, rows(choice));
        scrollToEnd(choice);
        assertEquals(40, rows(choice));
        // The list holds 40 rows when this scroll happens, so the footer is not yet shown. This
        // scroll starts the third page, and the next scroll sees it ended by coupon 20 and the
        // footer.
        assertFalse(scrollToEnd(choice).contains("[已全部加载]"));
        assertTrue(scrollToEnd(choice).contains("[满1减1元20] [有效时间：距过期还有9天] [已全部加载]"));
        assertEquals(45, rows(choice));
    }

    @Test
    public void aRefusedPriceShowsTheServersMessage() {
        StandInServer.User user = login();
        MainActivity main = host.launch(MainActivity.class);
        tapTile(main, R.drawable.ic_home_food);
        tapRow(0, R.id.card_view);
        host.type("et_pay_amount", "100");
        host.tap("btn_pay_infos_commit");
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_discount).performClick();
        host.follow();
        // The status changes after the choice list has loaded, so the row is still shown but the
        // server refuses it. The toast carries the server's message, the list stays open and the
        // fee stays undiscounted at 100.00.
        user.coupons.get(0).status = "2";

        tapRow(0, R.id.coupon_layout);
        assertEquals("该优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof AppointCouponListActivity);
        assertEquals("100.00", ((TextView) pay.findViewById(R.id.tv_pay_fee)).getText().toString());
    }

    @Test
    public void leavingHomeBeforeItsAnswersArriveIsQuiet() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The activity is destroyed before its requests are answered. settle() then delivers those
        // answers, and none of them may open a dialog.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        AppHost.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLeftHomeStopsTurningItsBanners() throws Exception {
        MainActivity main = host.launch(MainActivity.class);
        ViewPager pager = AppHost.view(main, "vp_home_head");
        main.finish();
        host.follow();
        // The page is read only after home has finished, so any later change would come from a
        // timer that is still running.
        int shown = pager.getCurrentItem();
        // the banners turn every 4 s (the first turn stays on page 0), so this wait spans a turn that moves
        Thread.sleep(5500);
        AppHost.settle();
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void aClosedStoreListNoLongerFollowsTheLocation() {
        MainActivity main = host.launch(MainActivity.class);
        tapTile(main, R.drawable.ic_home_food);
        Activity closed = host.top();
        closed.finish();
        host.follow();
        // The stub location client reads this property each time it reports. The new fruit list
        // gets the Beijing address, while the closed list keeps the default Shanghai one. The
        // finally block clears the property so that other tests see the default again.
        System.setProperty("stub.location.addr", "中国北京市海淀区中关村大街1号");
        try {
            tapTile(main, R.drawable.ic_home_fruit);
            assertEquals("当前位置：中国北京市海淀区中关村大街1号", text(host.top(), "tv_mine_address"));
            assertEquals("当前位置：中国上海市浦东新区世纪大道100号", text(closed, "tv_mine_address"));
        } finally {
            System.clearProperty("stub.location.addr");
        }
    }
}
