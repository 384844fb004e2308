/*
 * Drives scan-to-pay. A merchant QR code is rendered into a bitmap and handed to the capture
 * activity's decoder, which opens the merchant's order page. An entered amount then opens a pay
 * dialog. The dialog is driven key by key through the shared keyboard helpers, and its buttons
 * ignore a second click within a second, so click() pauses first. The tests check the payment type
 * the dialog offers, how wrong passwords or codes are refused, the scratch card on the success
 * page, and which QR texts are accepted.
 */
package com.norsanor.xiaokaihua.cards;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPayInfosActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPayScanActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C9 scan to pay, from the Cards tab's scan entry. */
public class ScanPayTest extends CardsTestCase {

    /**
     * Encodes the text as a 240 by 240 QR matrix and copies it pixel by pixel into an ARGB bitmap:
     * set modules become opaque black and the rest opaque white. decodeFrame on the top capture
     * activity then decodes the frame the same way as a camera frame.
     */
    private void scan(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        ((CaptureActivity) host.top()).decodeFrame(frame);
        // settle() runs the decode result on the main thread, and follow() brings up whatever
        // activity that result started.
        AppHost.settle();
        host.follow();
    }

    /** Scans the merchant's QR from the Cards tab and orders this amount: the pay dialog opens. */
    private void order(String shop, String amount) throws Exception {
        grid(0);
        // A merchant code has three parts separated by ampersands: the app name, SN plus the shop
        // number, and the shop number again.
        scan("xiaokaihua&SN" + shop + "&" + shop);
        host.type("et_pay_amount", amount);
        host.tap("btn_pay_infos_commit");
    }

    /** Clicks a pay dialog control (it takes no second click within a second). */
    private void click(String id) throws Exception {
        // The pause makes sure more than a second has passed since the last dialog click, so this
        // click is not dropped.
        pause();
        inDialog(id).performClick();
        AppHost.settle();
        host.follow();
    }

    private void payDialog(String digits) throws Exception {
        keys(digits);
        // The commit button is clicked only after all digits are typed, since the dialog takes the
        // password from its keys.
        click("btn_pay_commit");
    }

    @Test
    public void scanToPayByCreditAndScratchTheCard() throws Exception {
        StandInServer.User user = login("13800000001");
        AppHost.server.approveCredit(user, 300000, 1);
        user.payPassword = "135790";
        cardsTab();
        order("1001", "100");

        assertEquals("外婆家(西湖店)", text(host.top(), "tv_store_name"));
        // An order of 100 shows a fee of 95.00. Credit is the pay type because this user has
        // approved credit.
        assertEquals("95.00", inDialogText("tv_pay_fee"));
        assertEquals("信用额度", inDialogText("tv_pay_type"));
        // The listener is added only now, so the list holds just the requests sent by the payment
        // below.
        List<String> urls = sentUrls();
        payDialog("135790");
        assertTrue(urls.contains("https://api.example//pay/wallet/submit"));

        Activity success = host.top();
        assertTrue(success instanceof CreditPaySuccessActivity);
        // A volume key press must leave the success page open.
        success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(host.top() == success);
        assertEquals("外婆家(西湖店)", text(success, "tv_store_name"));
        // The credit used equals the 95.00 fee in cents.
        assertEquals(9500, user.creditUsedCents);
        int coupons = user.coupons.size();
        View card = AppHost.view(success, "finger_erase_view");
        long t = SystemClock.uptimeMillis();
        float w = card.getWidth(), h = card.getHeight();
        // The scratch path starts at the left edge, one eighth of the way down. It then zigzags
        // right, down, left, down and right across the bands at 1/8, 3/8 and 5/8 of the height,
        // wiping enough of the card for it to count as scratched.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, h / 8, 0));
        float[][] path = {{w - 1, h / 8}, {w - 1, h * 3 / 8}, {1, h * 3 / 8}, {1, h * 5 / 8}, {w - 1, h * 5 / 8}};
        for (float[] p : path) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        AppHost.settle();
        assertEquals(View.VISIBLE, AppHost.view(success, "btn_erase").getVisibility());
        // Scratching the card adds exactly one coupon to the user on the server.
        assertEquals(coupons + 1, user.coupons.size());
        host.tap("btn_erase");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordOrSmsCodeIsRefusedAndTheDialogClears() throws Exception {
        StandInServer.User user = login("13800000001");
        user.payPassword = "135790";
        user.balanceCents = 10000;
        user.cards.add(new StandInServer.Card("K1", "6222020000001234", "ICBC", "工商银行", "13900000009", "张三", "330106199001011234"));
        cardsTab();
        order("1001", "100");
        // With a balance and no credit, the dialog offers the account balance first.
        assertEquals("账户余额", inDialogText("tv_pay_type"));
        payDialog("111111");
        // A wrong password clears the first password cell, and the balance stays at 10000 cents.
        assertEquals("", inDialogText("tv_password_one"));
        assertEquals(10000, user.balanceCents);
        payDialog("135790");
        // Paying 95.00 from 10000 cents leaves 500 cents.
        assertEquals(500, user.balanceCents);
        host.tap("tv_title_right_button");

        order("1001", "100");
        // With 500 cents left, the balance cannot cover 95.00, so the dialog offers the bank card.
        // That needs an SMS code rather than a password.
        assertTrue(inDialogText("tv_pay_type").contains("工商银行"));
        click("tv_verify_send");
        payDialog("000000");
        assertEquals("", inDialogText("tv_pay_bank_verify_code"));
        payDialog(AppHost.server.lastSmsCode("13900000009"));
        assertTrue(host.top() instanceof CreditPaySuccessActivity);
        StandInServer.Order last = AppHost.server.orders(user).get(1);
        // The second order, paid by card, ends with status 1 and payWay 3 on the server.
        assertEquals("1/3", last.status + "/" + last.payWay);
    }

    @Test
    public void qrThatIsNotAMerchantsIsRejectedAndScanningRestarts() throws Exception {
        login("13800000001");
        cardsTab();
        grid(0);
        scan("hello");
        // Each rejected code shows its toast after two seconds of main looper time, and scanning
        // starts again. The toast is reset between codes so each check reads a fresh toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("无法识别的二维码", toast());
        // Each of these is refused: a pay address with no shopId, one with a shopId but no shopNo,
        // and a merchant code without its third part.
        for (String code : new String[] {"http://h5.wallet.example/pay", "http://h5.wallet.example/pay?shopId=1002", "xiaokaihua&SN1001"}) {
            ShadowToast.reset();
            scan(code);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("无法识别的二维码", toast());
        }
        // A well-formed code for an unknown shop keeps the scanner open instead of opening an
        // order page.
        scan("xiaokaihua&SN9999&9999");
        assertTrue(host.top() instanceof CreditPayScanActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A pay address is accepted only when it carries both shopId and shopNo.
        scan("http://h5.wallet.example/pay?shopId=1002&shopNo=SN1002");
        assertTrue(host.top() instanceof CreditPayInfosActivity);
        assertEquals("绿茶餐厅(湖滨店)", text(host.top(), "tv_store_name"));
        host.top().onBackPressed();
        scan("xiaokaihua&SN1001&1001");
        assertEquals("外婆家(西湖店)", text(host.top(), "tv_store_name"));
    }
}
