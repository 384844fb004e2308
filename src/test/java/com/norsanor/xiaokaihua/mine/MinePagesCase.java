package com.norsanor.xiaokaihua.mine;

import android.app.Activity;
import android.view.View;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.MainActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

import stubserver.StandInServer;

/** The Mine tab's entries, and orders made on the server as a payment would. */
abstract class MinePagesCase extends MineTestCase {

    /** A view of the Mine tab (its own title bar, not another tab's). */
    protected <V extends View> V mineView(String idName) {
        // Relies on the Mine fragment being third in the fragment manager's list; another fragment
        // or tab order breaks this.
        return find(((MainActivity) host.top()).getSupportFragmentManager().getFragments().get(2).getView(), idName);
    }

    /** Taps an entry of the Mine tab. */
    protected Activity tapMine(String idName) {
        mineView(idName).performClick();
        AppHost.settle();
        return host.top();
    }

    /** A signed-in user with 100.00 on the balance and the payment PIN 123456. */
    protected StandInServer.User payer(String mobile) {
        StandInServer.User u = login(mobile);
        u.balanceCents = 10000;
        // merchantOrder pays with this stored PIN, so a paid order needs it set.
        u.payPassword = "123456";
        return u;
    }

    /** A merchant order the user made; paid by balance when paid is true. Returns its number. */
    protected String merchantOrder(StandInServer.User u, String shopId, String fee, boolean paid) throws Exception {
        String orderNo = new JSONObject(post("order/merchant/submit", "token", u.token, "shopId", shopId, "origFee", fee))
                .getJSONObject("data").getString("orderNo");
        if (paid) {
            // Sent straight to the server as the app would, bypassing the payment screens.
            post("pay/wallet/submit", "token", u.token, "orderNo", orderNo, "payWay", "2", "payPwd", u.payPassword);
        }
        return orderNo;
    }

    /**
     * Builds a form body from key/value pairs; kv must have even length, and only the values are
     * URL-encoded.
     */
    protected static String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return fetch("http://api.example/" + path, body.toString());
    }
}
