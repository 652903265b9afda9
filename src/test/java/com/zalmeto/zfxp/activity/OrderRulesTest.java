/*
 * Tests the order screens under Robolectric against a stub server whose JSON state
 * (mServer.state(), order(id)) the tests both set up and read back to check the outcome. Each test
 * signs in or opens the order centre, drives lists, tabs, dialogs and buttons through the
 * inherited OrderScreens helpers, and captures the next started Intent to check where a tap leads.
 * Tests that change server state do it before the screen acts: after loading, as in the refused
 * assignment, or before opening, as in the paging test. The two private helpers flatten a
 * timeline's buttons or a worker-list Intent into one string, so a single assertEquals checks many
 * values at once.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ActionsEntity;
import com.zalmeto.zfxp.fragment.OrderCancelReasonFragment;
import com.zalmeto.zfxp.fragment.OrderDetailFragment;
import com.zalmeto.zfxp.fragment.OrderFragment;
import com.zalmeto.zfxp.fragment.OrderPayProFragment;
import com.zalmeto.zfxp.fragment.OrderProFragment;
import com.zalmeto.zfxp.fragment.OrderServicePraiseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The rules the order jobs rest on: buttons and tabs by status, what each button opens, where operations lead. */
public class OrderRulesTest extends OrderScreens {

    @Test
    public void eachStatusHasItsListButtonWhichOpensTheLastDetailTabOrAsksACancelReason() {
        // The list for status "-1" is awaited at ten rows. The rule table below checks nine of
        // those rows, found by their customer label.
        OrderFragment centre = orderCentre();
        final ListView all = statusList(centre, "-1");
        waitFor(() -> rowCount(all) == 10);
        // Each rule is {customer name, expected order status, expected label of btn_1}.
        String[][] rules = {{"张先生", "0", "取消订单"}, {"李女士", "10", "取消订单"}, {"王先生", "20", "取消订单"},
                {"赵女士", "50", "查看付款进度"}, {"孙先生", "100", "查看进度"}, {"周女士", "110", "查看付款进度"},
                {"吴先生", "120", "查看付款进度"}, {"郑女士", "130", "查看评价"}, {"冯先生", "140", "查看原因"}};
        for (String[] rule : rules) {
            // Rows are located by their customer label rather than by index, so the check does not
            // depend on the order the server returns.
            View button = row(all, rowWith(all, "客户姓名：" + rule[0])).findViewById(R.id.btn_1);
            assertEquals(rule[0], rule[2], texts(button).trim());
            button.performClick();
            Intent open = shadowOf(mHome).getNextStartedActivity();
            // A cancel button starts no activity. It opens an AlertDialog with six reasons, and
            // pressing "不取消" closes it without cancelling the order.
            if (rule[2].equals("取消订单")) {
                assertNull(open);
                assertEquals(6, ((AlertDialog) dialog()).getListView().getCount());
                press("不取消");
            } else {
                // Status and flag are joined into one string, so a row with status 50 must open
                // the detail with "50 true": the right status and the last tab chosen.
                assertEquals(rule[1] + " true", open.getStringExtra(OrderDetailActivity.ORDER_STATUS) + " "
                        + open.getBooleanExtra(OrderDetailActivity.SHOW_WHICH_PAGE, false));
            }
        }
        // Every cancel dialog was declined, so orders 1 to 3 must still hold statuses 0, 10 and 20
        // on the server.
        assertEquals("0 10 20", status("1") + " " + status("2") + " " + status("3"));
    }

