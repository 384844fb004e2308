package com.norsanor.xiaokaihua.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.norsanor.xiaokaihua.AppHost;
import com.norsanor.xiaokaihua.activity.cards.CreditPaySuccessActivity;
import com.norsanor.xiaokaihua.activity.mine.FundBeanDetaikActivity;
import com.norsanor.xiaokaihua.activity.mine.FundDetailActivity;
import com.norsanor.xiaokaihua.activity.mine.NewFundDetailActivity;
import com.norsanor.xiaokaihua.activity.mine.OrderDetailActivity;
import com.norsanor.xiaokaihua.activity.mine.OrderListActivity;
import com.norsanor.xiaokaihua.bean.mine.FlowBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FundsOrdersTest extends MinePagesCase {

    @Test
    public void fundsFlowGoesBackMonthByMonthAndRefundsAPayment() throws Exception {
        StandInServer.User u = payer("13800000001");
        String old = merchantOrder(u, "1002", "20", true);
        merchantOrder(u, "1001", "30", true);
        // Moves the entry for the first order, shop 1002, three months back. The first page then
        // shows only the current month, and the older order appears only after load-more.
        u.flows.get(1).time = LocalDateTime.now().minusMonths(3);
        openMine();

        Activity funds = tapMine("tv_title_left_button");
        assertTrue(funds instanceof FundDetailActivity);
        String screen = AppHost.screen(funds);
        assertTrue(screen, screen.contains("外婆家(西湖店)") && screen.contains("加载更多") && !screen.contains("绿茶餐厅"));

        host.tap("loyout_foot_view");
        screen = AppHost.screen(funds);
        // The older month appears under a yyyyMM header. For example, three months before 2024-05
        // the header reads 202402.
        assertTrue(screen, screen.contains("[" + LocalDate.now().minusMonths(3).format(DateTimeFormatter.ofPattern("yyyyMM")) + "] [绿茶餐厅(湖滨店)]"));

        ListView list = AppHost.view(funds, "lv_fund_detail");
        // Position 1 is clicked through performItemClick with a view taken from the adapter. This
        // is the row the detail assertion expects to offer a refund.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Activity detail = host.top();
        assertTrue(detail instanceof NewFundDetailActivity);
        assertTrue(AppHost.screen(detail).contains("申请退款"));

        host.tap("btn_refund_or_pay");
        assertEquals("4", AppHost.server.order(old).status);
        // The refund returns the 20 order's charge, so only the 28.50 paid for the 30 order stays
        // deducted.
        assertEquals(10000 - 2850, u.balanceCents);
        assertTrue(host.top() instanceof FundDetailActivity);
    }

    @Test
    public void aRefreshWhileOfflineStopsTheSpinnerAndKeepsLoadMore() throws Exception {
        StandInServer.User u = payer("13800000004");
        merchantOrder(u, "1001", "30", true);
        openMine();
        FundDetailActivity funds = (FundDetailActivity) tapMine("tv_title_left_button");
        // A null active network makes the app see no connection during the refresh.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        funds.onRefresh();
        AppHost.settle();
        // The spinner must stop even though the refresh never reaches the server. The rows already
        // shown and the load-more footer stay in place.
        assertFalse(((SwipeRefreshLayout) AppHost.view(funds, "swipe_refresh_layout")).isRefreshing());
        String screen = AppHost.screen(funds);
        assertTrue(screen, screen.contains("外婆家(西湖店)") && screen.contains("加载更多"));
    }

    @Test
    public void anUnpaidFlowEntryOffersPaymentOnlyAndAsksNoRefund() throws Exception {
        StandInServer.User u = payer("13800000005");
        String orderNo = merchantOrder(u, "1001", "30", false);
        FlowBean flow = new FlowBean();
        // Builds the flow entry the detail page receives from JSON with only an order number, a
        // title and a fee.
        flow.parseResultJson(new JSONObject().put("orderNo", orderNo).put("title", "外婆家(西湖店)").put("fee", "28.50"));
        Activity detail = host.launch(new Intent(RuntimeEnvironment.getApplication(), FundBeanDetaikActivity.class).putExtra("flowBean", flow));
        assertTrue(AppHost.screen(detail).contains("立即支付"));
        host.tap("btn_refund_or_pay");
        // Tapping pay on an unpaid entry opens the pay keyboard dialog and shows no toast.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "gv_keyboard"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderIsPaidFromItsDetail() throws Exception {
        StandInServer.User u = payer("13800000002");
        String orderNo = merchantOrder(u, "1001", "30", false);
        openMine();

        Activity orders = tapMine("mine_order_tv");
        assertTrue(orders instanceof OrderListActivity);
        RecyclerView list = AppHost.view(orders, "lv_recyclerview");
        find(list.getChildAt(0), "layout_order").performClick();
        Activity detail = host.top();
        assertTrue(detail instanceof OrderDetailActivity);

        // Pauses before the tap and again before the commit so the pay dialog's controls do not
        // drop the click as a repeat.
        pause();
        host.tap("btn_refund_or_pay");
        Dialog pay = ShadowDialog.getLatestDialog();
        keys((GridView) find(pay.getWindow().getDecorView(), "gv_keyboard"), "123456");
        pause();
        find(pay.getWindow().getDecorView(), "btn_pay_commit").performClick();
        AppHost.settle();
        // A payment from the detail sets the order status to 1 and takes 28.50 from the balance
        // for the 30 order.
        assertEquals("1", AppHost.server.order(orderNo).status);
        assertEquals(10000 - 2850, u.balanceCents);
        assertTrue(host.top() instanceof CreditPaySuccessActivity);
    }

    @Test
    public void anOrderAllowingNeitherPaymentNorRefundShowsNoButton() throws Exception {
        StandInServer.User u = payer("13800000003");
        String orderNo = merchantOrder(u, "1001", "30", true);
        // The order is refunded straight through the server, so its detail shows it as refunded
        // and hides the pay or refund button.
        post("order/merchant/refund", "token", u.token, "orderNo", orderNo);
        openMine();
        tapMine("mine_order_tv");
        find(((RecyclerView) AppHost.view(host.top(), "lv_recyclerview")).getChildAt(0), "layout_order").performClick();
        Activity detail = host.top();
        assertTrue(AppHost.screen(detail).contains("已退款"));
        assertEquals(View.GONE, AppHost.view(detail, "btn_refund_or_pay").getVisibility());
    }
}
