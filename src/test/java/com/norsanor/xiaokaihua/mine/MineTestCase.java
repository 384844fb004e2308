package com.norsanor.xiaokaihua.mine;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.AppTestCase;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StandInServer.User;

import static org.robolectric.Shadows.shadowOf;

/** Logs a user in as LoginActivity leaves it, opens the Mine tab, and drives the PIN keypad and dialogs. */
abstract class MineTestCase extends AppTestCase {

    protected User login(String mobile) {
        User user = AppHost.server.createUser(mobile);
        AccountBean account = new AccountBean();
        account.setToken(user.token);
        account.setUserId(user.userId);
        account.setMobile(mobile);
        new AccountPreferenceHelper().saveAccountInfos(account);
        return user;
    }

    protected MainActivity openMine() {
        MainActivity main = host.launch(MainActivity.class);
        host.tap("rb_main_mine");
        return main;
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) AppHost.view(activity, id)).getText().toString();
    }

    /** Types a 6-digit PIN on ResetPasswordActivity's keypad (0 is item 10). */
    protected void pin(String digits) {
        GridView keypad = AppHost.view(host.top(), "gv_keyboard");
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keypad.performItemClick(null, position, position);
        }
        AppHost.settle();
        host.follow();
    }

    /** Taps the confirm button of the dialog on screen (CommitDialog tv_confirm, SingleSelectDialog tv_ok). */
    protected void confirmDialog(String id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
        AppHost.settle();
        host.follow();
    }

    /** Runs the main looper until the condition holds (for work done off Volley, e.g. the Qiniu upload). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            AppHost.settle();
        }
        host.follow();
    }
}