    @Test
    public void aStatusTabLoadsItsNextPageAtTheEndOfTheList() throws Exception {
        JsonArray orders = mServer.state().getAsJsonArray("orders");
        // Eleven copies of order 9, with ids 200 to 210, give twelve orders with status 140. That
        // is one full page of ten and two rows left for the next page.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = order("9").deepCopy();
            copy.addProperty("order_id", String.valueOf(200 + i));
            orders.add(copy);
        }
        OrderFragment centre = orderCentre();
        ((TabLayout) centre.getView().findViewById(R.id.tab_layout)).getTabAt(9).select();
        final ListView cancelled = statusList(centre, "140");
        waitFor(() -> rowCount(cancelled) == 10);
        // Selecting the last loaded row and idling the main looper lets the list lay out before
        // the scroll. The scroll of one full height then brings position 10, past the loaded rows,
        // into view.
        cancelled.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.scrollListBy(cancelled.getHeight());
        waitFor(() -> cancelled.getLastVisiblePosition() >= 10);
        // The listener sits in a private AbsListView field, so it is read by reflection. It is
        // then called with SCROLL_STATE_IDLE directly, as if a fling had come to rest at the end.
        Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        ((AbsListView.OnScrollListener) scroll.get(cancelled)).onScrollStateChanged(cancelled, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page adds the last two copies: 10 + 2 = 12 rows.
        waitFor(() -> rowCount(cancelled) == 12);
    }

