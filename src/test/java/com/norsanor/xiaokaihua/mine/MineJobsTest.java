package com.norsanor.xiaokaihua.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.mine.BankCardActivity;
import com.norsanor.xiaokaihua.activity.mine.BindingNumberActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.activity.mine.MineAccountActivity;
import com.norsanor.xiaokaihua.activity.mine.MineWithdrawActivity;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StandInServer.Card;
import stubserver.StandInServer.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs M1, M3-M8, each from its entry on the Mine tab. */
public class MineJobsTest extends MineTestCase {

    private static final String IMG = "http://img.walletapp.example/";

    @After
    public void resumeImages() {
        // sPickedPath is static, so a path left from the upload test would be returned to image
        // pickers in later tests.
        MultiImageSelectorActivity.sPickedPath = null;
        if (ImageLoader.getInstance().isInited()) {
            // Without resume() the loader stays paused for the next test, and its image loads
            // never run. isInited() guards tests that never start the loader.
            ImageLoader.getInstance().resume();
        }
    }

    /** UIL's loads wait while paused, so each image view keeps the address it was last given. */
    private static void holdImages() {
        // Clearing the memory cache makes the next display call register its address with the view
        // instead of taking a cached bitmap.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().pause();
    }

    private static String imageOf(Activity activity, String id) {
        // Returns the address the loader is holding for that view, which holdImages keeps in
        // place.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) AppHost.view(activity, id));
    }

    @Test
    public void m1MineTabShowsLoginPromptThenTheUserAndOpensItsEntries() {
        MainActivity main = openMine();
        assertEquals("登录/注册", text(main, "mine_user_name"));
        // When logged out, the balance row is INVISIBLE, not GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, AppHost.view(main, "layout_account_balance").getVisibility());
        host.tap("mine_image_photo");
        assertTrue(host.top() instanceof LoginActivity);
        host.top().finish();

        User user = login("13800000001");
        user.name = "张三";
        user.avatar = IMG + "avatar/zs.png";
        user.balanceCents = 12050;
        AppHost.server.approveCredit(user, 500000, 1);
        holdImages();
        // The login notice is sent straight to the observers, so the open main activity refreshes
        // without a relaunch.
        CommonObservable.getInstance().loginNotify();
        AppHost.settle();
        assertSame(main, host.top());
        assertEquals("张三", text(main, "mine_user_name"));
        // 12050 cents shows as 120.50元, and the 500000 cent limit shows as 5000.00元.
        assertEquals("120.50元", text(main, "mine_user_balance"));
        assertEquals("5000.00元", text(main, "mine_user_limit"));
        assertTrue(imageOf(main, "mine_image_photo").startsWith(user.avatar));

        // Each pair is a view id and the simple name of the activity its tap must open. Each
        // opened page is closed before the next tap.
        String[][] entries = {{"mine_image_photo", "MineAccountActivity"}, {"layout_account_balance", "MineBalanceActivity"},
                {"mine_bank_tv", "BankCardActivity"}};
        for (String[] entry : entries) {
            host.tap(entry[0]);
            assertEquals(entry[1], host.top().getClass().getSimpleName());
            host.top().finish();
        }
        assertSame(main, host.top());
    }

    @Test
    public void m1LeavingBeforeTheUserAnswerArrivesIsQuiet() {
        User user = login("13800000001");
        user.name = "张三";
        user.avatar = IMG + "avatar/zs.png";
        MainActivity main = host.launch(MainActivity.class);
        main.findViewById(R.id.rb_main_mine).performClick();
        main.finish();
        // The main activity finishes before the user answer arrives. The answer is still saved to
        // preferences.
        host.follow();

        assertEquals("张三", new AccountPreferenceHelper().getAccountInfos().getName());
    }

    @Test
    public void m3WechatSignInOfANewUserBindsThePhone() {
        MainActivity main = openMine();
        host.tap("mine_image_photo");
        // The sign-in icon must have a drawable with a non-zero width.
        assertTrue(((ImageView) AppHost.view(host.top(), "img_wechat_login")).getDrawable().getIntrinsicWidth() > 0);
        host.tap("img_wechat_login");
        assertTrue(host.top() instanceof BindingNumberActivity);

        host.type("et_register_phone", "13900000003");
        host.tap("tv_send_verify_code");
        host.type("et_register_verifycode", AppHost.server.lastSmsCode("13900000003"));
        // Binding the new phone creates the server user, links it to Wechat.sUnionId, stores its
        // token and returns to the main activity.
        host.tap("tv_register_commit");

        assertSame(main, host.top());
        User user = AppHost.server.user("13900000003");
        assertEquals(Wechat.sUnionId, user.unionId);
        assertEquals(user.token, new AccountPreferenceHelper().getToken());
        assertEquals("13900000003", text(main, "mine_user_name"));
    }

