/*
 * Drives the SMS login screen from the mine tab: the user enters a mobile number, requests a code
 * and submits either the code the server last sent or a wrong one. A correct code must store the
 * server's token and user id, then return to the same main screen showing the number. A wrong code
 * must keep the login screen open with an error toast and no token saved.
 */
package com.norsanor.xiaokaihua;

import android.widget.TextView;

import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SmsLoginTest extends AppTestCase {

    private static final String MOBILE = "13800138000";

    private MainActivity openLogin() {
        MainActivity main = host.launch(MainActivity.class);
        host.tap("rb_main_mine");
        host.tap("mine_image_photo");
        assertTrue(host.top() instanceof LoginActivity);
        host.type("et_register_phone", MOBILE);
        host.tap("tv_send_verify_code");
        return main;
    }

    @Test
    public void signInWithTheSmsCodeStoresTheAccountAndShowsTheUser() {
        MainActivity main = openLogin();
        host.type("et_register_verifycode", AppHost.server.lastSmsCode(MOBILE));
        host.tap("tv_register_commit");

        StandInServer.User user = AppHost.server.user(MOBILE);
        AccountPreferenceHelper account = new AccountPreferenceHelper();
        assertEquals(user.token, account.getToken());
        assertEquals(user.userId, account.getUserId());
        assertSame(main, host.top());
        assertEquals(MOBILE, ((TextView) AppHost.view(main, "mine_user_name")).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheUserStaysLoggedOut() {
        openLogin();
        String code = AppHost.server.lastSmsCode(MOBILE);
        // Picks a six-digit code that is sure to differ from the real one: "111111" if the sent
        // code is "000000", otherwise "000000".
        host.type("et_register_verifycode", code.equals("000000") ? "111111" : "000000");
        host.tap("tv_register_commit");

        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", new AccountPreferenceHelper().getToken());
    }
}