    @Test
    public void theDetailTabsFollowTheStatusAndTheLastShowsPaymentsEvaluationsOrTheCancelReason() {
        signIn();
        // Each rule is {order id, status, tab titles expected after the two fixed ones}. For
        // example, order 8 at status 130 must show four tabs.
        String[][] rules = {{"1", "0", ""}, {"2", "10", ""}, {"3", "20", ""}, {"4", "50", " 付款进度"}, {"5", "100", ""},
                {"6", "110", " 付款进度"}, {"7", "120", " 付款进度"}, {"8", "130", " 付款进度 服务评价"}, {"9", "140", " 取消原因"}};
        for (String[] rule : rules) {
            TabLayout tabs = detail(rule[0], rule[1], true).findViewById(R.id.tab_layout);
            StringBuilder titles = new StringBuilder();
            // Titles are joined with single spaces to match the expected string.
            for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? "" : " ").append(tabs.getTabAt(i).getText());
            assertEquals("订单详情 订单进度" + rule[2], titles.toString());
            // With SHOW_WHICH_PAGE true, the last tab is chosen: index 3 for the four tabs of
            // status 130.
            assertEquals(tabs.getTabCount() - 1, tabs.getSelectedTabPosition());
        }
        final ListView payments = fragment(detail("4", "50", true), OrderPayProFragment.class).getView().findViewById(R.id.lv);
        waitFor(() -> rowCount(payments) == 4);
        assertTrue(rows(payments).contains("第1期 首付款"));
        OrderDetailActivity finished = detail("8", "130", true);
        final ListView reviews = fragment(finished, OrderServicePraiseFragment.class).getView().findViewById(R.id.lv);
        waitFor(() -> rowCount(reviews) == 2);
        assertTrue(rows(reviews).contains("师傅很专业，修得很快"));
        // A refresh tells each list at once, so a tap before the reply meets no unannounced change.
        Class<?>[] pages = {null, OrderProFragment.class, OrderPayProFragment.class, OrderServicePraiseFragment.class};
        // Walks tabs 3, 2 and 1 of the finished order; slot 0 of pages stays null because tab 0 is
        // never visited. Each page must have rows before the pull and again after the refresh
        // reply.
        for (int i = 3; i > 0; i--) {
            ((TabLayout) finished.findViewById(R.id.tab_layout)).getTabAt(i).select();
            final ListView lv = fragment(finished, pages[i]).getView().findViewById(R.id.lv);
            waitFor(() -> lv.getChildCount() > 0);
            pullToRefresh(fragment(finished, pages[i]));
            waitFor(() -> rowCount(lv) > 0);
        }
        // The cancelled order's last page must show the reason stored for it.
        final View reason = fragment(detail("9", "140", true), OrderCancelReasonFragment.class).getView();
        waitFor(() -> texts(reason).contains("客户要求取消"));
    }

    /** The labels of every timeline button, in order. */
    private static String buttons(ListView timeline) {
        // A row whose button grid has no adapter adds nothing, so a timeline without buttons
        // yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rowCount(timeline); i++) {
            AdapterView<?> gv = row(timeline, i).findViewById(R.id.gv_btn);
            for (int j = 0; gv.getAdapter() != null && j < gv.getAdapter().getCount(); j++) {
                // Each button view is built fresh from the adapter rather than read from the
                // grid's children, so buttons not yet laid out still count.
                sb.append(texts(gv.getAdapter().getView(j, null, gv)).trim()).append(' ');
            }
        }
        return sb.toString().trim();
    }

    /**
     * Gives the short class name, then the MODEL, NEQ_WORKER_MODEL, STATUS and ALL_WORKER extras,
     * space-joined. An absent extra would show as "null".
     */
    private static String workerList(Intent pick) {
        return pick.getComponent().getShortClassName() + " " + pick.getStringExtra(WorkerListActivity.MODEL) + " "
                + pick.getStringExtra(WorkerListActivity.NEQ_WORKER_MODEL) + " " + pick.getStringExtra(WorkerListActivity.STATUS)
                + " " + pick.getStringExtra(WorkerListActivity.ALL_WORKER);
    }

    @Test
    public void theTimelineShowsTheButtonsOfTheStatusAndEachOpensItsScreen() {
        signIn();
        OrderDetailActivity booked = detail("2", "10", false);
        ListView timeline = progress(booked);
        assertEquals("指派验房师 制作报价", buttons(timeline));
        tapAction(timeline, "指派验房师");
        // At status 10, picking an inspector asks for model 1, with exclusion model -1, status 1
        // and all-workers flag 0.
        assertEquals(".activity.WorkerListActivity 1 -1 1 0", workerList(shadowOf(booked).getNextStartedActivity()));

        final OrderDetailActivity paying = detail("4", "50", false);
        final View info = fragment(paying, OrderDetailFragment.class).getView();
        // The insurance Intent checked below carries the customer's name and phone, so the detail
        // page must show the customer first.
        waitFor(() -> texts(info).contains("赵女士"));
        timeline = progress(paying);
        assertEquals("指派工人 设置监理 购买保险", buttons(timeline));
        tapAction(timeline, "指派工人");
        assertEquals(".activity.WorkerListActivity -1 1,2 1 0", workerList(shadowOf(paying).getNextStartedActivity()));
        tapAction(timeline, "设置监理");
        assertEquals(".activity.WorkerListActivity 2 -1 1 0", workerList(shadowOf(paying).getNextStartedActivity()));
        tapAction(timeline, "购买保险");
        Intent buy = shadowOf(paying).getNextStartedActivity();
        ActionsEntity action = buy.getParcelableExtra(BuyPiccActivity.ACTION);
        assertEquals("buy_picc ZF202405280004 赵女士 13911110004", action.getAction_code() + " " + action.getParams().getOrder_sn()
                + " " + buy.getStringExtra(BuyPiccActivity.NAME) + " " + buy.getStringExtra(BuyPiccActivity.PHONE));

        assertEquals("取消工人 确认完工 追加工人 设置监理", buttons(progress(detail("5", "100", false))));
        // Both strings are concatenated, so each of the finished and cancelled timelines must have
        // no buttons at all.
        assertEquals("", buttons(progress(detail("8", "130", false))) + buttons(progress(detail("9", "140", false))));
    }

    @Test
    public void aNewTaskListsOnlyIdleWorkersAndAnExtraOneAllWorkersByType() {
        signIn();
        OrderDetailActivity paying = detail("4", "50", false);
        tapAction(progress(paying), "指派工人");
        final ListView idle = launch(WorkerListActivity.class, shadowOf(paying).getNextStartedActivity()).findViewById(R.id.lv);
        // A new task lists three idle workers; a worker already busy must not appear.
        waitFor(() -> rowCount(idle) == 3);
        assertFalse(rows(idle).contains("周杰"));

        OrderDetailActivity working = detail("5", "100", false);
        tapAction(progress(working), "追加工人");
        WorkerListActivity all = launch(WorkerListActivity.class, shadowOf(working).getNextStartedActivity());
        final ListView lv = all.findViewById(R.id.lv);
        final AdapterView<?> chips = all.findViewById(R.id.gv);
        // Adding a worker lists all four workers together with five type chips to filter by.
        waitFor(() -> rowCount(lv) == 4 && chips.getAdapter().getCount() == 5);
        // Clearing the query without submitting leaves only the type chip to narrow the list.
        find(all.getWindow().getDecorView(), SearchView.class).setQuery("", false);
        View chip = chips.getAdapter().getView(1, null, chips).findViewById(R.id.btn);
        assertEquals("水电工", ((TextView) chip).getText().toString());
        // Tapping the type chip at index 1 narrows four workers to the two of that type, a busy
        // one among them.
        chip.performClick();
        waitFor(() -> rowCount(lv) == 2);
        assertTrue(rows(lv).contains("孙伟") && rows(lv).contains("周杰"));
        // a name no worker has: a pull empties the list, says there is no more and its spinner stops
        find(all.getWindow().getDecorView(), SearchView.class).setQuery("无此人", true);
        SwipeRefreshLayout swipe = all.findViewById(R.id.swipe_container);
        // The spinner is set first and onRefresh called directly, as a real pull would do. The
        // wait then proves the activity stops the spinner itself.
        swipe.setRefreshing(true);
        all.onRefresh();
        waitFor(() -> !swipe.isRefreshing() && texts(lv).contains("没有更多记录了"));
        assertEquals(0, rowCount(lv));
    }

    @Test
    public void confirmingTheLastBusyWorkerMovesTheOrderToItsNextPaymentStage() {
        signIn();
        final ListView timeline = progress(detail("5", "100", false));
        tapAction(timeline, "确认完工");
        // Confirming the last busy worker's completion must move status 100 to 110 and add the new
        // stage to the timeline.
        waitFor(() -> "110".equals(status("5")) && rows(timeline).contains("施工阶段完成，待客户支付中期款"));
        // On the server, the second worker's status becomes "1".
        assertEquals("1", order("5").getAsJsonArray("workers").get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aRefusedOperationKeepsTheScreenOpenWithTheServersReason() {
        signIn();
        OrderDetailActivity detail = detail("2", "10", false);
        tapAction(progress(detail), "指派验房师");
        WorkerListActivity inspectors = launch(WorkerListActivity.class, shadowOf(detail).getNextStartedActivity());
        final ListView lv = inspectors.findViewById(R.id.lv);
        waitFor(() -> rowCount(lv) == 1);
        // The server's order status is changed after the inspector list has loaded, so the confirm
        // meets a status that no longer allows it.
        order("2").addProperty("order_status", "50");
        tapRow(lv, 0);
        press("确认");
        waitFor(() -> "当前状态不能指派验房师".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the toast carries the server's reason and the picker stays open.
        assertFalse(inspectors.isFinishing());
    }

    @Test
    public void incompleteFormsSendNothing() {
        signIn();
        OrderDetailActivity working = detail("5", "100", false);
        tapAction(progress(working), "追加工人");
        WorkerListActivity workers = launch(WorkerListActivity.class, shadowOf(working).getNextStartedActivity());
        final ListView lv = workers.findViewById(R.id.lv);
        waitFor(() -> rowCount(lv) == 4);
        // Only et_input_content is filled before confirming, so the form is incomplete and must be
        // rejected.
        tapRow(lv, rowWith(lv, "吴刚"));
        ((EditText) dialog().findViewById(R.id.et_input_content)).setText("墙面找平");
        press("确定");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        OrderDetailActivity paying = detail("4", "50", false);
        tapAction(progress(paying), "购买保险");
        BuyPiccActivity buy = launch(BuyPiccActivity.class, shadowOf(paying).getNextStartedActivity());
        buy.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());

        // Searching with an empty field must be rejected too.
        OrderSearchActivity search = launch(OrderSearchActivity.class, new Intent());
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // The server still holds two workers on order 5 and a single insurance record, so none of
        // the three forms sent anything.
        assertEquals(2, order("5").getAsJsonArray("workers").size());
        assertEquals(1, mServer.state().getAsJsonArray("picc").size());
    }
}
