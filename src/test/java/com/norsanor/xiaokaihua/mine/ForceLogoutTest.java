/*
 * Checks that a token the server no longer accepts shows exactly one logout notice, even though
 * the launched main activity can send several requests. The saved token is cleared, and the notice
 * leads to the login page.
 */
package com.norsanor.xiaokaihua.mine;

import android.app.Activity;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.common.ForceLogoutActivity;
import com.norsanor.xiaokaihua.activity.mine.LoginActivity;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForceLogoutTest extends MinePagesCase {

    @Test
    public void aStaleTokenLogsOutOnceAndLeadsToLogin() {
        StandInServer.User u = login("13800000016");
        u.token = "revoked";
        host.launch(MainActivity.class);

        Activity notice = host.top();
        assertTrue(notice instanceof ForceLogoutActivity);
        int shown = 0;
        // Counts every ForceLogoutActivity on the activity stack. A second failed request must not
        // push a second notice.
        for (ActivityController<? extends Activity> c : host.stack) {
            shown += c.get() instanceof ForceLogoutActivity ? 1 : 0;
        }
        assertEquals(1, shown);
        assertEquals("", new AccountPreferenceHelper().getToken());
        assertTrue(AppHost.screen(notice).contains("您的登录已失效，请重新登录"));
        host.tap("btn_force_logout_login");
        assertTrue(host.top() instanceof LoginActivity);
    }
}
