package com.norsanor.xiaokaihua.cards;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.AppTestCase;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.bean.mine.AccountBean;
import com.norsanor.xiaokaihua.preference.AccountPreferenceHelper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StandInServer;

/** The cards area's tests: a signed-in user, the Cards tab, and the dialogs and toasts they read. */
public abstract class CardsTestCase extends AppTestCase {

    protected StandInServer.User login(String mobile) {
        StandInServer.User user = AppHost.server.createUser(mobile);
        AccountBean account = new AccountBean();
        account.setToken(user.token);
        account.setUserId(user.userId);
        account.setMobile(user.mobile);
        new AccountPreferenceHelper().saveAccountInfos(account);
        return user;
    }

    /** Boots the app and opens the Cards tab. */
    protected MainActivity cardsTab() {
        MainActivity main = host.launch(MainActivity.class);
        host.tap("rb_main_cards");
        return main;
    }

    /** Taps entry n of the Cards tab's service grid. */
    protected void grid(int n) {
        int[] ids = {R.id.tv_item_one, R.id.tv_item_two, R.id.tv_item_three, R.id.tv_item_four};
        ((ViewGroup) AppHost.view(host.top(), "ll_cards_container")).findViewById(ids[n]).performClick();
        AppHost.settle();
        host.follow();
    }

    protected static String text(Activity activity, String id) {
        return ((android.widget.TextView) AppHost.view(activity, id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <V extends View> V inDialog(String id) {
        Dialog dialog = dialog();
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
    }

    protected static String inDialogText(String id) {
        return ((android.widget.TextView) inDialog(id)).getText().toString();
    }

    /** Types digits on the pay dialog's keyboard (position 10 is 0). */
    protected static void keys(String digits) {
        GridView keyboard = inDialog("gv_keyboard");
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keyboard.performItemClick(null, position, position);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls the stand-in server directly, as a browser or another client of the user's account would (POST when form is given). */
    protected static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (form != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } finally {
            c.disconnect();
        }
    }

    /** A credit payment made elsewhere, which puts an item on this month's bill. */
    protected static void spendOnCredit(StandInServer.User user, String amount) throws Exception {
        user.payPassword = "135790";
        String orderNo = new JSONObject(fetch("http://api.example/order/merchant/submit", "token=" + user.token + "&shopId=1003&origFee=" + amount))
                .getJSONObject("data").getString("orderNo");
        fetch("http://api.example/pay/wallet/submit", "token=" + user.token + "&payWay=1&payPwd=135790&orderNo=" + orderNo);
    }
}
