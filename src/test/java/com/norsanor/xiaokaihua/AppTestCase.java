package com.norsanor.xiaokaihua;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test boots the manifest's application under Robolectric against a fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        // The server starts before the host is built, so anything the host does on creation can
        // already reach it.
        AppHost.startServer();
        host = new AppHost();
    }

    /** Signs a user in the way LoginActivity leaves the account. */
    protected StandInServer.User login(String mobile) {
        // The user exists on the server first, so the token saved below is one the server accepts.
        StandInServer.User user = AppHost.server.createUser(mobile);
        AccountBean account = new AccountBean();
        account.setToken(user.token);
        account.setUserId(user.userId);
        account.setMobile(mobile);
        // This writes the preferences the app reads its token and user id from; nothing goes
        // through the login screen.
        new AccountPreferenceHelper().saveAccountInfos(account);
        return user;
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) AppHost.view(activity, idName)).getText().toString();
    }

    /** A view inside a row or a dialog. */
    protected static <V extends View> V find(View parent, String idName) {
        // The id is resolved by name at run time, and the result is cast unchecked to whatever
        // type the caller expects.
        return parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()));
    }

    /** Types digits on a PIN keyboard (position 10 is 0). */
    protected static void keys(GridView keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            // '1' to '9' map to positions 0 to 8 and '0' to 10, so position 9 is never typed; only
            // digits are expected.
            int position = c == '0' ? 10 : c - '1';
            // The item id passed equals the position, and no item view is given.
            keyboard.performItemClick(null, position, position);
        }
    }

    /** A user's pause before the next tap (the app ignores taps within a second of the last, ButtonUtils). */
    protected static void pause() throws InterruptedException {
        // A real one-second sleep, long enough to pass the app's one-second tap filter.
        Thread.sleep(1000);
    }

    /** What a page does with window._WebView_JS_Jixinxiaohua.Jixinxiaohua(json). */
    protected static void bridge(Activity activity, String json) throws Exception {
        Object bridge = shadowOf((WebView) AppHost.view(activity, "wv_jixinwang")).getJavascriptInterface("_WebView_JS_Jixinxiaohua");
        Method method = bridge.getClass().getMethod("Jixinxiaohua", String.class);
        // The bridge object's class need not be public, so the method is opened before the
        // reflective call.
        method.setAccessible(true);
        method.invoke(bridge, json);
        // Runs whatever the bridge call posted before the caller asserts.
        AppHost.settle();
    }

    /** Calls the stand-in server directly, as a browser or another client of the user's account would (POST when form is given). */
    protected static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A null form makes a GET; setting doOutput turns the request into a POST.
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The "\A" delimiter reads the whole body as one token; an empty body throws
                // NoSuchElementException.
                return in.useDelimiter("\\A").next();
            }
        } finally {
            c.disconnect();
        }
    }
}
