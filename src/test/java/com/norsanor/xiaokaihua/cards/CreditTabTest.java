package com.norsanor.xiaokaihua.cards;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.MainActivity;
import com.norsanor.xiaokaihua.activity.cards.BillListActivity;
import com.norsanor.xiaokaihua.activity.cards.CardsProgressActivity;
import com.norsanor.xiaokaihua.activity.cards.JDPayActivity;
import com.norsanor.xiaokaihua.activity.wallet.HomeWebViewActivity;
import com.norsanor.xiaokaihua.core.CommonObservable;
import com.norsanor.xiaokaihua.view.TitleView;
import com.norsanor.xiaokaihua.view.wheel.WheelView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 credit tab, C5 progress, C6 rules, C7 bill, C8 repayment. */
public class CreditTabTest extends CardsTestCase {

    @Test
    public void creditTabShowsTheCreditIndex() throws Exception {
        StandInServer.User user = login("13800000001");
        // The limit is given in cents, so 300000 shows as 3000.0. Spending 120 then gives a used
        // amount of 120.0 and an available amount of 3000.0 - 120 = 2880.0.
        AppHost.server.approveCredit(user, 300000, 2);
        spendOnCredit(user, "120");
        MainActivity main = cardsTab();

        assertEquals("总额度 3000.0", text(main, "tv_total_amount"));
        assertEquals("已用额度 120.0", text(main, "tv_used_amount"));
        assertEquals("2880.0", text(main, "tv_cards_cur_amount"));
        assertEquals("每月5日", text(main, "tv_cards_bill_day"));
        assertEquals("每月15日", text(main, "tv_cards_refund_day"));
        assertEquals("120.00", text(main, "tv_cards_current_refund_need"));
        assertEquals("信用等级", text(main, "tv_cards_cur_amount_bottom"));
    }

    @Test
    public void leavingBeforeTheCreditAnswerArrivesIsQuietAndStopsLoginNotices() {
        StandInServer.User user = login("13800000001");
        AppHost.server.approveCredit(user, 300000, 2);
        // Records the observer count before launch so the test can check that a finished activity
        // leaves no extra login observer behind.
        int listening = CommonObservable.getInstance().countObservers();
        MainActivity main = host.launch(MainActivity.class);
        // Clicks the tab directly, without letting the main looper settle, so the credit request
        // is still pending when finish() runs. follow() then delivers the answer to the finished
        // activity.
        main.findViewById(R.id.rb_main_cards).performClick();
        main.finish();
        host.follow();

        assertEquals(listening, CommonObservable.getInstance().countObservers());
    }

    @Test
    public void progressShowsTheApplicationStages() {
        StandInServer.User user = login("13800000001");
        AppHost.server.approveCredit(user, 300000, 1);
        cardsTab();
        // Grid entry 1 is the progress page. Its screen text lists the stages as bracketed items.
        grid(1);

        Activity progress = host.top();
        assertTrue(progress instanceof CardsProgressActivity);
        assertTrue(AppHost.screen(progress).contains("[信用额度已开通] [审核通过]"));
    }

    @Test
    public void rulesOpenTheRulesPage() {
        login("13800000001");
        cardsTab();
        // Grid entry 2 opens a web page titled with the rules name that loads the rules address.
        grid(2);

        Activity page = host.top();
        assertTrue(page instanceof HomeWebViewActivity);
        assertEquals("额度规则", ((TitleView) AppHost.view(page, "title_view")).mTitleCenterTV.getText().toString());
        WebView web = AppHost.view(page, "wv_jixinwang");
        assertEquals("http://activity.wallet.example/wallet2/views/lancardRules.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void billShowsTheCurrentMonthAndAnEmptyMonthPickedInTheDialog() throws Exception {
        StandInServer.User user = login("13800000001");
        AppHost.server.approveCredit(user, 300000, 1);
        spendOnCredit(user, "88.5");
        cardsTab();
        host.tap("ll_cards_to_refund");

        Activity bill = host.top();
        assertTrue(bill instanceof BillListActivity);
        // The 88.5 spend appears as one unpaid row formatted to two decimals. The screen ends with
        // the month total, shown unformatted as 88.5.
        assertTrue(AppHost.screen(bill).contains("[88.50] [未还款] [去还款] [美食小馆1号店]"));
        assertTrue(AppHost.screen(bill).endsWith("[88.5]"));
        host.tap("tv_title_right_button");
        WheelView year = inDialog("year");
        // Moves the wheel back one year and leaves the month as it is. The chosen month then has
        // no bill items.
        year.setCurrentItem(year.getCurrentItem() - 1);
        inDialog("tv_ok").performClick();
        AppHost.settle();

        assertEquals(View.VISIBLE, AppHost.view(bill, "bill_empty").getVisibility());
        assertEquals(View.GONE, AppHost.view(bill, "tv_to_repayment").getVisibility());
        // The title shows the picked year and the current month, padded to two digits by the MM
        // pattern. In March, for example, it reads the previous year followed by "年03月".
        assertEquals((LocalDate.now().getYear() - 1) + "年" + LocalDate.now().format(DateTimeFormatter.ofPattern("MM")) + "月",
                text(bill, "tv_title_right_button"));
    }

    @Test
    public void repayTheBillByCard() throws Exception {
        StandInServer.User user = login("13800000001");
        AppHost.server.approveCredit(user, 300000, 1);
        user.cards.add(new StandInServer.Card("K1", "6222020000001234", "ICBC", "工商银行", "13900000009", "张三", "330106199001011234"));
        spendOnCredit(user, "88.5");
        cardsTab();
        host.tap("ll_cards_to_refund");
        host.tap("tv_to_repayment");

        assertTrue(host.top() instanceof JDPayActivity);
        host.tap("ll_jd_pay_bank_card");
        // Confirms the first entry in the card picker, which is the only card added.
        inDialog("tv_ok").performClick();
        assertEquals("工商银行 储蓄卡  (1234)", text(host.top(), "jd_pay_bank_card"));
        host.tap("tv_verify_send");
        host.type("et_jd_pay_bank_verify_code", AppHost.server.lastSmsCode("13900000009"));
        host.tap("btn_jd_pay_commit");

        assertEquals("还款成功", toast());
        assertTrue(host.top() instanceof BillListActivity);
        assertEquals("已还款", text(host.top(), "tv_cur_period_status"));
        // Repaying the whole 88.5 sets the server's used credit back to zero cents.
        assertEquals(0, user.creditUsedCents);
    }
}