    @Test
    public void m4AccountChangesTheAvatarThroughQiniuThenLogsOut() throws Exception {
        final User user = login("13800000004");
        ShadowSystemProperties.override("net.dns1", "127.0.0.1");
        AppHost.server.startDns(53);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Writes a small image file to the cache directory. sPickedPath makes the image selector
        // return that file.
        Files.write(picked.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        MultiImageSelectorActivity.sPickedPath = picked.getPath();

        MainActivity main = openMine();
        holdImages();
        host.tap("mine_image_photo");
        assertEquals("13800000004", text(host.top(), "mine_account_number_tv"));
        host.tap("mine_account_image");
        // The upload runs off the main thread, so the test polls until the new avatar address is
        // saved to preferences.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !new AccountPreferenceHelper().getAvatar().isEmpty();
            }
        });
        assertTrue(user.avatar.startsWith(IMG + "image/"));
        // The stored file's key is the avatar address without the IMG prefix.
        assertNotNull(AppHost.server.uploadedFile(user.avatar.substring(IMG.length())));
        assertEquals(user.avatar, new AccountPreferenceHelper().getAvatar());

        host.tap("tv_title_left_button");
        assertSame(main, host.top());
        assertTrue(imageOf(main, "mine_image_photo").startsWith(user.avatar));

        host.tap("mine_image_photo");
        host.tap("btn_balance_logout");
        assertSame(main, host.top());
        // Logging out clears the user's token on the server, and the main tab goes back to the
        // login prompt.
        assertNull(user.token);
        assertEquals("登录/注册", text(main, "mine_user_name"));
    }

    @Test
    public void m5ChangesTheMobileWithACodeToEachNumber() {
        User user = login("13800000005");
        MainActivity main = openMine();
        host.tap("mine_image_photo");
        host.tap("mine_account_modify_number");
        assertEquals("13800000005", text(host.top(), "tv_primary_mobile"));
        // Each number needs its own SMS code. The primary code is requested before the new number
        // is typed.
        host.tap("tv_primary_verify_code");
        host.type("et_present_mobile", "13900000005");
        host.tap("tv_present_verify_code");
        host.type("et_primary_code", AppHost.server.lastSmsCode("13800000005"));
        host.type("et_present_code", AppHost.server.lastSmsCode("13900000005"));
        host.tap("tv_mobile_commit");

        assertTrue(host.top() instanceof MineAccountActivity);
        assertEquals("13900000005", user.mobile);
        host.tap("tv_title_left_button");
        assertEquals("13900000005", text(main, "mine_user_name"));
    }

    @Test
    public void m6SetsChangesAndResetsThePaymentPassword() {
        User user = login("13800000006");
        openMine();
        host.tap("mine_image_photo");

        host.tap("mine_account_modify_ps");
        assertEquals("PwSetActivity", host.top().getClass().getSimpleName());
        // A new password is typed twice and must match.
        host.tap("tv_pw_set_commit");
        pin("123456");
        pin("123456");
        assertTrue(host.top() instanceof MineAccountActivity);
        assertEquals("123456", user.payPassword);

        host.tap("mine_account_modify_ps");
        // Changing the password with the old one needs the old PIN first, then the new one twice.
        host.tap("tv_modify_pw_remember");
        pin("123456");
        pin("654321");
        pin("654321");
        assertTrue(host.top() instanceof MineAccountActivity);
        assertEquals("654321", user.payPassword);

        host.tap("mine_account_modify_ps");
        // The forgotten path verifies the account's phone by SMS code, then sets a new PIN twice.
        host.tap("tv_modify_pw_forget");
        host.type("et_register_phone", "13800000006");
        host.tap("tv_send_verify_code");
        host.type("et_register_verifycode", AppHost.server.lastSmsCode("13800000006"));
        host.tap("tv_register_commit");
        pin("112233");
        pin("112233");
        assertTrue(host.top() instanceof MineAccountActivity);
        assertEquals("112233", user.payPassword);
    }

    @Test
    public void m7AddsABankCardThenDeletesIt() {
        User user = login("13800000007");
        user.realName = "张三";
        user.idCard = "330102199001011234";
        openMine();
        host.tap("mine_bank_tv");
        host.tap("tv_title_right_button");
        Activity add = host.top();
        assertEquals("张三", text(add, "et_jd_pay_name"));
        // The name and ID number come from the server user. The ID field is disabled so it cannot
        // be edited.
        assertFalse(AppHost.view(add, "et_jd_pay_idcards").isEnabled());
        host.type("et_jd_pay_bank_card", "6222020200112233445");
        host.tap("ll_jd_pay_bank_type");
        confirmDialog("tv_ok");
        host.tap("btn_jd_pay_next_step");
        host.type("et_add_bankcard_phone", "13800000007");
        host.tap("btn_add_bankcard_commit");

        assertTrue(host.top() instanceof BankCardActivity);
        // The card is stored under its full number, and last4 gives 3445 for 6222020200112233445.
        assertEquals("3445", user.cards.get(0).last4());
        assertTrue(AppHost.screen(host.top()).contains("[工商银行] [**** **** **** 3445]"));

        ListView list = AppHost.view(host.top(), "card_list");
        // The delete prompt is opened by calling the list's long-click listener directly on the
        // first row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirmDialog("tv_confirm");
        assertTrue(user.cards.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void m8WithdrawsFromTheBalanceToACard() {
        User user = login("13800000008");
        user.balanceCents = 20000;
        user.cards.add(new Card("K1", "6222020200112233445", "ICBC", "工商银行", "13800000008", "张三", "330102199001011234"));
        MainActivity main = openMine();
        host.tap("layout_account_balance");
        // 20000 cents shows as 200.00.
        assertEquals("200.00", text(host.top(), "tv_mine_balance"));
        host.tap("btn_balance_deposit");
        assertTrue(host.top() instanceof MineWithdrawActivity);
        assertEquals("尾号3445储蓄卡", text(host.top(), "tv_withdraw_card_no"));
        host.type("et_withdraw_money", "80");
        host.tap("tv_withdraw_commit");

        assertSame(main, host.top());
        // Withdrawing 80 takes 8000 cents, leaving 12000, and the main tab shows 120.00元 after
        // returning.
        assertEquals(12000, user.balanceCents);
        assertEquals("120.00元", text(main, "mine_user_balance"));
    }
}
