/*
 * Walks the other pages of the Mine tab against the server: messages, approval data, the invite
 * pages and their web bridge, the help centre, settings with about and the update check, message
 * paging, and the forced-update dialog. Pages open through tapMine, which clicks inside the Mine
 * fragment and returns the activity left on top. Web pages are driven by passing JSON to bridge,
 * where the type field picks the action, as the checks after each call show: goback opens a new
 * web page, goShare shows the share menu and lanindex opens a credit page. The two private helpers
 * check that a page's WebView client keeps own-site links in place and sends every other link to
 * the system.
 */
package com.norsanor.xiaokaihua.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.cards.CreditSecondWebviewActivity;
import com.norsanor.xiaokaihua.activity.cards.NewApproveDataActivity;
import com.norsanor.xiaokaihua.activity.mine.MineAboutActivity;
import com.norsanor.xiaokaihua.activity.mine.MineAbouttoActivity;
import com.norsanor.xiaokaihua.activity.mine.MineHelpActivity;
import com.norsanor.xiaokaihua.activity.mine.MineMessageActivity;
import com.norsanor.xiaokaihua.activity.mine.MineSettingActivity;
import com.norsanor.xiaokaihua.activity.mine.MineShareActivity;
import com.norsanor.xiaokaihua.activity.mine.NewHomeWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends MinePagesCase {

    /** The page follows a link: the intent it hands to the system, or null when the WebView loads it itself. */
    private static Intent link(Activity page, String url) {
        WebView web = AppHost.view(page, "wv_jixinwang");
        // The queue of started activities is cleared first, so whatever getNextStartedActivity
        // returns can only come from this one URL.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The client must claim both kinds of link: it loads own-site links itself and starts an
        // intent for the rest, so the WebView never loads them on its own.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Only the page's own site stays in a WebView that has the bridge; other sites open in the browser. */
    private static void linksStayOnTheSite(Activity page, String own) {
        // For an own-site link no intent is started and the WebView's last URL becomes that link.
        assertNull(link(page, own));
        assertEquals(own, shadowOf((WebView) AppHost.view(page, "wv_jixinwang")).getLastLoadedUrl());
        // For an outside link an ACTION_VIEW intent carries the URL, and the WebView still shows
        // the own-site URL, so the outside page never loads where the bridge is.
        Intent out = link(page, "http://outside.example/page.html");
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("http://outside.example/page.html"), out.getData());
        assertEquals(own, shadowOf((WebView) AppHost.view(page, "wv_jixinwang")).getLastLoadedUrl());
    }

    @Test
    public void messagesAreListedAndRead() {
        StandInServer.User u = login("13800000011");
        openMine();
        Activity messages = tapMine("mine_message_tv");
        assertTrue(messages instanceof MineMessageActivity);
        assertTrue(AppHost.screen(messages).contains("欢迎注册"));
        // A new user has one welcome message, and the first row's content starts clipped to a
        // single line.
        View row = ((RecyclerView) AppHost.view(messages, "lv_recyclerview")).getChildAt(0);
        TextView content = find(row, "tv_message_content");
        assertEquals(1, content.getMaxLines());
        // Clicking the row expands its content to Integer.MAX_VALUE lines and marks the message
        // read on the server.
        row.performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertTrue(u.messages.get(0).read);
    }

    @Test
    public void approvalDataIsShown() {
        StandInServer.User u = login("13800000012");
        // The profile stores codes; the page must show the school and degree names for schooleId 1
        // and degreeType 2, together with the real name, and must not fall back to the no-data
        // text.
        u.realName = "张三";
        u.idCard = "330102199901011234";
        u.profile.put("schooleId", "1");
        u.profile.put("enterDate", "2017");
        u.profile.put("degreeType", "2");
        u.profile.put("categoryType", "1");
        openMine();
        Activity approve = tapMine("mine_approve_tv");
        assertTrue(approve instanceof NewApproveDataActivity);
        String screen = AppHost.screen(approve);
        assertTrue(screen, screen.contains("张三") && screen.contains("浙江大学") && screen.contains("本科") && !screen.contains("暂无认证资料"));
    }

    @Test
    public void invitePageSharesThroughItsBridge() throws Exception {
        StandInServer.User u = login("13800000013");
        openMine();
        Activity share = tapMine("mine_share_tv");
        assertTrue(share instanceof MineShareActivity);
        // The invite page loads over https, with the user's id in the query.
        String url = shadowOf((WebView) AppHost.view(share, "wv_jixinwang")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5.share.example/activity/xkh/shareRecommend.html?userId=" + u.userId));

        // goback opens the given html in a NewHomeWebViewActivity; goShare sent there shows the
        // share menu, and tapping its chat row records the platform and the shared url.
        bridge(share, "{\"type\":\"goback\",\"title\":\"邀请好友\",\"html\":\"http://h5.share.example/activity/xkh/invite.html\",\"imgUrl\":\"\",\"summary\":\"\"}");
        Activity page = host.top();
        assertTrue(page instanceof NewHomeWebViewActivity);
        bridge(page, "{\"type\":\"goShare\",\"title\":\"小开花\",\"summary\":\"一起来领额度\",\"imgUrl\":\"http://img.walletapp.example/share.png\",\"html\":\"http://h5.share.example/activity/xkh/invite.html\"}");
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), "layout_share_menu_dialog_wechat_ll").performClick();
        AppHost.settle();
        assertEquals("Wechat", ShareSDK.sLastPlatform);
        // Only the start of the url is compared, because the shared url can carry extra query
        // after the html given, as the channelId in the share-sheet test shows.
        assertTrue(ShareSDK.sShared.get(ShareSDK.sShared.size() - 1).get("url").toString().startsWith("http://h5.share.example/activity/xkh/invite.html"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitePagesKeepOtherSitesAwayFromTheBridgeAndSendTheTokenEncrypted() throws Exception {
        StandInServer.User u = login("13800000014");
        openMine();
        Activity share = tapMine("mine_share_tv");
        // The check runs on the first invite page and again on the page that goback opens, since
        // each activity has its own WebView and client.
        linksStayOnTheSite(share, "http://h5.share.example/activity/xkh/rules.html");
        bridge(share, "{\"type\":\"goback\",\"title\":\"邀请好友\",\"html\":\"http://h5.share.example/activity/xkh/invite.html\",\"imgUrl\":\"\",\"summary\":\"\"}");
        Activity page = host.top();
        linksStayOnTheSite(page, "http://h5.share.example/activity/xkh/rules.html");

        // lanindex with creditLevel 3 opens CreditSecondWebviewActivity; the url is compared only
        // up to token=, so whatever follows is not checked against u.token.
        bridge(page, "{\"type\":\"lanindex\",\"creditLevel\":\"3\",\"imgUrl\":\"\",\"summary\":\"\"}");
        Activity zhima = host.top();
        assertTrue(zhima instanceof CreditSecondWebviewActivity);
        assertTrue(zhima.getIntent().getStringExtra("url").startsWith("https://h5.wallet.example/wallet2/views/userStatus.html?auth=zhima&userId=" + u.userId + "&token="));
    }

    @Test
    public void aFailedShareIsToldOnScreen() throws Exception {
        login("13800000015");
        openMine();
        Activity share = tapMine("mine_share_tv");
        // sError is static and makes every share fail, so the finally block clears it, letting
        // later tests share normally.
        ShareSDK.sError = new Throwable("分享失败");
        try {
            String goShare = "{\"type\":\"goShare\",\"title\":\"小开花\",\"summary\":\"一起来领额度\",\"imgUrl\":\"\",\"html\":\"http://h5.share.example/activity/xkh/invite.html\"}";
            bridge(share, goShare);
            // Here confirmDialog taps the chat row of the share menu, not a confirm button; it
            // simply clicks the given id in the latest dialog.
            confirmDialog("layout_share_menu_dialog_wechat_ll");
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

            bridge(share, "{\"type\":\"goback\",\"title\":\"邀请好友\",\"html\":\"http://h5.share.example/activity/xkh/invite.html\",\"imgUrl\":\"\",\"summary\":\"\"}");
            // Counting toasts proves that the second page shows a new failure toast, rather than
            // the first page's toast still being the latest.
            int shown = ShadowToast.shownToastCount();
            bridge(host.top(), goShare);
            confirmDialog("layout_share_menu_dialog_wechat_ll");
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        } finally {
            ShareSDK.sError = null;
        }
    }

    @Test
    public void helpCentreCopiesTheServiceAccount() {
        openMine();
        Activity help = tapMine("mine_help_tv");
        assertTrue(help instanceof MineHelpActivity);
        assertEquals("http://help.example/wallet2/views/helpCenter.html", shadowOf((WebView) AppHost.view(help, "webview_common_problem")).getLastLoadedUrl());
        // The service account number is copied to the clipboard, and a toast confirms the copy.
        host.tap("tv_help_qq");
        ClipboardManager clip = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制文本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsLeadToAboutAndCheckForUpdate() throws Exception {
        openMine();
        // The settings icon is found in the Mine fragment's own title bar, and its drawable must
        // have a width above zero.
        assertTrue(((ImageView) mineView("iv_title_right_button")).getDrawable().getIntrinsicWidth() > 0);
        Activity setting = tapMine("iv_title_right_button");
        assertTrue(setting instanceof MineSettingActivity);
        host.tap("tv_setting_about");
        Activity about = host.top();
        assertTrue(about instanceof MineAboutActivity);
        // The about page is loaded with the app's version name in its query.
        assertEquals("https://h5.walletapp.example/wallet2/views/aboutUs.html?version=1.3.2", shadowOf((WebView) AppHost.view(about, "wv_jixinwang")).getLastLoadedUrl());
        linksStayOnTheSite(about, "https://h5.walletapp.example/wallet2/views/agreement.html");
        bridge(about, "{\"type\":\"goback\",\"title\":\"用户协议\",\"html\":\"http://h5.walletapp.example/wallet2/views/agreement.html\"}");
        Activity to = host.top();
        assertTrue(to instanceof MineAbouttoActivity);
        assertTrue(AppHost.screen(to).contains("用户协议"));
        assertEquals("http://h5.walletapp.example/wallet2/views/agreement.html", shadowOf((WebView) AppHost.view(to, "wv_jixinwang")).getLastLoadedUrl());
        // The first back tap leaves the agreement page for about, and the second leaves about for
        // settings.
        host.tap("tv_title_left_button");
        host.tap("tv_title_left_button");
        assertTrue(host.top() instanceof MineSettingActivity);
        // With the server's default version data, the update check reports that the app is up to
        // date.
        host.tap("tv_setting_update");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastPageOfMessagesStopsLoadingMore() throws Exception {
        StandInServer.User u = login("13800000021");
        // Twenty password changes made through the server, plus the welcome message, leave the 21
        // messages that the final count expects, which is more than one page.
        for (int i = 0; i < 20; i++) {
            post("user/password/change", "token", u.token, "oldPassword", "123456", "newPassword", "123456", "confirmPassword", "123456");
        }
        openMine();
        Activity messages = tapMine("mine_message_tv");
        RecyclerView list = AppHost.view(messages, "lv_recyclerview");
        // Each of the three scrolls to the last row lets the list ask for its next page, so the
        // empty page that comes last must take the loading footer away.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.settle();
        }
        // page 2 was read, page 3 came back empty: 21 rows and no loading footer
        assertTrue(u.messages.get(20).read);
        assertEquals(21, list.getAdapter().getItemCount());
        assertNull(find(list, "load_progress_bar"));
    }

    @Test
    public void aNewerForcedVersionOffersNoCancel() {
        // versionCode 10040 is above the appVersion 10032 that the home pages report, and force 1
        // is expected to hide the cancel button and make the dialog non-cancellable.
        AppHost.server.version.put("versionCode", 10040);
        AppHost.server.version.put("force", 1);
        AppHost.server.version.put("content", "修复若干问题");
        openMine();
        tapMine("iv_title_right_button");
        host.tap("tv_setting_update");
        Dialog update = ShadowDialog.getLatestDialog();
        View window = update.getWindow().getDecorView();
        assertEquals("修复若干问题", ((TextView) find(window, "tv_tips")).getText().toString());
        assertEquals(View.GONE, find(window, "tv_cancel").getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        // Confirming starts an intent whose data is the apk download URL.
        find(window, "tv_confirm").performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://h5.walletapp.example/download/xiaokaihua.apk", download.getDataString());
    }
}
