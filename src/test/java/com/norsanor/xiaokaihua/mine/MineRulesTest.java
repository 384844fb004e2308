/*
 * Checks the refusal paths of the Mine tab: a wrong SMS code or old PIN, two new PINs that differ,
 * deleting a card bound at credit approval, and withdrawing with too small a balance or with no
 * card list loaded. It also checks that a mobile starting with 19 is accepted. Each test first
 * sets up the user's record on the server, then drives the screens with host taps, typing, the PIN
 * keypad and dialog buttons. It then checks the latest toast, the activity left on top, and that
 * the server's record did not change.
 */
package com.norsanor.xiaokaihua.mine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.mine.AddBankCardActivity;
import com.norsanor.xiaokaihua.activity.mine.BindingNumberActivity;
import com.norsanor.xiaokaihua.activity.mine.MineBalanceActivity;
import com.norsanor.xiaokaihua.activity.mine.MineWithdrawActivity;
import com.norsanor.xiaokaihua.activity.mine.ModifyMobileActivity;
import com.norsanor.xiaokaihua.activity.mine.ResetPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StandInServer.Card;
import stubserver.StandInServer.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths jobs M5-M8 rest on. */
public class MineRulesTest extends MineTestCase {

    /**
     * Adds the card to the user's list on the server, so any screen that asks for cards gets it;
     * authed set to true marks the card as bound at credit approval, which is the case the delete
     * test expects the server to refuse.
     */
    private static Card card(User user, boolean authed) {
        Card card = new Card("K1", "6222020200112233445", "ICBC", "工商银行", user.mobile, "张三", "330102199001011234");
        card.authed = authed;
        user.cards.add(card);
        return card;
    }

    @Test
    public void aWrongSmsCodeOrOldPasswordIsRefused() {
        User user = login("13800000011");
        user.payPassword = "123456";
        openMine();
        host.tap("mine_image_photo");

        // A code is requested for the old number but never typed; 000000 goes in its place while
        // the new number gets its real code, so only the first code is wrong and the stored mobile
        // stays the old one.
        host.tap("mine_account_modify_number");
        host.tap("tv_primary_verify_code");
        host.type("et_present_mobile", "13900000011");
        host.tap("tv_present_verify_code");
        host.type("et_primary_code", "000000");
        host.type("et_present_code", AppHost.server.lastSmsCode("13900000011"));
        host.tap("tv_mobile_commit");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ModifyMobileActivity);
        assertEquals("13800000011", user.mobile);
        host.top().finish();

        // On the remember-old-PIN path the first entry is the old PIN (111111, which does not
        // match the stored 123456) and the next two are the new PIN; the screen stays on
        // ResetPasswordActivity and the stored PIN does not change.
        host.tap("mine_account_modify_ps");
        host.tap("tv_modify_pw_remember");
        pin("111111");
        pin("654321");
        pin("654321");
        assertTrue(host.top() instanceof ResetPasswordActivity);
        assertEquals("123456", user.payPassword);
    }

    @Test
    public void theTwoNewPinsMustMatch() {
        User user = login("13800000012");
        openMine();
        host.tap("mine_image_photo");
        host.tap("mine_account_modify_ps");
        // The set-PIN path asks for no old PIN, so the two entries differ only in their last
        // digit, and the user who had no PIN still has none.
        host.tap("tv_pw_set_commit");
        pin("123456");
        pin("123457");
        assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ResetPasswordActivity);
        assertNull(user.payPassword);
    }

    @Test
    public void aCardBoundAtCreditApprovalCannotBeDeleted() {
        User user = login("13800000013");
        card(user, true);
        openMine();
        host.tap("mine_bank_tv");
        ListView list = AppHost.view(host.top(), "card_list");
        // The long-press listener is called directly on row 0, and the dialog it opens is
        // confirmed; after the refusal toast, both the server's list and the adapter must still
        // hold the one card.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirmDialog("tv_confirm");
        assertEquals("无法删除授信时绑定的卡！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.cards.size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void withdrawingNeedsACardAndABalanceOfAtLeastFifty() {
        User user = login("13800000014");
        // 4999 cents is one cent short of 50.00, the least the balance screen allows for a
        // withdrawal.
        user.balanceCents = 4999;
        openMine();
        host.tap("layout_account_balance");
        // With no card yet, the withdraw button opens a confirm dialog that leads to
        // AddBankCardActivity and not to the balance toast, so the card check comes before the
        // balance check.
        host.tap("btn_balance_deposit");
        confirmDialog("tv_confirm");
        assertTrue(host.top() instanceof AddBankCardActivity);
        host.top().finish();

        // Once a card exists, the balance rule applies: the toast shows, the balance screen stays
        // on top and the 4999 cents are untouched.
        card(user, false);
        host.tap("btn_balance_deposit");
        assertEquals("余额金额不能小于50", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MineBalanceActivity);
        assertEquals(4999, user.balanceCents);
    }

    @Test
    public void withdrawingWhenTheCardListFailedToLoadAsksForACard() {
        User user = login("13800000015");
        user.balanceCents = 20000;
        card(user, false);
        openMine();
        host.tap("layout_account_balance");
        AppHost.view(host.top(), "btn_balance_deposit").performClick();
        AppHost.settle();
        // the network drops before the withdraw screen loads the cards
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // 80 is above the 50 minimum and below the 200.00 balance (20000 cents), so the only thing
        // wrong is that no card was chosen from a list that never loaded.
        assertTrue(host.top() instanceof MineWithdrawActivity);
        host.type("et_withdraw_money", "80");
        host.tap("tv_withdraw_commit");
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MineWithdrawActivity);
        assertEquals(20000, user.balanceCents);
    }

    @Test
    public void mobilesStartingWith19AreAccepted() {
        // No user is signed in. The sign-up screen must send a code to a 19-prefixed number. The
        // social-login bind path must then create that user on the server, carrying the union id
        // held by the Wechat class.
        openMine();
        host.tap("mine_image_photo");
        host.type("et_register_phone", "19900000016");
        host.tap("tv_send_verify_code");
        assertNotNull(AppHost.server.lastSmsCode("19900000016"));

        host.tap("img_wechat_login");
        assertTrue(host.top() instanceof BindingNumberActivity);
        host.type("et_register_phone", "19900000016");
        host.tap("tv_send_verify_code");
        host.type("et_register_verifycode", AppHost.server.lastSmsCode("19900000016"));
        host.tap("tv_register_commit");
        assertEquals(Wechat.sUnionId, AppHost.server.user("19900000016").unionId);
    }
}
