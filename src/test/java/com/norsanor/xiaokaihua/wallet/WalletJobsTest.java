/*
 * Runs each job of the home tab end to end against the server: tiles, banners and the advert
 * dialog, the store list with location and city choice, bridged web pages and their links, the
 * share sheet, coupons, and the pay dialog with and without a coupon. Each test launches
 * MainActivity and reaches its page through a tile or entry. It checks screen text with
 * AppHost.screen, loaded URLs with loadedUrl, and the records kept by the server or the share
 * library. Most page URLs carry userId, avatar, mobile, token, then creditLevel and appVersion, in
 * that order, so the URL checks compare whole strings, and one stray or reordered parameter breaks
 * them.
 */
package com.norsanor.xiaokaihua.wallet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPayInfosActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.activity.mine.AddBankCardActivity;
import com.norsanor.xiaokaihua.activity.mine.NewHomeWebViewActivity;
import com.norsanor.xiaokaihua.activity.wallet.AppointCouponListActivity;
import com.norsanor.xiaokaihua.activity.wallet.CouponDetailActivity;
import com.norsanor.xiaokaihua.activity.wallet.CouponListActivity;
import com.norsanor.xiaokaihua.activity.wallet.HomeWebViewActivity;
import com.norsanor.xiaokaihua.activity.wallet.StoreListActivity;
import com.norsanor.xiaokaihua.core.BaiduLocationImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1-W6, each from its entry on the home tab. */
public class WalletJobsTest extends WalletTestCase {

    @Test
    public void w1HomeShowsTilesBannersAndTheAdvert() {
        StandInServer.User user = login();
        MainActivity main = host.launch(MainActivity.class);
        // The advert dialog shows at launch; it is kept so the test can check that it stays open
        // while a banner page is visited and closes once its image is tapped.
        Dialog advert = ShadowDialog.getLatestDialog();

        assertTrue(AppHost.screen(main).contains("[美食] [水果] [超市] [网咖] [理发] [酒店] [KTV] [红包] [手机充值] [更多]"));
        ViewPager pager = AppHost.view(main, "vp_home_head");
        assertEquals(View.VISIBLE, AppHost.view(main, "rl_home_banner").getVisibility());
        // There are two banner pages; tapping the first opens the activity-news page, whose URL
        // carries no user query.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        host.follow();
        assertTrue(AppHost.screen(host.top()).endsWith("[活动动态]"));
        assertEquals("http://h5.wallet.example/wallet2/views/activityDynamic.html", loadedUrl(host.top()));
        host.tap("tv_title_left_button");

        assertTrue(advert.isShowing());
        advert.findViewById(R.id.img_advert).performClick();
        host.follow();
        assertTrue(host.top() instanceof HomeWebViewActivity);
        // The advert link has no query of its own, so the user query follows a ?; creditLevel is
        // empty here and appVersion is 10032.
        assertEquals("http://h5.wallet.example/wallet2/views/newUser.html?userId=" + user.userId + "&avatar=&mobile=" + user.mobile
                + "&token=" + user.token + "&creditLevel=&appVersion=10032", loadedUrl(host.top()));
        assertFalse(advert.isShowing());
    }

