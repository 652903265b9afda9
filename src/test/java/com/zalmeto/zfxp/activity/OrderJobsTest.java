/*
 * Tests the service-order screens: the order centre with its counted status tabs, search, order
 * detail with its info and progress tabs, the worker, inspector and supervisor lists, and
 * insurance with its policy list and web page. OrderScreens holds the shared steps. orderCentre
 * opens Home, statusList finds a tab's list by its status argument, and row, rows and rowCount
 * build and count adapter rows. The press and pickDate helpers drive dialogs, tapAction taps
 * progress timeline buttons, and order and status read mServer's orders. Tests act through the UI,
 * then check the server's JSON and the lists again. mHome is set by orderCentre and read by
 * started().
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solletor.common_util.SharePreferenceUtil;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.fragment.MineFragment;
import com.zalmeto.zfxp.fragment.OrderDetailFragment;
import com.zalmeto.zfxp.fragment.OrderFragment;
import com.zalmeto.zfxp.fragment.OrderListFragment;
import com.zalmeto.zfxp.fragment.OrderProFragment;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The service-order jobs (issue 7), each from the screen it starts on. */
public class OrderJobsTest extends OrderScreens {

    @Test
    public void orderCentreShowsCountedStatusTabsTheirListsAndItsButtons() {
        OrderFragment centre = orderCentre();
        final TabLayout tabs = centre.getView().findViewById(R.id.tab_layout);
        // Tab 9 is the cancelled tab. Once its title carries a count, the counts have loaded.
        waitFor(() -> "已取消(1)".equals(String.valueOf(tabs.getTabAt(9).getText())));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(' ');
        // Ten tabs. The total of 10 equals the sum of the nine status counts: 1+2+1+1+1+1+1+1+1.
        assertEquals("全部(10) 待确认(1) 待验房(2) 待报价(1) 待付首款(1) 施工中(1) 待付中期款(1) 待付尾款(1) 已完成(1) 已取消(1) ",
                titles.toString());
        // Status argument "-1" is the all tab; "0" is pending confirmation and "10" is awaiting
        // inspection.
        final ListView all = statusList(centre, "-1");
        waitFor(() -> rowCount(all) == 10);
        assertTrue(rows(all).startsWith("全屋装修\n待确认>\n订单编号：ZF202405020001\n"));
        // Tab 2 is the status "10" tab, which holds two orders.
        tabs.getTabAt(2).select();
        final ListView checking = statusList(centre, "10");
        waitFor(() -> rowCount(checking) == 2);
        assertTrue(rows(checking).contains("客户姓名：陈先生") && rows(checking).contains("客户姓名：李女士"));
        // With its only order confirmed meanwhile, a pull to refresh empties the 待确认 tab and its spinner stops.
        order("1").addProperty("order_status", "10");
        // Refreshes only the child fragment whose ARG is "0", the tab whose one order was just
        // moved to "10".
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if ("0".equals(f.getArguments().getString(OrderListFragment.ARG))) pullToRefresh(f);
        }
        assertEquals(0, rowCount(statusList(centre, "0")));

