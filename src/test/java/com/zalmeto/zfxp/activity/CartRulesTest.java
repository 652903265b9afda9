/*
 * Robolectric tests for the rules beneath the cart jobs. Each test drives a real screen against
 * the local cart database and the JSON state that mServer serves. A test signs in, seeds CartDBDao
 * or the server state, launches an activity and polls the UI with waitFor until it settles, so the
 * assertions read finished totals and lists. The list, dialog and cart-line helpers come from
 * GoodsCartJobsTest, so their behaviour applies here too: a ListView is scrolled to find a row,
 * and the main looper is idled before the latest dialog is read. Prices below are worked by hand
 * from the amounts put in.
 */
package com.zalmeto.zfxp.activity;

import static com.zalmeto.zfxp.activity.GoodsCartJobsTest.choose;
import static com.zalmeto.zfxp.activity.GoodsCartJobsTest.dialog;
import static com.zalmeto.zfxp.activity.GoodsCartJobsTest.goodsList;
import static com.zalmeto.zfxp.activity.GoodsCartJobsTest.row;
import static com.zalmeto.zfxp.activity.GoodsCartJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.entity.CartItemEntity;
import com.solletor.common_util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The rules the cart jobs rest on: lines and spaces, pricing, the fee bounds, spaces, bookings and paging. */
@Config(qualifiers = "h2000dp")
public class CartRulesTest extends AppTest {

    @Test
    public void theSameGoodsInASpaceAddUpSpacesKeepTheirOrderAndOnlySelectedLinesArePriced() {
        signIn();
        CartDBDao dao = CartDBDao.getInstance(app());
        // Goods 5 goes into 厨房 three times. The two entries with equal fields merge into one line
        // of 1 + 1.5 = 2.5. The entry that differs in the eleventh argument (加厚) keeps a line of
        // its own, so 厨房 ends up with two lines.
        dao.addGoods("厨房", "1", "", "5", "墙砖铺贴", 95, 1, "平方米", "", "", "", "");
        dao.addGoods("客厅", "1", "", "1", "PPR给水管安装", 85, 1, "米", "", "", "", "");
        dao.addGoods("厨房", "1", "", "5", "墙砖铺贴", 95, 1.5f, "平方米", "", "", "", "");
        dao.addGoods("厨房", "1", "", "5", "墙砖铺贴", 95, 1, "平方米", "", "", "加厚", "");
        // Groups come back by space, 厨房 before 客厅, in the order the spaces were first added.
        List<CartItemEntity> groups = dao.getCartList();
        assertEquals("厨房", groups.get(0).getPlace_name());
        assertEquals("客厅", groups.get(1).getPlace_name());
        assertEquals(2, groups.get(0).getGoods_items().size());
        assertEquals(2.5f, groups.get(0).getGoods_items().get(0).getGoods_num(), 0);

        CartActivity cart = launch(CartActivity.class, new Intent());
        TextView total = cart.findViewById(R.id.tv_total_price);
        // 95 × 3.5 + 85 = 417.5, + 20.88 fee (5 %) − 8.35 platform share (2 %).
        waitFor(() -> total.getText().toString().equals("总计：¥430.03"));
        assertEquals("平台补贴(2.00%)：- ¥8.35", ((TextView) cart.findViewById(R.id.tv_fee_detail)).getText().toString());
        ListView lv = cart.findViewById(R.id.lv);
        // The PPR line stands at 1, and a reduce there leaves it at 1 rather than removing or
        // zeroing it.
        GoodsCartJobsTest.cartLine(lv, "PPR给水管安装").findViewById(R.id.tv_edit_reduce).performClick();
        assertEquals(1f, GoodsCartJobsTest.line("PPR给水管安装").getGoods_num(), 0);

        // Every line is selected at this point, so the select-all box clears them all. Nothing is
        // priced, the total falls to 0.0 and the count reads 0.
        cart.findViewById(R.id.cb_select_all).performClick();
        waitFor(() -> total.getText().toString().equals("总计：¥0.0"));
        assertEquals("(0件)", ((TextView) cart.findViewById(R.id.tv_goods_num)).getText().toString());
        // With no booking chosen, sending the quote is refused with the choose-customer toast.
        cart.findViewById(R.id.tv_send_order).performClick();
        assertEquals("请选择预约客户", ShadowToast.getTextOfLatestToast());

        // Custom items all carry goods_id 0; each keeps its own line.
        dao.addGoods("阳台", "1", "", "0", "窗台石安装", 60, 1, "米", "", "", "", "");
        dao.addGoods("阳台", "1", "", "0", "门套线安装", 40, 1, "米", "", "", "", "");
        dao.addGoods("阳台", "1", "", "0", "窗台石安装", 60, 1, "米", "", "", "", "");
        // The two different names with goods_id 0 stay apart, while the repeated 窗台石安装 still
        // merges into one line of 1 + 1 = 2.
        assertEquals(1f, GoodsCartJobsTest.line("门套线安装").getGoods_num(), 0);
        assertEquals(2f, GoodsCartJobsTest.line("窗台石安装").getGoods_num(), 0);
    }