    @Test
    public void w1ABannerCaughtWhileSlidingAndLetGoRestsOnAPage() {
        MainActivity main = host.launch(MainActivity.class);
        ViewPager pager = AppHost.view(main, "vp_home_head");
        pager.setCurrentItem(1, true); // as the banner's auto-scroll does; the finger catches it as it slides
        // Down at x=100, a drag left to 40, back to 98, then up at 98: a net drag of 2px while the
        // pager is still mid-slide from setCurrentItem.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {100, 40, 98, 98};
        for (int i = 0; i < actions.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], xs[i], 50, 0));
        }
        settleLong();
        pager.computeScroll(); // the next frame drawn

        // Resting on a page means the scroll offset equals the current index times the page width
        // exactly (for page 1, one full width), not a point between two pages.
        assertEquals(pager.getCurrentItem() * pager.getWidth(), pager.getScrollX());
    }

    @Test
    public void w2EachLocationFixReachesTheStoreListOnce() {
        MainActivity main = host.launch(MainActivity.class);
        final List<Object> fixes = new ArrayList<>();
        // registered as StoreListActivity registers its own
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                fixes.add(msg.obj);
                return true;
            }
        });
        // The handler is added just before the food tile is tapped and removed right after, so the
        // list named fixes holds only what was delivered while the store list opened; two entries
        // would mean a result was delivered twice.
        BaiduLocationImpl.getInstance().addHandlerToList(handler);
        tapTile(main, R.drawable.ic_home_food);
        BaiduLocationImpl.getInstance().removeHanderFromList(handler);

        assertTrue(host.top() instanceof StoreListActivity);
        assertEquals(1, fixes.size());
    }

    @Test
    public void w1AnAdvertLinkWithItsOwnQueryKeepsItsTitle() {
        StandInServer.User user = login();
        // The advert link already has a ?title= query, so the user query must be joined with & and
        // the title parameter shown as the page title.
        String link = "http://h5.wallet.example/wallet2/views/newUser.html?title=" + Uri.encode("新人礼");
        AppHost.server.advert.put("url", link);
        host.launch(MainActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_advert).performClick();
        host.follow();

        assertTrue(AppHost.screen(host.top()).endsWith("[新人礼]"));
        assertTrue(loadedUrl(host.top()).startsWith(link + "&userId=" + user.userId + "&avatar="));
    }

    @Test
    public void w2StoresOfTheChosenCityLeadToPayingTheMerchant() {
        login();
        MainActivity main = host.launch(MainActivity.class);
        tapTile(main, R.drawable.ic_home_food);

        StoreListActivity stores = (StoreListActivity) host.top();
        // The list opens on the chosen city, 杭州市, while the location line shows an address
        // elsewhere, and the first load holds 20 stores.
        assertTrue(AppHost.screen(stores).startsWith("StoreListActivity: [返回] [美食] [杭州市] [当前位置：中国上海市浦东新区世纪大道100号]"));
        assertEquals(20, rows(stores));
        // A refresh followed by scrolling to the end twice brings in the last 2 stores, 22 in all,
        // and the all-loaded footer.
        stores.onRefresh();
        settleLong();
        scrollToEnd(stores);
        assertTrue(scrollToEnd(stores).endsWith("[已全部加载]"));
        assertEquals(22, rows(stores));

        host.tap("tv_title_right_button");
        ListView cities = AppHost.view(host.top(), "lv_city");
        // Choosing the second city row switches the list to 上海市, where the server has a single
        // store.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        host.follow();
        settleLong();
        assertTrue(AppHost.screen(stores).startsWith("StoreListActivity: [返回] [美食] [上海市] [当前位置：中国上海市浦东新区世纪大道100号] [小杨生煎(南京路店)]"));
        assertEquals(1, rows(stores));

        // Tapping that store's card opens the merchant payment screen, which names the store.
        tapRow(0, R.id.card_view);
        assertTrue(host.top() instanceof CreditPayInfosActivity);
        assertTrue(AppHost.screen(host.top()).contains("[小杨生煎(南京路店)]"));
    }

    @Test
    public void w3HomePagesAndTheirBridgeActions() throws Exception {
        StandInServer.User user = login();
        MainActivity main = host.launch(MainActivity.class);
        String params = "userId=" + user.userId + "&avatar=&mobile=" + user.mobile + "&token=" + user.token;

        // Each entry sets its own creditLevel: the red packet tile sends -1, the mobile charge
        // tile sends 1, and the phoneCredit bridge action sends it empty.
        tapTile(main, R.drawable.ic_home_red_packget);
        assertTrue(AppHost.screen(host.top()).endsWith("[红包] [我的红包]"));
        assertEquals("https://h5.paywallet.example/wallet2/views/envelope.html?" + params + "&creditLevel=-1&appVersion=10032", loadedUrl(host.top()));
        // The right title button opens the records page on another host, with the user id in its
        // query.
        host.tap("tv_title_right_button");
        assertTrue(loadedUrl(host.top()).startsWith("https://h5.app.example/wallet2/views/envelopeRecords.html?userId=" + user.userId));
        bridge(host.top(), "{\"type\":\"goback\",\"title\":\"活动\",\"html\":\"http://h5.wallet.example/a.html\"}");
        host.follow();
        assertTrue(host.top() instanceof NewHomeWebViewActivity);
        host.tap("tv_title_left_button");
        // tiedCard opens AddBankCardActivity, and going back returns to the same web page.
        bridge(host.top(), "{\"type\":\"tiedCard\"}");
        host.follow();
        assertTrue(host.top() instanceof AddBankCardActivity);
        host.tap("tv_title_left_button");
        // Contacts permission is granted first, so getaddress starts an ACTION_PICK activity for
        // result; the application's queue of started activities is then popped once, so that same
        // start is not seen by later checks.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity page = host.top();
        bridge(host.top(), "{\"type\":\"getaddress\"}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // confirmOrder opens the payment success screen.
        bridge(host.top(), "{\"type\":\"confirmOrder\",\"content\":\"充值成功\",\"logo\":\"\",\"drawId\":\"-1\"}");
        host.follow();
        assertTrue(host.top() instanceof CreditPaySuccessActivity);

        tapTile(main, R.drawable.ic_home_mobile_charge);
        assertEquals("https://h5.paywallet.example/wallet2/views/mobileCredit.html?" + params + "&creditLevel=1&appVersion=10032", loadedUrl(host.top()));
        bridge(host.top(), "{\"type\":\"phoneCredit\"}");
        assertEquals("https://h5.app.example/wallet2/views/mobileCredit.html?" + params + "&creditLevel=&appVersion=10032", loadedUrl(host.top()));
        // lanindex returns to MainActivity and makes its second fragment the visible one.
        bridge(host.top(), "{\"type\":\"lanindex\"}");
        host.follow();
        assertTrue(host.top() == main && main.getSupportFragmentManager().getFragments().get(1).isVisible());

        host.tap("rb_main_mine");
        // The event entry of the Mine tab opens the activity-news page with the user query but no
        // creditLevel.
        host.tap("mine_event_tv");
        assertEquals("https://h5.wallet.example/wallet2/views/activityDynamic.html?" + params + "&appVersion=10032", loadedUrl(host.top()));
    }

    @Test
    public void w3LinksToOtherSitesLeaveTheBridgedPage() {
        login();
        MainActivity main = host.launch(MainActivity.class);
        tapTile(main, R.drawable.ic_home_red_packget);
        Activity page = host.top();
        WebView web = AppHost.view(page, "wv_jixinwang");
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An own-site link loads in place; an outside link leaves the loaded URL as it was and
        // starts an ACTION_VIEW intent for that link instead.
        client.shouldOverrideUrlLoading(web, "https://h5.paywallet.example/wallet2/views/rules.html");
        assertEquals("https://h5.paywallet.example/wallet2/views/rules.html", loadedUrl(page));
        client.shouldOverrideUrlLoading(web, "http://outside.example/page.html");
        assertEquals("https://h5.paywallet.example/wallet2/views/rules.html", loadedUrl(page));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://outside.example/page.html", browser.getDataString());
    }

    @Test
    public void w4EachPlatformOfTheShareSheetShares() throws Exception {
        login();
        MainActivity main = host.launch(MainActivity.class);
        tapTile(main, R.drawable.ic_home_red_packget);
        // Each row holds a share-sheet view id, the platform name the library should record, and
        // the channelId added to the shared url; for example the first row turns share.html?u=1
        // into share.html?u=1&channelId=50004.
        String[][] platforms = {{"layout_share_menu_dialog_qq_ll", QQ.NAME, "50004"}, {"layout_share_menu_dialog_qzone_ll", QZone.NAME, "50005"},
                {"layout_share_menu_dialog_wechat_ll", Wechat.NAME, "50001"}, {"layout_share_menu_dialog_wechat_monents_ll", WechatMoments.NAME, "50002"},
                {"layout_share_menu_dialog_sine_ll", SinaWeibo.NAME, "50003"}};
        for (String[] platform : platforms) {
            // The recorded shares are cleared each round, so get(0) is always this platform's
            // share.
            ShareSDK.sShared.clear();
            bridge(host.top(), "{\"type\":\"goShare\",\"title\":\"抢红包\",\"html\":\"http://h5.wallet.example/share.html?u=1\","
                    + "\"imgUrl\":\"http://img.walletapp.example/s.png\",\"summary\":\"新人红包\"}");
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(main.getResources().getIdentifier(platform[0], "id", main.getPackageName())).performClick();
            AppHost.settle();

            // Choosing a platform closes the sheet, and the image url is passed on unchanged.
            assertFalse(sheet.isShowing());
            assertEquals(platform[1], ShareSDK.sLastPlatform);
            assertEquals("http://h5.wallet.example/share.html?u=1&channelId=" + platform[2], ShareSDK.sShared.get(0).get("url"));
            assertEquals("http://img.walletapp.example/s.png", ShareSDK.sShared.get(0).get("imageUrl"));
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void w5MyCouponsDetailAndUseNow() {
        login();
        MainActivity main = host.launch(MainActivity.class);
        // The ticket entry on the home tab opens the coupon list, in which two valid coupons are
        // listed and img_default stays invisible.
        host.tap("tv_card_ticket");

        CouponListActivity coupons = (CouponListActivity) host.top();
        assertEquals("CouponListActivity: [返回] [我的卡券] [过期卡券] [满20减5元] [有效时间：距过期还有30天] [全场8.5折券] [有效时间：距过期还有15天]",
                AppHost.screen(coupons));
        assertEquals(View.INVISIBLE, AppHost.view(coupons, "img_default").getVisibility());
        // Row 1 is the 8.5 discount coupon. Its detail shows the rule and the days left, tapping
        // the title shows the usage notes, and the use-now button returns to MainActivity.
        tapRow(1, R.id.coupon_layout);
        assertTrue(host.top() instanceof CouponDetailActivity);
        assertTrue(AppHost.screen(host.top()).contains("[全场8.5折券] [满10元可用] [8.5折] [有效时间  还有15天过期] [使用说明] [立即使用]"));
        host.tap("tv_coupon_title");
        assertTrue(AppHost.screen(host.top()).contains("[使用说明] [1. 满10元可用；"));
        host.tap("btn_coupon_expense");
        assertTrue(host.top() == main);

        host.tap("tv_card_ticket");
        // The right title button lists expired coupons, whose dates are shown as a validity period
        // rather than days left.
        host.tap("tv_title_right_button");
        assertTrue(AppHost.screen(host.top()).startsWith("CouponListActivity: [返回] [过期卡券] [满50减10元] [有效期："));
    }

    @Test
    public void w6PayDialogTakesACouponOrNoneAtTheServersPrice() throws Exception {
        StandInServer.User user = login();
        user.payPassword = "135790";
        user.balanceCents = 10000;
        MainActivity main = host.launch(MainActivity.class);
        tapTile(main, R.drawable.ic_home_food);
        tapRow(0, R.id.card_view);
        host.type("et_pay_amount", "100");
        host.tap("btn_pay_infos_commit");
        Dialog pay = ShadowDialog.getLatestDialog();
        TextView fee = pay.findViewById(R.id.tv_pay_fee), discount = pay.findViewById(R.id.tv_discount);
        // For an amount of 100 the dialog shows 100.00 and that 2 coupons can be used.
        assertEquals("100.00 2张可用", fee.getText() + " " + discount.getText());

        discount.performClick();
        host.follow();
        assertTrue(host.top() instanceof AppointCouponListActivity);
        assertTrue(AppHost.screen(host.top()).contains("[满20减5元] [有效时间：距过期还有30天] [全场8.5折券] [有效时间：距过期还有15天] [不使用卡券]"));
        // Choosing the 8.5 discount coupon updates the same dialog to 85.00 (100.00 × 0.85), with
        // the coupon's name in place of the count.
        tapRow(1, R.id.coupon_layout);
        assertTrue(host.top() instanceof CreditPayInfosActivity);
        assertEquals("85.00 全场8.5折券", fee.getText() + " " + discount.getText());

        pause();
        discount.performClick();
        host.follow();
        // The no-coupon button in the list's header brings back 100.00 and the 2-available text.
        AppHost.view(host.top(), "recycler_header_view").findViewById(R.id.btn_no_coupon).performClick();
        AppHost.settle();
        host.follow();
        assertTrue(host.top() instanceof CreditPayInfosActivity);
        assertEquals("100.00 2张可用", fee.getText() + " " + discount.getText());

        // With no coupon chosen, paying by PIN takes the full 10000 cents, and the server's order
        // records an empty couponId.
        keys((GridView) pay.findViewById(R.id.gv_keyboard), "135790");
        pause();
        pay.findViewById(R.id.btn_pay_commit).performClick();
        AppHost.settle();
        assertEquals(0, user.balanceCents);
        assertEquals("", AppHost.server.orders(user).get(0).couponId);
    }
}
