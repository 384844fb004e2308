package com.norsanor.xiaokaihua.wallet;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.AppTestCase;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the wallet tests share: a signed-in user, the list rows. */
public abstract class WalletTestCase extends AppTestCase {

    /** Signs a user in the way LoginActivity leaves the account. */
    protected StandInServer.User login() {
        return login("13900001111");
    }

    protected static void addCoupons(StandInServer.User user, int count) {
        for (int i = 0; i < count; i++) {
            StandInServer.Coupon coupon = new StandInServer.Coupon();
            coupon.id = "T" + i;
            coupon.title = "满1减1元" + i;
            coupon.type = "1";
            coupon.value = 1;
            coupon.notice = "";
            // Nine days ahead, which the lists show as 距过期还有9天.
            coupon.expires = LocalDate.now().plusDays(9);
            user.coupons.add(coupon);
        }
    }

    /** Taps a home tile (its view id is the tile's icon). */
    protected void tapTile(Activity main, int drawableId) {
        main.findViewById(drawableId).performClick();
        AppHost.settle();
        host.follow();
    }

    protected static RecyclerView list(Activity activity) {
        return AppHost.view(activity, "lv_recyclerview");
    }

    /** Rows of the list, the footer not counted. */
    protected static int rows(Activity activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        int footers = 0;
        // Trailing items with a negative view type are footers. The bound stops an all-footer list
        // at 0 rows.
        while (footers < adapter.getItemCount() && adapter.getItemViewType(adapter.getItemCount() - 1 - footers) < 0) {
            footers++;
        }
        return adapter.getItemCount() - footers;
    }

    protected void tapRow(int position, int viewId) {
        RecyclerView recyclerView = list(host.top());
        // Scrolled and settled first so the row is bound, since a row off screen has no view
        // holder.
        recyclerView.scrollToPosition(position);
        AppHost.settle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        AppHost.settle();
        host.follow();
    }

    /** Scrolls to the list's end as a user does: returns what the screen shows there, then waits for what that loads. */
    protected static String scrollToEnd(Activity activity) {
        // Far beyond any list's height, and RecyclerView stops at its end.
        list(activity).scrollBy(0, 100000);
        // Read before the settle, so the footer shows as it is at that moment: still loading or
        // already done.
        String seen = AppHost.screen(activity);
        settleLong();
        return seen;
    }

    /** Also runs the answers the lists hold back after a quick refresh. */
    protected static void settleLong() {
        AppHost.settle();
        // Moves the fake clock 2 s, so posts delayed within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static String loadedUrl(Activity activity) {
        return shadowOf((WebView) AppHost.view(activity, "wv_jixinwang")).getLastLoadedUrl();
    }

}
