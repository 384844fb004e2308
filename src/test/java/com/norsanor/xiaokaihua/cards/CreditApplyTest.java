package com.norsanor.xiaokaihua.cards;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.cards.BasisFaceActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditFirstActivity;
import com.norsanor.xiaokaihua.activity.cards.CreditSecondWebviewActivity;
import com.norsanor.xiaokaihua.utils.SharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2-C4: the application steps, opened from the Cards tab's badge. */
public class CreditApplyTest extends CardsTestCase {

    /**
     * Because the app reads nextAuthStep from the server, setting it here decides which step
     * activity opens. It must be set before cardsTab() boots the app.
     */
    private Activity openStep(StandInServer.User user, int step) {
        user.nextAuthStep = step;
        cardsTab();
        host.tap("tv_cards_cur_amount_bottom");
        // Advances the main looper's clock by one second so delayed work queued after the badge
        // tap runs. After that, settle() lets the opened activity finish loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.settle();
        return host.top();
    }

    @Test
    public void stepOneShowsTheCitiesAndSubmitsTheCachedIdentityToTheZhimaPage() {
        StandInServer.User user = login("13800000001");
        user.realName = "张三";
        user.idCard = "330106199001011234";
        // The step page fills its name field from these cached preferences, not from the server
        // user, so both are seeded with the same identity.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "name", "张三");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "idCard", "330106199001011234");
        Activity first = openStep(user, 2);

        assertTrue(first instanceof CreditFirstActivity);
        assertEquals("目前只支持杭州市、上海市、北京市、南京市地区在校大学生哦", text(first, "tv_supportcity"));
        host.tap("ll_basis_name");
        assertEquals("张三", text(host.top(), "tv_basis_name"));
        // Submitting moves the server from step 2 to 3 and opens the web step. The first page load
        // uses an http address.
        host.tap("btn_basis_info");

        Activity zhima = host.top();
        assertTrue(zhima instanceof CreditSecondWebviewActivity);
        assertEquals("http://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + user.userId + "&token=" + user.token,
                shadowOf((WebView) AppHost.view(zhima, "wv_jixinwang")).getLastLoadedUrl());
        assertEquals(3, user.nextAuthStep);

        // back from the Zhima page without finishing it: submit again opens the page at step 3
        zhima.onBackPressed();
        assertTrue(host.top() == first);
        AppHost.settle();
        host.tap("btn_basis_info");
        assertEquals("https://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + user.userId + "&token=" + user.token,
                shadowOf((WebView) AppHost.view(host.top(), "wv_jixinwang")).getLastLoadedUrl());
    }

    @Test
    public void stepOneWithoutAScannedIdentityAsksForIt() {
        StandInServer.User user = login("13800000001");
        Activity first = openStep(user, 1);
        host.tap("ll_basis_name");
        assertTrue(host.top() == first);
        // With no cached identity, tapping the name row leaves the page in place and the field
        // empty.
        assertEquals("", text(first, "tv_basis_name"));
        host.tap("btn_basis_info");

        // An empty name is refused in the app with a toast. The server user keeps an empty
        // realName and stays at step 1.
        assertEquals("请完整填写信息", toast());
        assertEquals("", user.realName);
        assertEquals(1, user.nextAuthStep);
    }

    @Test
    public void zhimaPageBridgeEndsTheStep() throws Exception {
        StandInServer.User user = login("13800000001");
        Activity zhima = openStep(user, 3);
        assertTrue(zhima instanceof CreditSecondWebviewActivity);
        WebView web = AppHost.view(zhima, "wv_jixinwang");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://h5.wallet.example/wallet2/views/userStatus.html?"));
        fetch(shadowOf(web).getLastLoadedUrl(), null);
        // The page's bridge message of type lanindex closes the web step and returns to
        // MainActivity. The server is now at step 4, so the badge opens the face step.
        bridge(zhima, "{\"type\":\"lanindex\"}");

        assertTrue(host.top() instanceof MainActivity);
        assertEquals(4, user.nextAuthStep);
        host.tap("tv_cards_cur_amount_bottom");
        assertTrue(host.top() instanceof BasisFaceActivity);
    }

    @Test
    public void faceStepEndsAtTheRefusedLicence() {
        StandInServer.User user = login("13800000001");
        Activity face = openStep(user, 4);
        assertTrue(face instanceof BasisFaceActivity);
        // The screen is captured before the tap so the test can show that refusing the licence
        // changes nothing on the page.
        String before = AppHost.screen(face);
        host.tap("btn_basis_face");

        assertTrue(host.top() == face);
        assertEquals(before, AppHost.screen(face));
        assertEquals(-1, user.authStatus);
        assertEquals(4, user.nextAuthStep);
    }
}