    @Test
    public void theManagementFeeTakesOnlyARatioWithinTheSettingsBounds() {
        signIn();
        // One line of 85 × 2 = 170, so the default 5.0% fee is 8.5.
        CartDBDao.getInstance(app()).addGoods("客厅", "1", "", "1", "PPR给水管安装", 85, 2, "米", "", "", "", "");
        CartActivity cart = launch(CartActivity.class, new Intent());
        TextView fee = cart.findViewById(R.id.tv_manager_fee);
        waitFor(() -> fee.getText().toString().equals("综合管理费(5.0%): ¥8.5"));
        fee.performClick();
        AlertDialog edit = dialog();
        // The dialog shows the bounds its input is checked against, 5.0 to 15.0.
        assertEquals("（范围：5.0% ~ 15.0% ）", ((TextView) edit.findViewById(R.id.tv_mark)).getText().toString());
        // 4.9 and 15.1 sit just outside each bound. Each is refused with the range toast, and the
        // dialog stays open for another try.
        for (String outside : new String[]{"4.9", "15.1"}) {
            ((EditText) edit.findViewById(R.id.et_ratio)).setText(outside);
            edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("请输入规定范围内的比例", ShadowToast.getTextOfLatestToast());
            assertTrue(edit.isShowing());
        }
        ((EditText) edit.findViewById(R.id.et_ratio)).setText(".");
        // A lone dot is not a number, so it gets the separate wrong-amount toast rather than the
        // range one.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确费用", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_ratio)).setText("15");
        // 15 equals the upper bound and is accepted, so the bound is inclusive and the dialog
        // closes.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(edit.isShowing());
        // 170 × 15% = 25.5.
        waitFor(() -> fee.getText().toString().equals("综合管理费(15.0%): ¥25.5"));
        // 170 + 25.5 − 3.4 = 192.1, where 3.4 is the 2% platform share of 170; the share does not
        // follow the fee ratio.
        assertEquals("总计：¥192.1", ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString());

        // A kept ratio that the bounds no longer allow falls back to the minimum.
        SharePreferenceUtil.setValue(app(), "ACTION_MANAGER_RATIO", "20");
        CartActivity again = launch(CartActivity.class, new Intent());
        TextView fee2 = again.findViewById(R.id.tv_manager_fee);
        // The kept 20 is above 15.0, so the reopened cart shows 5.0% and 170 × 5% = 8.5 again.
        waitFor(() -> fee2.getText().toString().equals("综合管理费(5.0%): ¥8.5"));
    }

