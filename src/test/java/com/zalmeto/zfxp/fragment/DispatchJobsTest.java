/*
 * Drives Home's dispatch tab. There, SendFragment shows a TabLayout of four SendListFragments,
 * each tagged with its tab index in ARG and fed from the fake server's shop_orders. openSendTab
 * signs in, selects the bottom tab, keeps the fragment and waits for the first list. The helpers
 * then read tab titles, list text and rows, and press buttons of the latest dialog. After each
 * action the tests check both the counts in the tab titles and order_status in the server's state.
 */
package com.zalmeto.zfxp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.PicReviewActivity;
import com.zalmeto.zfxp.activity.SendDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dispatch (派单) jobs: the centre's tabs and lists, accepting and closing orders, the detail screen. */
@Config(qualifiers = "w400dp-h1600dp")
public class DispatchJobsTest extends AppTest {

    /**
     * Set by openSendTab; helpers that read mSend throw NullPointerException in a test that has
     * not called it.
     */
    private HomeActivity mHome;
    private SendFragment mSend;

    /** Signs in and opens Home's 派单 tab. */
    private void openSendTab() {
        signIn();
        mHome = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) mHome.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // SendFragment is found among Home's fragments by type; if there were several, the last
        // one would win.
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (f instanceof SendFragment) mSend = (SendFragment) f;
        }
        waitFor(() -> title(0).equals("未确认(2)") && listText(0).contains("韩先生"));
    }

    private String title(int tab) {
        return String.valueOf(((TabLayout) mSend.getView().findViewById(R.id.tab_layout)).getTabAt(tab).getText());
    }

    private void showTab(int tab) {
        ((TabLayout) mSend.getView().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idling lets the tab switch, and any child fragment it creates, run before lists are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SendListFragment list(int tab) {
        for (Fragment f : mSend.getChildFragmentManager().getFragments()) {
            // Child fragments exist only for tabs already shown; an unshown tab returns null,
            // which listText turns into an empty string so that waitFor can keep polling.
            if (String.valueOf(tab).equals(f.getArguments().getString(SendListFragment.ARG))) return (SendListFragment) f;
        }
        return null;
    }

    private String listText(int tab) {
        return list(tab) == null ? "" : texts(list(tab).getView());
    }

    /** The row of a tab's list showing the given text. */
    private View row(int tab, String text) {
        ListView lv = list(tab).getView().findViewById(R.id.lv);
        // Only rows currently laid out are searched, which is why the class uses a tall screen
        // that keeps each seeded row on screen.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        }
        throw new AssertionError(text + " not in tab " + tab);
    }

    /** Presses a button of the dialog shown last; its listener runs on the main looper. */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work posted by the click listener before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status(String id) {
        return order(id).get("order_status").getAsString();
    }

    private JsonObject order(String id) {
        // Finds a server order by shop_order_id compared as a string; an unknown id returns null.
        for (JsonElement e : mServer.state().getAsJsonArray("shop_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(o.get("shop_order_id").getAsString())) return o;
        }
        return null;
    }

    @Test
    public void dispatchCentreShowsCountsInTabsAndEachTabsOrders() {
        openSendTab();
        assertEquals("已确认(2)", title(1));
        assertEquals("已成交(1)", title(2));
        assertEquals("未成交(1)", title(3));
        String unconfirmed = listText(0);
        // The two unconfirmed orders appear in a fixed order in the list.
        assertTrue(unconfirmed.indexOf("韩先生") < unconfirmed.indexOf("杨女士"));
        assertTrue(unconfirmed.contains("订单编号：PD202406100001") && unconfirmed.contains("立即接单"));
        row(0, "韩先生").findViewById(R.id.tv_phone).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Tapping the phone number shows a confirm dialog; its positive button starts an intent
        // whose data is a tel: URI.
        assertEquals("tel:13922220001", nextStarted(mHome).getDataString());
        // A row that showed a confirmed order, reused for an unconfirmed one, offers only 立即接单.
        showTab(1);
        waitFor(() -> listText(1).contains("朱先生"));
        ListView lv = list(0).getView().findViewById(R.id.lv);
        // Passing a row from the confirmed tab as convertView forces the unconfirmed adapter down
        // its reuse path, which must hide the second button that the confirmed layout showed.
        View reused = lv.getAdapter().getView(0, row(1, "朱先生"), lv);
        assertEquals(View.GONE, reused.findViewById(R.id.btn_2).getVisibility());
        showTab(3);
        waitFor(() -> listText(3).contains("何女士"));
        assertFalse(listText(3).contains("韩先生") || listText(3).contains("立即接单") || listText(3).contains("已成交\n"));
    }

    @Test
    public void acceptingAnOrderMovesItToTheConfirmedTab() {
        openSendTab();
        row(0, "韩先生").findViewById(R.id.btn_1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting moves one order: 未确认 drops from 2 to 1 and 已确认 grows from 2 to 3, while order
        // 1's status becomes "1".
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && title(0).equals("未确认(1)"));
        assertEquals("1", status("1"));
        assertEquals("已确认(3)", title(1));
        waitFor(() -> !listText(0).contains("韩先生") && listText(1).contains("韩先生"));
    }

    @Test
    public void closingAConfirmedOrderAsDoneOrNotDoneNeedsAReasonForNotDone() {
        openSendTab();
        showTab(1);
        waitFor(() -> listText(1).contains("朱先生"));
        row(1, "朱先生").findViewById(R.id.btn_1).performClick();
        // The negative button cancels, so the order stays confirmed with status "1".
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", status("3"));
        row(1, "朱先生").findViewById(R.id.btn_1).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button marks the order done: its status becomes "2", the 已成交 count rises to
        // 2, and the next confirmed order shows in its place.
        waitFor(() -> title(2).equals("已成交(2)") && listText(1).contains("秦女士") && !listText(1).contains("朱先生"));
        assertEquals("2", status("3"));

        row(1, "秦女士").findViewById(R.id.btn_2).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK with no reason picked only shows a toast; the server's status is unchanged.
        assertEquals("请选择未成交的原因", ShadowToast.getTextOfLatestToast());
        assertEquals("1", status("4"));
        row(1, "秦女士").findViewById(R.id.btn_2).performClick();
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the reason list is sent as its text and stored in the order's reason field,
        // and the status becomes "3".
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> title(3).equals("未成交(2)") && title(1).equals("已确认(0)"));
        assertEquals("3", status("4"));
        assertEquals("订单客户信息虚假", order("4").get("reason").getAsString());
        showTab(3);
        waitFor(() -> listText(3).contains("秦女士"));

        // The next order's dialog starts afresh: the reason tapped for 秦女士 is not sent for it.
        JsonObject next = order("3").deepCopy();
        // deepCopy keeps the new order's JSON separate from order 3's, so changing its id, client
        // and status leaves order 3 as it was.
        next.addProperty("shop_order_id", "9");
        next.addProperty("client_name", "冯先生");
        next.addProperty("order_status", "1");
        mServer.state().getAsJsonArray("shop_orders").add(next);
        showTab(1);
        // onRefresh reloads the tab so that the added order appears.
        list(1).onRefresh();
        waitFor(() -> listText(1).contains("冯先生"));
        row(1, "冯先生").findViewById(R.id.btn_2).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请选择未成交的原因", ShadowToast.getTextOfLatestToast());
        // Without a fresh pick the dialog refuses again, showing that the earlier selection was
        // not carried over.
        assertEquals("1", status("9"));
    }

    @Test
    public void detailShowsTheOrderItsPicturesAndConfirmsANewOrder() {
        openSendTab();
        ListView lv = list(0).getView().findViewById(R.id.lv);
        // Clicking the list item starts SendDetailActivity with the order's id as a string extra;
        // the test launches it itself.
        lv.performItemClick(row(0, "韩先生"), 0, 0);
        Intent next = nextStarted(mHome);
        assertEquals("1", next.getStringExtra(SendDetailActivity.ORDER_ID));
        final SendDetailActivity detail = launch(SendDetailActivity.class, next);
        waitFor(() -> screenText(detail).contains("厨房水管漏水"));
        String text = screenText(detail);
        assertTrue(text.contains("水管维修") && text.contains("未确认") && text.contains("韩先生") && text.contains("南海大道1号"));

        GridView pics = detail.findViewById(R.id.gv);
        pics.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        // Tapping the first picture starts PicReviewActivity with the detail's picture URLs.
        Intent review = nextStarted(detail);
        assertEquals(PicReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("http://api.service.example/img/leak.png",
                review.getStringArrayListExtra(PicReviewActivity.INTENT_PIC_LIST).get(0));

        View confirm = detail.findViewById(R.id.btn_confirm_order);
        confirm.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the button is hidden and the still-open Home list updates too, as the
        // wait on its tab count shows.
        waitFor(() -> confirm.getVisibility() == View.GONE);
        assertTrue(screenText(detail).contains("已确认"));
        assertEquals("1", status("1"));
        waitFor(() -> title(0).equals("未确认(1)") && !listText(0).contains("韩先生"));
    }

    @Test
    public void detailOfAConfirmedOrderHasNoConfirmButtonNorEmptySections() {
        signIn();
        // The detail is opened directly, with no Home behind it; order 3 is already confirmed.
        final SendDetailActivity detail = launch(SendDetailActivity.class,
                new Intent().putExtra(SendDetailActivity.ORDER_ID, "3"));
        waitFor(() -> screenText(detail).contains("朱先生"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm_order).getVisibility());
        // The card layout is hidden for this order, so no empty section is left on the screen.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_card_layout).getVisibility());
        assertTrue(screenText(detail).contains("新房装修"));
    }
}