        View v = centre.getView();
        v.findViewById(R.id.btn_server_goods).performClick();
        // started() pops the next start from Home, so each click is checked against its own start.
        assertEquals(GoodsActivity.class.getName(), started(mHome));
        v.findViewById(R.id.btn_draft).performClick();
        assertEquals(CgActivity.class.getName(), started(mHome));
        v.findViewById(R.id.btn_cart).performClick();
        assertEquals(CartActivity.class.getName(), started(mHome));
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // The toolbar actions are run by menu id, not by a click on a view.
        toolbar.getMenu().performIdentifierAction(R.id.menu_new_order, 0);
        assertEquals(CreateBookOrderActivity.class.getName(), started(mHome));
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        assertEquals(OrderSearchActivity.class.getName(), started(mHome));
    }

    @Test
    public void anOrderRowOpensItsDetailOrItsStatusTabCancelsWithAReasonAndDials() {
        OrderFragment centre = orderCentre();
        final ListView all = statusList(centre, "-1");
        waitFor(() -> rowCount(all) == 10);
        // A tap on a row's body opens the detail with id, status and SHOW_WHICH_PAGE false, which
        // read as "6 110 false".
        tapRow(all, rowWith(all, "周女士"));
        Intent open = shadowOf(mHome).getNextStartedActivity();
        assertEquals("6 110 false", open.getStringExtra(OrderDetailActivity.ORDER_ID) + " "
                + open.getStringExtra(OrderDetailActivity.ORDER_STATUS) + " " + open.getBooleanExtra(OrderDetailActivity.SHOW_WHICH_PAGE, false));
        View finished = row(all, rowWith(all, "郑女士"));
        // A finished order's first button opens the detail with SHOW_WHICH_PAGE true.
        assertEquals("查看评价", texts(finished.findViewById(R.id.btn_1)).trim());
        finished.findViewById(R.id.btn_1).performClick();
        open = shadowOf(mHome).getNextStartedActivity();
        assertEquals("8 true", open.getStringExtra(OrderDetailActivity.ORDER_ID) + " " + open.getBooleanExtra(OrderDetailActivity.SHOW_WHICH_PAGE, false));

        View chen = row(all, rowWith(all, "陈先生"));
        chen.findViewById(R.id.tv_phone).performClick();
        // A tap on the phone first asks in a dialog, and only then dials.
        press("拨打");
        assertEquals("tel:13911110010", nextStarted(mHome).getDataString());
        chen.findViewById(R.id.btn_1).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
        press("确认取消");
        // Cancelling sets status "140", the row shows as cancelled, and the cancelled count rises
        // from 1 to 2.
        waitFor(() -> "140".equals(status("10")) && rows(all).contains("已取消>\n订单编号：ZF202406080010"));
        assertEquals("客户觉得价格过高", order("10").get("canceltype").getAsString());
        final TabLayout tabs = centre.getView().findViewById(R.id.tab_layout);
        waitFor(() -> "已取消(2)".equals(String.valueOf(tabs.getTabAt(9).getText())));
    }

    @Test
    public void searchFindsOrdersByNameByCategoryAndByDatesAndConfirmsANewOne() {
        signIn();
        final OrderSearchActivity search = launch(OrderSearchActivity.class, new Intent());
        final AdapterView<?> grid = search.findViewById(R.id.gv);
        // The grid of category buttons loads four entries.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        SearchView box = find(search.getWindow().getDecorView(), SearchView.class);
        final ListView lv = search.findViewById(R.id.lv);

        // submit true runs the search for the name at once.
        box.setQuery("张先生", true);
        waitFor(() -> rowCount(lv) == 1);
        row(lv, 0).findViewById(R.id.btn_1).performClick();
        press("确认");
        // Confirming the new order moves it from status "0" to "10".
        waitFor(() -> "10".equals(status("1")) && rows(lv).contains("待验房>"));
        // a reason tapped in a dialog left unconfirmed is not the next dialog's: it sends its preselected one
        row(lv, 0).findViewById(R.id.btn_1).performClick();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
        press("不取消");
        row(lv, 0).findViewById(R.id.btn_1).performClick();
        press("确认取消");
        waitFor(() -> "140".equals(status("1")) && rows(lv).contains("已取消>"));
        // The reason stored is the dialog's preselected one, not the reason picked in the earlier
        // dialog.
        assertEquals("客户要求取消", order("1").get("canceltype").getAsString());

        // Clearing the query without submitting brings the suggestion panel back.
        box.setQuery("", false);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_suggest).getVisibility());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.btn).performClick();
        waitFor(() -> rowCount(lv) == 1 && rows(lv).contains("客户姓名：郑女士"));

        box.setQuery("", false);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn).performClick();
        waitFor(() -> rowCount(lv) == 4);
        // The category alone gives four rows. A date range then narrows them to one.
        pickDate(search.findViewById(R.id.tv_start_data), 2024, 5, 25);
        pickDate(search.findViewById(R.id.tv_end_data), 2024, 5, 30);
        waitFor(() -> rowCount(lv) == 1 && rows(lv).contains("客户姓名：赵女士"));
    }

    @Test
    public void detailOfANewOrderShowsItsInfoPicturesProgressAndConfirms() {
        signIn();
        OrderDetailActivity detail = detail("1", "0", false);
        final View info = fragment(detail, OrderDetailFragment.class).getView();
        waitFor(() -> texts(info).contains("张先生"));
        // This detail has two tabs: the info fragment and the progress timeline.
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(texts(info).contains("希望本周上门量房"));
        AdapterView<?> pics = info.findViewById(R.id.gv);
        pics.getAdapter().getView(0, null, pics).performClick();
        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicReviewActivity.class.getName(), review.getComponent().getClassName());
        // The picture list extra holds the one picture URL of the order.
        assertEquals("[http://api.service.example/img/house_1.png]",
                review.getStringArrayListExtra(PicReviewActivity.INTENT_PIC_LIST).toString());
        assertTrue(rows(progress(detail)).contains("客户提交了订单"));
        info.findViewById(R.id.tv_cus_phone).performClick();
        press("拨打");
        assertEquals("tel:13911110001", nextStarted(detail).getDataString());

        View confirm = info.findViewById(R.id.btn_confirm_order);
        assertEquals("确认订单", texts(confirm).trim());
        confirm.performClick();
        // Confirming sets status "10" and hides the confirm button.
        waitFor(() -> "10".equals(status("1")) && confirm.getVisibility() == View.GONE);
        waitFor(() -> rows(progress(detail)).contains("门店已确认订单"));
    }

    @Test
    public void theDetailsTabOpensTheOrdersGoodsList() {
        signIn();
        OrderDetailActivity detail = detail("4", "50", false);
        final View info = fragment(detail, OrderDetailFragment.class).getView();
        waitFor(() -> texts(info).contains("赵女士"));
        info.findViewById(R.id.btn_order_detail).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        OrderCartListActivity goods = launch(OrderCartListActivity.class, next);
        final ListView lv = goods.findViewById(R.id.lv);
        waitFor(() -> rowCount(lv) == 2);
        // rows ends each row with "|\n", so startsWith checks only the first row.
        assertTrue(rows(lv).startsWith("空间：厨房\nPPR给水管安装\n"));
        assertTrue(rows(lv).contains("空间：客厅\n乳胶漆墙面\n"));
    }

    @Test
    public void makingAQuoteRemembersTheOrderAndOpensTheGoods() {
        signIn();
        OrderDetailActivity detail = detail("2", "10", false);
        tapAction(progress(detail), "制作报价");
        // Making a quote stores the order id in shared preferences. The cart, reached through the
        // goods screen, then shows that order's number.
        assertEquals("2", SharePreferenceUtil.getValue(detail, "share_preference_select_order_id", ""));
        GoodsActivity goods = launch(GoodsActivity.class, shadowOf(detail).getNextStartedActivity());
        goods.findViewById(R.id.btn_cart).performClick();
        final CartActivity cart = launch(CartActivity.class, shadowOf(goods).getNextStartedActivity());
        waitFor(() -> screenText(cart).contains("订单编号：ZF202406050002"));
        assertTrue(screenText(cart).contains("李女士"));
    }

    @Test
    public void assigningAWorkerThroughTheWorkerListShowsInTheProgress() {
        signIn();
        OrderDetailActivity detail = detail("5", "100", false);
        final ListView timeline = progress(detail);
        tapAction(timeline, "追加工人");
        Intent pick = shadowOf(detail).getNextStartedActivity();
        // The picker is started with the MODEL, NEQ_WORKER_MODEL and ALL_WORKER extras joined by
        // spaces.
        assertEquals("-1 1,2 1", pick.getStringExtra(WorkerListActivity.MODEL) + " "
                + pick.getStringExtra(WorkerListActivity.NEQ_WORKER_MODEL) + " " + pick.getStringExtra(WorkerListActivity.ALL_WORKER));
        WorkerListActivity workers = launch(WorkerListActivity.class, pick);
        assertEquals("追加工人", workers.getSupportActionBar().getTitle());
        final ListView lv = workers.findViewById(R.id.lv);
        waitFor(() -> rowCount(lv) == 4);
        assertTrue(rows(lv).contains("工人电话：13700000005\n执行任务中 >"));
        final AdapterView<?> chips = workers.findViewById(R.id.gv);
        // The grid above the list holds five entries.
        waitFor(() -> chips.getAdapter().getCount() == 5);

        tapRow(lv, rowWith(lv, "吴刚"));
        // A tap on a worker opens a dialog for the task name and its dates.
        Dialog task = dialog();
        ((EditText) task.findViewById(R.id.et_input_content)).setText("墙面找平");
        pickDate(task.findViewById(R.id.tv_start_data), 2024, 6, 1);
        pickDate(task.findViewById(R.id.tv_end_data), 2024, 6, 5);
        press(task, "确定");
        waitFor(workers::isFinishing);
        // Index 2: the new worker is added after the order's two existing workers. Dates are
        // stored as year-month-day without zero padding.
        JsonObject added = order("5").getAsJsonArray("workers").get(2).getAsJsonObject();
        assertEquals("6 墙面找平 2024-6-1 2024-6-5", added.get("worker_id").getAsString() + " " + added.get("task_name").getAsString()
                + " " + added.get("start_time").getAsString() + " " + added.get("end_time").getAsString());
        waitFor(() -> rows(timeline).contains("已指派工人 吴刚\n任务：墙面找平"));
        // Adding a worker leaves the order status at "100".
        assertEquals("100", status("5"));
    }

    @Test
    public void assigningAnInspectorAndASupervisorGoesThroughTheirLists() {
        signIn();
        OrderDetailActivity detail = detail("2", "10", false);
        tapAction(progress(detail), "指派验房师");
        WorkerListActivity inspectors = launch(WorkerListActivity.class, shadowOf(detail).getNextStartedActivity());
        final ListView lv = inspectors.findViewById(R.id.lv);
        waitFor(() -> rowCount(lv) == 1);
        tapRow(lv, rowWith(lv, "王建国"));
        press("确认");
        // Assigning the inspector moves order 2 from "10" to "20".
        waitFor(() -> "20".equals(status("2")));

        OrderDetailActivity paid = detail("4", "50", false);
        tapAction(progress(paid), "设置监理");
        WorkerListActivity supervisors = launch(WorkerListActivity.class, shadowOf(paid).getNextStartedActivity());
        final ListView slv = supervisors.findViewById(R.id.lv);
        waitFor(() -> rowCount(slv) == 1);
        tapRow(slv, rowWith(slv, "赵强"));
        press("确认");
        waitFor(supervisors::isFinishing);
        // The supervisor is the first entry in the order's workers, with the role "supervisor".
        assertEquals("supervisor", order("4").getAsJsonArray("workers").get(0).getAsJsonObject().get("role").getAsString());
    }

    @Test
    public void cancellingAnAssignedWorkerReopensTheWorkerList() {
        signIn();
        OrderDetailActivity detail = detail("5", "100", false);
        tapAction(progress(detail), "取消工人");
        Intent again = nextStarted(detail);
        assertEquals(WorkerListActivity.class.getName() + " -1", again.getComponent().getClassName() + " "
                + again.getStringExtra(WorkerListActivity.MODEL));
        // The second worker of order 5 is marked with status "2" after being cancelled.
        assertEquals("2", order("5").getAsJsonArray("workers").get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void buyingInsuranceAddsAPolicyToTheMineTabsWorkerInsuranceList() {
        signIn();
        OrderDetailActivity detail = detail("4", "50", false);
        final View info = fragment(detail, OrderDetailFragment.class).getView();
        waitFor(() -> texts(info).contains("赵女士"));
        tapAction(progress(detail), "购买保险");
        BuyPiccActivity buy = launch(BuyPiccActivity.class, shadowOf(detail).getNextStartedActivity());
        // The form is prefilled with the order's customer name.
        assertEquals("赵女士", ((DigitalInputView) buy.findViewById(R.id.div_name)).getText());
        pickDate(buy.findViewById(R.id.tv_select_start_time), 2024, 6, 1);
        pickDate(buy.findViewById(R.id.tv_select_end_time), 2024, 7, 31);
        buy.findViewById(R.id.btn_submit).performClick();
        waitFor(buy::isFinishing);

        // A new Home replaces mHome, so later starts are read from the screen just launched.
        mHome = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) mHome.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Waits until the fragment manager lists MineFragment, so the fragment helper can find its
        // view.
        waitFor(() -> mHome.getSupportFragmentManager().getFragments().toString().contains("MineFragment"));
        fragment(mHome, MineFragment.class).getView().findViewById(R.id.dci_worker_safe).performClick();
        WorkerSafeActivity safe = launch(WorkerSafeActivity.class, shadowOf(mHome).getNextStartedActivity());
        final ListView lv = safe.findViewById(R.id.lv);
        waitFor(() -> rowCount(lv) == 2);
        String policy = texts(row(lv, rowWith(lv, "ZF202405280004")));
        // The policy row shows its state, the owner and its start and end dates joined by a
        // hyphen.
        assertTrue(policy, policy.contains("处理中") && policy.contains("业主姓名：赵女士") && policy.contains("2024-6-1-2024-7-31"));
        tapRow(lv, rowWith(lv, "ZF202405280004"));
        Intent open = shadowOf(safe).getNextStartedActivity();
        assertEquals("4 50", open.getStringExtra(OrderDetailActivity.ORDER_ID) + " " + open.getStringExtra(OrderDetailActivity.ORDER_STATUS));
        // A tap on the footer, which reads 没有更多记录了, is no row's tap.
        lv.scrollListBy(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // After scrolling past the end, the footer is the list's last laid-out child.
        View footer = lv.getChildAt(lv.getChildCount() - 1);
        assertEquals("没有更多记录了", texts(footer).trim());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up event at the same time and place, one pixel inside the footer, make
            // a tap.
            lv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, footer.getX() + 1, footer.getY() + 1, 0));
        }
        // Runs a second of main looper time, so any delayed click handling has had its chance to
        // start something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(safe).getNextStartedActivity());
        // with no policy left, a pull empties the list and its spinner stops
        mServer.state().add("picc", new JsonArray());
        SwipeRefreshLayout swipe = safe.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        safe.onRefresh();
        // The footer text remains while the data rows drop to zero.
        waitFor(() -> !swipe.isRefreshing() && texts(lv).contains("没有更多记录了"));
        assertEquals(0, rowCount(lv));
        shadowOf(safe).clickMenuItem(R.id.menu_safe_explanation);
        Intent web = shadowOf(safe).getNextStartedActivity();
        assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
        CommWebActivity page = launch(CommWebActivity.class, web);
        assertEquals("保险说明", page.getTitle().toString());
        // A link to the page's own site opens in place; a link to another site goes to the system's browser.
        WebView view = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Both links return true: the first is loaded in the view itself and the second starts a
        // browser intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://seller.example/insurance/claims.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://www.example.com/"));
        assertEquals("http://seller.example/insurance/claims.html", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.example.com/", browser.getAction() + " " + browser.getData());
    }
}