    @Test
    public void aCustomSpaceNameIsKeptForNextTimeAndNoSpaceFilesUnderUnsorted() {
        signIn();
        GoodsActivity goods = launch(GoodsActivity.class, new Intent());
        // Four tabs mean the categories have loaded, so the first tab's list can fill.
        waitFor(() -> ((TabLayout) goods.findViewById(R.id.tab_layout)).getTabCount() == 4);
        ListView lv = goodsList(goods, 0);
        waitFor(() -> shows(lv, "PPR给水管安装"));
        row(lv, "PPR给水管安装").findViewById(R.id.btn_add).performClick();
        AlertDialog space = dialog();
        // Confirming with no space picked keeps the dialog open and asks for one.
        space.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请选择一个空间", ShadowToast.getTextOfLatestToast());
        // The custom choice with an empty name is refused too.
        choose(space.findViewById(R.id.lv_advice), "自定义");
        space.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) space.findViewById(R.id.et_cus_place)).setText("储物间");
        space.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A named custom space closes the dialog and files the line under 储物间.
        assertFalse(space.isShowing());

        row(lv, "PPR给水管安装").findViewById(R.id.btn_add).performClick();
        AlertDialog next = dialog();
        // On the next add, the recent list offers the name kept from before, and choosing it fills
        // the name field.
        choose(next.findViewById(R.id.lv_advice), "自定义");
        choose(next.findViewById(R.id.lv_recent), "储物间");
        assertEquals("储物间", ((EditText) next.findViewById(R.id.et_cus_place)).getText().toString());
        // The negative button adds the line with no space. It lands in a group named 未分类, listed
        // after 储物间.
        next.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> CartDBDao.getInstance(app()).getCartList().size() == 2);

        List<CartItemEntity> groups = CartDBDao.getInstance(app()).getCartList();
        assertEquals("储物间", groups.get(0).getPlace_name());
        assertEquals("未分类", groups.get(1).getPlace_name());
        // Both lines are the same goods, but different spaces keep them apart, so the badge reads
        // 2.
        assertEquals("2", ((TextView) goods.findViewById(R.id.tv_red_point)).getText().toString());
    }

    @Test
    public void aBookingWithItsCouponFixedLocksTheCouponAndOneNoLongerOpenIsDropped() {
        signIn();
        CartDBDao.getInstance(app()).addGoods("客厅", "1", "", "1", "PPR给水管安装", 85, 2, "米", "", "", "", "");
        // Stored order id 10 stands for a booking chosen earlier. On launch the cart loads it,
        // names the customer, marks the coupon as used and disables the coupon button.
        SharePreferenceUtil.setValue(app(), "share_preference_select_order_id", "10");
        CartActivity cart = launch(CartActivity.class, new Intent());
        TextView coupon = cart.findViewById(R.id.tv_use_coupon);
        waitFor(() -> coupon.getText().toString().equals("已使用优惠券"));
        assertEquals("陈先生", ((TextView) cart.findViewById(R.id.tv_click_select_cus)).getText().toString());
        assertFalse(coupon.isEnabled());

        // Order 4 has been quoted already, so order.book.info refuses it.
        SharePreferenceUtil.setValue(app(), "share_preference_select_order_id", "4");
        // On launch the cart reads the stored id 4. Once that booking is refused, the cart empties
        // the stored id and shows the prompt again.
        CartActivity other = launch(CartActivity.class, new Intent());
        // The wait ends when the stored id has been emptied; the default "x" is not empty, so an
        // absent key does not end it.
        waitFor(() -> SharePreferenceUtil.getValue(app(), "share_preference_select_order_id", "x").isEmpty());
        assertEquals("选择预约客户", ((TextView) other.findViewById(R.id.tv_click_select_cus)).getText().toString());
    }

    @Test
    public void editingADraftAsksBeforeItReplacesANonEmptyCart() {
        signIn();
        CartDBDao dao = CartDBDao.getInstance(app());
        // The cart already holds a line before the draft is opened, so editing has to ask first.
        dao.addGoods("客厅", "1", "", "1", "PPR给水管安装", 85, 2, "米", "", "", "", "");
        CgActivity drafts = launch(CgActivity.class, new Intent());
        ListView lv = drafts.findViewById(R.id.lv);
        waitFor(() -> shows(lv, "王先生"));
        row(lv, "王先生").findViewById(R.id.btn_edit).performClick();
        // Declining leaves the cart as it was and starts no activity.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("PPR给水管安装", dao.getCartList().get(0).getGoods_items().get(0).getGoods_name());
        assertNull(shadowOf(drafts).getNextStartedActivity());

        row(lv, "王先生").findViewById(R.id.btn_edit).performClick();
        // Accepting fills the cart from the draft of 王先生 and opens the cart screen. The first
        // group is then 卫生间 with three lines, and 墙砖铺贴 stands at 20.5.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted(drafts).getComponent().getClassName());
        assertEquals("卫生间", dao.getCartList().get(0).getPlace_name());
        assertEquals(3, dao.getCartList().get(0).getGoods_items().size());
        assertEquals(20.5f, GoodsCartJobsTest.line("墙砖铺贴").getGoods_num(), 0);
    }

    @Test
    public void theCustomTabLoadsItsNextPageAtTheBottomAndReloadsWithoutDuplicates() throws Exception {
        // Ten copies of the first custom goods entry get ids and sort orders 3 to 12 and names 项目3
        // to 项目12. This makes the custom tab long enough to need a second page.
        JsonArray custom = mServer.state().getAsJsonArray("custom_goods");
        for (int i = 3; i <= 12; i++) {
            JsonObject g = custom.get(0).getAsJsonObject().deepCopy();
            g.addProperty("custom_goods_id", String.valueOf(i));
            g.addProperty("sort_order", String.valueOf(i));
            g.addProperty("goods_name", "项目" + i);
            custom.add(g);
        }
        signIn();
        GoodsActivity goods = launch(GoodsActivity.class, new Intent());
        waitFor(() -> ((TabLayout) goods.findViewById(R.id.tab_layout)).getTabCount() == 4);
        ((TabLayout) goods.findViewById(R.id.tab_layout)).getTabAt(3).select();
        // The first load leaves the list at 11 rows, without 项目12.
        waitFor(() -> goodsList(goods, 3).getCount() == 11);
        ListView lv = goodsList(goods, 3);
        assertFalse(shows(lv, "项目12"));

        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll listener sits in a private AbsListView field. It is read by reflection so an
        // idle scroll state can be reported after the last row is selected, as when a scroll stops
        // at the bottom.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page brings the list to 13 rows, now including 项目12.
        waitFor(() -> lv.getCount() == 13);
        assertTrue(shows(lv, "项目12"));

        // A refresh broadcast reloads from the first page, so the count returns to 11 rather than
        // the rows being added again.
        android.support.v4.content.LocalBroadcastManager.getInstance(app())
                .sendBroadcast(new Intent("INTENT_REFRESH_CUS_GOODS_LIST"));
        waitFor(() -> lv.getCount() == 11);
    }
}
