package com.norsanor.xiaokaihua.cards;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.AppTestCase;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StandInServer;

/** The cards area's tests: the Cards tab, and the dialogs and toasts they read. */
public abstract class CardsTestCase extends AppTestCase {

    /** Boots the app and opens the Cards tab. */
    protected MainActivity cardsTab() {
        MainActivity main = host.launch(MainActivity.class);
        host.tap("rb_main_cards");
        return main;
    }

    /** Taps entry n of the Cards tab's service grid. */
    protected void grid(int n) {
        // n runs from 0 to 3; any other value throws an index error.
        int[] ids = {R.id.tv_item_one, R.id.tv_item_two, R.id.tv_item_three, R.id.tv_item_four};
        ((ViewGroup) AppHost.view(host.top(), "ll_cards_container")).findViewById(ids[n]).performClick();
        // settle runs the work the click posted, and follow then brings up any activity it
        // started.
        AppHost.settle();
        host.follow();
    }

    /** Collects the URL of each request the app sends from now on. */
    protected static List<String> sentUrls() throws Exception {
        // This reads a private static field; if the app has not created the queue yet, the
        // listener call fails on null.
        Field queue = HttpRequestBase.class.getDeclaredField("sRequestQueue");
        queue.setAccessible(true);
        // Synchronized because events arrive on whatever thread queues the request.
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        ((RequestQueue) queue.get(null)).addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // Only the queued event is kept, so each request is listed once although the
                // listener sees all of its events.
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    urls.add(request.getUrl());
                }
            }
        });
        return urls;
    }

    protected static Dialog dialog() {
        // Only the most recent dialog is reachable this way.
        return ShadowDialog.getLatestDialog();
    }

    protected static <V extends View> V inDialog(String id) {
        return find(dialog().getWindow().getDecorView(), id);
    }

    protected static String inDialogText(String id) {
        return ((android.widget.TextView) inDialog(id)).getText().toString();
    }

    /** Types digits on the pay dialog's keyboard (position 10 is 0). */
    protected static void keys(String digits) {
        keys((GridView) inDialog("gv_keyboard"), digits);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A credit payment made elsewhere, which puts an item on this month's bill. */
    protected static void spendOnCredit(StandInServer.User user, String amount) throws Exception {
        // The password is set on the server so the wallet submit below is accepted.
        user.payPassword = "135790";
        // The order is created first and then paid using the orderNo read from data.orderNo; the
        // amount is in yuan, for example "120".
        String orderNo = new JSONObject(fetch("http://api.example/order/merchant/submit", "token=" + user.token + "&shopId=1003&origFee=" + amount))
                .getJSONObject("data").getString("orderNo");
        fetch("http://api.example/pay/wallet/submit", "token=" + user.token + "&payWay=1&payPwd=135790&orderNo=" + orderNo);
    }
}
