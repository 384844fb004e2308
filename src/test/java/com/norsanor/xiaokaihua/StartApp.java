/*
 * Runs the app interactively from a console. main executes Boot as a single JUnit test so that
 * Robolectric sets up the Android environment. Boot reads one command per line until quit or end
 * of input, and after each command it prints the resulting screen, any open dialog and the latest
 * toast.
 */
package com.norsanor.xiaokaihua;

import android.app.Activity;
import android.app.Dialog;

import com.norsanor.xiaokaihua.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: the stand-in server, then the app booted under Robolectric (its host here) from the manifest's
 * application and launcher activity. Prints what the screen shows, then takes commands from standard input:
 * tap ID, type ID TEXT, back, sms MOBILE, screen, quit.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with status 0 only when Boot finished without failure, after printing each
        // failure's stack trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {

        @Test
        public void run() throws Exception {
            AppHost.startServer().startDns(53);
            ShadowSystemProperties.override("net.dns1", "127.0.0.1");
            AppHost host = new AppHost();
            host.launch(MainActivity.class);
            System.out.println(AppHost.screen(host.top()));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line = in.readLine(); line != null && !line.equals("quit"); line = in.readLine()) {
                // The line splits into at most three parts, so in "type et_name John Smith" the
                // text keeps its space.
                String[] words = line.trim().split(" ", 3);
                try {
                    if (words[0].equals("tap")) {
                        host.tap(words[1]);
                    } else if (words[0].equals("type")) {
                        host.type(words[1], words[2]);
                    } else if (words[0].equals("back")) {
                        host.top().onBackPressed();
                        host.follow();
                    } else if (words[0].equals("sms")) {
                        System.out.println("code " + AppHost.server.lastSmsCode(words[1]));
                        // Skips the screen printout, since sms only reads from the server.
                        continue;
                    }
                } catch (RuntimeException e) {
                    // A failed command is printed, and the loop goes on with the next line.
                    System.out.println("! " + e);
                }
                Activity top = host.top();
                System.out.println(top == null ? "(no screen)" : AppHost.screen(top));
                Dialog dialog = top == null ? null : AppHost.dialog(top);
                if (dialog != null) {
                    System.out.println(AppHost.screen(dialog.getClass(), dialog.getWindow()));
                }
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                    // Reset so the same toast is not printed again after the next command.
                    ShadowToast.reset();
                }
            }
            AppHost.server.stop();
        }
    }
}