/** Steps the order tests share: the order centre, its lists, dialogs, the detail tabs and the server's orders. */
abstract class OrderScreens extends AppTest {

    /**
     * Set by orderCentre and replaced in the insurance test. Starts are read from this activity.
     */
    protected HomeActivity mHome;

    /** Signs in and opens Home on its 订单 tab. */
    protected OrderFragment orderCentre() {
        signIn();
        mHome = launch(HomeActivity.class, new Intent());
        // Home shows the order tab first here, so the fragment is found without switching tabs.
        return (OrderFragment) fragment(mHome, OrderFragment.class);
    }

    protected static Fragment fragment(FragmentActivity activity, Class<?> type) {
        // Returns the first fragment of the type and throws when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of a status tab, once its fragment exists. */
    protected ListView statusList(final OrderFragment centre, final String status) {
        // A one-element array lets the lambda hand back the list it found.
        final ListView[] lv = new ListView[1];
        waitFor(() -> {
            for (Fragment f : centre.getChildFragmentManager().getFragments()) {
                // A tab's view is null until the fragment is created. If several fragments match,
                // the last one wins.
                if (status.equals(f.getArguments().getString(OrderListFragment.ARG)) && f.getView() != null) {
                    lv[0] = f.getView().findViewById(R.id.lv);
                }
            }
            return lv[0] != null;
        });
        return lv[0];
    }

    /**
     * Pulls a list to refresh as a person does, taps its first row without buttons before the reply (a tap there
     * lays the list out), and waits until the spinner stops.
     */
    protected void pullToRefresh(Fragment f) {
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_container);
        ListView lv = f.getView().findViewById(R.id.lv);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        View row = null;
        // Walking from the last child down, row ends as the lowest-index child with no explicit
        // focusable, which is a row with no buttons.
        for (int i = lv.getChildCount() - 1; i >= 0; i--) if (!lv.getChildAt(i).hasExplicitFocusable()) row = lv.getChildAt(i);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are relative to the list, taken one pixel inside the row's top-left
            // corner.
            lv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 1, row.getTop() + 1, 0));
        }
        waitFor(() -> !swipe.isRefreshing());
    }

    /** The texts of every data row of a list (rows built by its adapter, footer left out). */
    protected static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Leaves out footers but counts headers. rowCount leaves out both.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            sb.append(texts(row(lv, i))).append("|\n");
        }
        return sb.toString();
    }

    protected static int rowCount(ListView lv) {
        // A null adapter counts as zero, so waits that begin before the list is set up do not
        // throw.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    protected static View row(ListView lv, int i) {
        // Each call builds a fresh view, so clicks act on that new view and its listeners, not on
        // a laid-out row.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The index of the first row showing the text. */
    protected static int rowWith(ListView lv, String text) {
        for (int i = 0; i < rowCount(lv); i++) if (texts(row(lv, i)).contains(text)) return i;
        throw new AssertionError("no row with " + text + " in\n" + rows(lv));
    }

    protected static void tapRow(ListView lv, int i) {
        // No view and id 0 are passed; the item click listener relies on the position alone.
        lv.performItemClick(null, i, 0);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with this label in a dialog (the latest one if none is given). */
    protected static void press(String label) {
        press(dialog(), label);
    }

    protected static void press(Dialog d, String label) {
        // The button is found by exact text: the first match in depth-first order under the
        // window's decor view.
        View b = withText(d.getWindow().getDecorView(), label);
        assertTrue("no dialog button " + label, b != null);
        b.performClick();
        // Idles the main looper so work posted by the click runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View withText(View root, String text) {
        // contentEquals compares the characters, so a styled label still matches plain text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps a date field and picks the date in the picker it opens. */
    protected static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so callers pass 1 to 12 and, for example, 5 becomes 4.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * last is passed as SHOW_WHICH_PAGE.
     */
    protected OrderDetailActivity detail(String orderId, String status, boolean last) {
        return launch(OrderDetailActivity.class, new Intent().putExtra(OrderDetailActivity.ORDER_ID, orderId)
                .putExtra(OrderDetailActivity.ORDER_STATUS, status).putExtra(OrderDetailActivity.SHOW_WHICH_PAGE, last));
    }

    /** The progress tab's timeline of an order detail, once loaded. */
    protected ListView progress(OrderDetailActivity detail) {
        final ListView lv = fragment(detail, OrderProFragment.class).getView().findViewById(R.id.lv);
        // Returns only once the timeline has at least one row.
        waitFor(() -> rowCount(lv) > 0);
        return lv;
    }

    /** Taps the timeline button with this label. */
    protected static void tapAction(ListView timeline, String label) {
        for (int i = 0; i < rowCount(timeline); i++) {
            // Each timeline row has its own grid of buttons. A row whose grid has no adapter is
            // skipped.
            AdapterView<?> gv = row(timeline, i).findViewById(R.id.gv_btn);
            for (int j = 0; gv.getAdapter() != null && j < gv.getAdapter().getCount(); j++) {
                View b = gv.getAdapter().getView(j, null, gv).findViewById(R.id.btn);
                if (texts(b).trim().equals(label)) {
                    b.performClick();
                    return;
                }
            }
        }
        // Fails with the whole timeline text, so the labels that did show can be seen.
        fail("no button " + label + " in\n" + rows(timeline));
    }

    protected JsonObject order(String id) {
        // A linear scan of the server's orders by order_id. It throws when no order matches.
        for (JsonElement e : mServer.state().getAsJsonArray("orders")) {
            if (id.equals(e.getAsJsonObject().get("order_id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    protected String status(String id) {
        return order(id).get("order_status").getAsString();
    }

    protected static String started(Activity from) {
        // Pops the next start recorded on the activity and returns its class name.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

}
