package com.norsanor.xiaokaihua.mine;

import android.os.Looper;
import android.widget.GridView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.AppTestCase;
import com.norsanor.xiaokaihua.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Opens the Mine tab, and drives the PIN keypad and dialogs. */
abstract class MineTestCase extends AppTestCase {

    protected MainActivity openMine() {
        MainActivity main = host.launch(MainActivity.class);
        host.tap("rb_main_mine");
        return main;
    }

    /** Types a 6-digit PIN on ResetPasswordActivity's keypad (0 is item 10). */
    protected void pin(String digits) {
        // The keypad grid is read from whatever screen is on top, so a PIN screen must be showing.
        keys((GridView) AppHost.view(host.top(), "gv_keyboard"), digits);
        AppHost.settle();
        // A full PIN may submit and move to another screen, which is followed here.
        host.follow();
    }

    /** Taps the confirm button of the dialog on screen (CommitDialog tv_confirm, SingleSelectDialog tv_ok). */
    protected void confirmDialog(String id) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id).performClick();
        AppHost.settle();
        host.follow();
    }

    /** Runs the main looper until the condition holds (for work done off Volley, e.g. the Qiniu upload). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 s deadline; on timeout it returns without failing, and the asserts after it report
        // the miss.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Looper time moves 50 ms per turn while the real sleep gives the background upload
            // thread time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            AppHost.settle();
        }
        host.follow();
    }
}
