package com.norsanor.xiaokaihua.mine;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.MainActivity;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's entries, its H5 pages' bridge, and orders made on the server as a payment would. */
abstract class MinePagesCase extends MineTestCase {

    /** Taps an entry of the Mine tab (its own title bar, not another tab's). */
    protected Activity tapMine(String idName) {
        MainActivity main = (MainActivity) host.top();
        View tab = main.getSupportFragmentManager().getFragments().get(2).getView();
        tab.findViewById(main.getResources().getIdentifier(idName, "id", main.getPackageName())).performClick();
        AppHost.settle();
        return host.top();
    }

    /** A user's pause before the next tap (the app ignores taps within a second of the last, ButtonUtils). */
    protected static void pause() throws InterruptedException {
        Thread.sleep(1000);
    }

    /** Calls the page's JS bridge as the H5 page would. */
    protected static void js(Activity activity, String json) throws Exception {
        Object bridge = shadowOf((WebView) AppHost.view(activity, "wv_jixinwang")).getJavascriptInterface("_WebView_JS_Jixinxiaohua");
        Method method = bridge.getClass().getMethod("Jixinxiaohua", String.class);
        method.setAccessible(true);
        method.invoke(bridge, json);
        AppHost.settle();
    }

    /** A view inside a row or a dialog. */
    protected static <V extends View> V find(View parent, String idName) {
        return parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()));
    }

    /** A merchant order the user made; paid by balance when paid is true. Returns its number. */
    protected String merchantOrder(StandInServer.User u, String shopId, String fee, boolean paid) throws Exception {
        String orderNo = new JSONObject(post("order/merchant/submit", "token", u.token, "shopId", shopId, "origFee", fee))
                .getJSONObject("data").getString("orderNo");
        if (paid) {
            post("pay/wallet/submit", "token", u.token, "orderNo", orderNo, "payWay", "2", "payPwd", u.payPassword);
        }
        return orderNo;
    }

    protected static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
