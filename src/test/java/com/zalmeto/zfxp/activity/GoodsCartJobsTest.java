/*
 * Robolectric tests for the goods, cart, draft and booking jobs, each reached from the screen
 * where a person would start it. Tests sign in, seed the local cart through CartDBDao, or read and
 * change the JSON state behind mServer. They often launch activities from the intents the previous
 * screen recorded, then poll with waitFor until the screen matches. The helpers at the end are
 * shared with CartRulesTest. row and shows search laid-out list children, scrolling a ListView
 * until a row appears, and dialog idles the main looper before taking the latest dialog. putGoods
 * builds the three-line cart whose price, 633.45, several tests expect.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.AddressDBDao;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.entity.CartItemEntity;
import com.zalmeto.zfxp.fragment.GoodsFragment;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.solletor.common_util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The goods, cart, draft and booking jobs, each from the screen it starts on. */
@Config(qualifiers = "h2000dp")
public class GoodsCartJobsTest extends AppTest {

    @Test
    public void browseGoodsByCategoryTabsAndOpenTheCart() {
        GoodsActivity goods = openGoods();
        TabLayout tabs = goods.findViewById(R.id.tab_layout);
        assertEquals("水电工程", tabs.getTabAt(0).getText().toString());
        assertEquals("自定义项目", tabs.getTabAt(3).getText().toString());
        // 墙砖铺贴 is not among the goods of the first tab.
        assertFalse(shows(goodsList(goods, 0), "墙砖铺贴"));
        // With the goods gone, a pull to refresh empties the tab and its spinner stops.
        mServer.state().add("goods", new JsonArray());
        pullToRefresh(goods, 0);
        assertFalse(shows(goodsList(goods, 0), "PPR给水管安装"));
        tabs.getTabAt(3).select();
        // The custom tab still fills, since its items come from custom_goods rather than the
        // emptied goods.
        waitFor(() -> shows(goodsList(goods, 3), "垃圾清运"));

        goods.findViewById(R.id.btn_cart).performClick();
        Intent cart = nextStarted(goods);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // The cart is told it was opened from the goods screen.
        assertEquals(GoodsActivity.COME_FROM_GOODS, cart.getStringExtra(CartActivity.COME_FROM));
    }

    @Test
    public void searchGoodsByKeywordCategoryLevelsAndWorkerType() {
        GoodsActivity goods = openGoods();
        // A tap on 搜索 before the categories have come back opens nothing.
        GoodsActivity early;
        synchronized (mServer) {
            early = launch(GoodsActivity.class, new Intent());
            shadowOf(early).clickMenuItem(R.id.menu_search);
        }
        assertNull(shadowOf(early).getNextStartedActivity());
        shadowOf(goods).clickMenuItem(R.id.menu_search);
        GoodsSearchActivity search = launch(GoodsSearchActivity.class, nextStarted(goods));
        SearchView query = find(search.getWindow().getDecorView(), SearchView.class);
        ListView lv = search.findViewById(R.id.lv);
        // Submitting 排水 lists only the goods that match it.
        query.setQuery("排水", true);
        waitFor(() -> shows(lv, "PVC排水管安装"));
        assertFalse(shows(lv, "PPR给水管安装"));

        // The keyword is cleared, without submitting, before filtering by category.
        query.setQuery("", false);
        row(search.findViewById(R.id.gv_second_cate), "电路改造").findViewById(R.id.tv_name).performClick();
        row(search.findViewById(R.id.gv_third_cate), "强电").findViewById(R.id.tv_name).performClick();
        row(search.findViewById(R.id.gv_worker_model), "工长").performClick();
        // Second-level 电路改造, third-level 强电 and worker type 工长 together leave only 水电工长验收; even
        // 强电线路改造 drops out.
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> shows(lv, "水电工长验收"));
        assertFalse(shows(lv, "强电线路改造"));
        assertFalse(shows(lv, "PPR给水管安装"));

        // A keyword that matches nothing answers an empty page.
        query.setQuery("无此项目", true);
        waitFor(() -> texts(lv).contains("没有更多记录了"));
        assertFalse(shows(lv, "水电工长验收"));
    }

    @Test
    public void goodsDetailShowsDescriptionPriceAndProcess() {
        GoodsActivity goods = openGoods();
        row(goodsList(goods, 0), "PPR给水管安装").findViewById(R.id.btn_see_detail).performClick();
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, nextStarted(goods));

        String text = screenText(detail);
        // The detail text runs the name, then the price as 85.0, then the process steps one per
        // line.
        assertTrue(text, text.contains("项目名称：PPR给水管安装\n套餐价格：¥85.0"));
        assertTrue(text, text.contains("开槽\n布管\n热熔连接\n打压测试"));
        WebView web = detail.findViewById(R.id.wv);
        // The description reaches the WebView as HTML data loaded with a base URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("打压0.8MPa"));
    }

    @Test
    public void addGoodsToTheCartInADictionarySpaceCountsInTheBadge() {
        GoodsActivity goods = openGoods();
        ListView lv = goodsList(goods, 0);
        row(lv, "PPR给水管安装").findViewById(R.id.tv_edit_add).performClick();
        row(lv, "PPR给水管安装").findViewById(R.id.btn_add).performClick();
        AlertDialog space = dialog();
        // A space from the suggested list files the line under 客厅.
        choose(space.findViewById(R.id.lv_advice), "客厅");
        space.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        List<CartItemEntity> cart = CartDBDao.getInstance(app()).getCartList();
        assertEquals("客厅", cart.get(0).getPlace_name());
        CartItemEntity.GoodsItemsBean line = cart.get(0).getGoods_items().get(0);
        assertEquals("1", line.getGoods_id());
        assertEquals(2f, line.getGoods_num(), 0);
        // The added line carries the goods' main material, PPR管及管件.
        assertEquals("PPR管及管件", line.getMain_msg());
        TextView badge = goods.findViewById(R.id.tv_red_point);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge appears and counts the one line.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void createACustomItemThenEditAndDeleteOneFromTheCustomTab() {
        GoodsActivity goods = openGoods();
        ((TabLayout) goods.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ListView custom = goodsList(goods, 3);
        waitFor(() -> shows(custom, "旧墙铲除"));
        shadowOf(goods).clickMenuItem(R.id.menu_cus_goods);
        // The custom-goods menu opens the create screen.
        CreateGoodsActivity create = launch(CreateGoodsActivity.class, nextStarted(goods));
        // Name, price and unit are typed into the DigitalInputView fields.
        type(create, R.id.div_name, "墙面找平");
        type(create, R.id.div_price, "40");
        type(create, R.id.div_unit, "平方米");
        create.findViewById(R.id.btn_submit).performClick();
        waitFor(create::isFinishing);
        // The new item reaches the server at price 40 and then shows in the tab.
        assertEquals(40, customGoods("墙面找平").get("bas_price").getAsDouble(), 0);
        waitFor(() -> shows(custom, "墙面找平"));

        row(custom, "旧墙铲除").findViewById(R.id.ll_edit).performClick();
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.et_price)).setText("30");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edited price shows as 单价：¥30.0 followed by the unit, and the server stores 30.
        waitFor(() -> shows(custom, "单价：¥30.0平方米"));
        assertEquals(30, customGoods("旧墙铲除").get("bas_price").getAsDouble(), 0);

        row(custom, "垃圾清运").findViewById(R.id.ll_delete).performClick();
        // Delete asks first; only the confirm removes the item from the tab and from custom_goods.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(custom, "垃圾清运"));
        assertEquals(null, customGoods("垃圾清运"));
        // The two remaining items are deleted the same way, each only after its confirm.
        for (String name : new String[]{"旧墙铲除", "墙面找平"}) {
            row(custom, name).findViewById(R.id.ll_delete).performClick();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !shows(custom, name));
        }
    }

    @Test
    public void cartGroupsLinesBySpaceAndPricesEachEdit() {
        signIn();
        putGoods();
        CartActivity cart = launch(CartActivity.class, new Intent());
        TextView total = cart.findViewById(R.id.tv_total_price);
        // 170 + 95 + 350 = 615, plus the 5 % fee, less the 2 % platform share.
        waitFor(() -> total.getText().toString().equals("总计：¥633.45"));
        ListView lv = cart.findViewById(R.id.lv);
        // Group rows are found by their 空间： header. 客厅 holds PPR and 乳胶漆, while 墙砖 sits under 厨房.
        assertTrue(texts(row(lv, "空间：客厅")).contains("PPR给水管安装\n¥85.0\n"));
        assertTrue(texts(row(lv, "空间：客厅")).contains("乳胶漆墙面"));
        assertFalse(texts(row(lv, "空间：客厅")).contains("墙砖铺贴"));

        // 墙砖铺贴 goes from 1 to 2, making 710; with a 35.5 fee and a 14.2 share the total is 731.3.
        cartLine(lv, "墙砖铺贴").findViewById(R.id.tv_edit_add).performClick();
        waitFor(() -> total.getText().toString().equals("总计：¥731.3"));
        cartLine(lv, "墙砖铺贴").findViewById(R.id.tv_edit_num).performClick();
        AlertDialog num = dialog();
        ((EditText) num.findViewById(R.id.et_num)).setText(".");
        // A lone dot is refused with the quantity toast, and the dialog stays open.
        num.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确数量", ShadowToast.getTextOfLatestToast());
        assertTrue(num.isShowing());
        // Cancel leaves the quantity at 2.
        num.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Unselecting 乳胶漆墙面 (350) leaves 360; adding the 18 fee and taking off the 7.2 share gives
        // 370.8.
        cartLine(lv, "乳胶漆墙面").findViewById(R.id.cb_select).performClick();
        waitFor(() -> total.getText().toString().equals("总计：¥370.8"));
        // The count is of selected lines, not units: PPR at 2 and 墙砖 at 2 would make 4, yet it
        // reads 2.
        assertEquals("(2件)", ((TextView) cart.findViewById(R.id.tv_goods_num)).getText().toString());
        cartLine(lv, "墙砖铺贴").findViewById(R.id.tv_mark).performClick();
        AlertDialog memo = dialog();
        ((EditText) memo.findViewById(R.id.et_text)).setText("含找平");
        // The memo is saved on the cart line as its mark.
        memo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("含找平", line("墙砖铺贴").getMark());
        cartLine(lv, "墙砖铺贴").findViewById(R.id.tv_main_msg).performClick();
        ((EditText) dialog().findViewById(R.id.et_text)).setText("瓷砖胶");
        // dialog() returns the latest dialog both times, which is the one the tap just opened.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("瓷砖胶", line("墙砖铺贴").getMain_msg());
    }

    @Test
    public void pickTheBookedCustomerAndACoupon() {
        // Ten older bookings make a second page.
        for (int i = 11; i <= 20; i++) {
            // Each copy of order 1 gets its own id, name and add time.
            JsonObject booking = order("order_id", "1").deepCopy();
            booking.addProperty("order_id", String.valueOf(i));
            booking.addProperty("name", "客户" + i);
            booking.addProperty("add_time", "2024-04-" + i + " 09:00:00");
            mServer.state().getAsJsonArray("orders").add(booking);
        }
        signIn();
        putGoods();
        CartActivity cart = launch(CartActivity.class, new Intent());
        cart.findViewById(R.id.tv_click_select_cus).performClick();
        BookActivity book = launch(BookActivity.class, nextStarted(cart));
        ListView bookings = book.findViewById(R.id.lv);
        waitFor(() -> shows(bookings, "李女士"));
        // The added bookings come after the first page, so 客户11 is not listed yet.
        assertFalse(shows(bookings, "客户11"));
        // Selecting the last row and reporting an idle scroll copies reaching the bottom, which
        // loads the next page.
        bookings.setSelection(bookings.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(bookings).getOnScrollListener().onScrollStateChanged(bookings, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> shows(bookings, "客户11"));
        // Picking 李女士 closes the booking list, and the cart then shows her name.
        row(bookings, "李女士").findViewById(R.id.tv_6).performClick();
        assertTrue(book.isFinishing());

        TextView customer = cart.findViewById(R.id.tv_click_select_cus);
        waitFor(() -> customer.getText().toString().equals("李女士"));
        View useCoupon = cart.findViewById(R.id.tv_use_coupon);
        // The coupon button becomes visible once the customer is set.
        waitFor(() -> useCoupon.getVisibility() == View.VISIBLE);
        useCoupon.performClick();
        // Choosing the grid item showing 2 applies a 50.0 discount.
        choose(dialog().findViewById(R.id.gv), "2");
        TextView discount = cart.findViewById(R.id.tv_have_coupon);
        waitFor(() -> discount.getText().toString().equals("已优惠：￥50.0"));
        // 633.45 − 50 = 583.45, so the coupon comes off after the fee and share.
        assertEquals("总计：¥583.45", ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString());
    }

    @Test
    public void createABookingThatJoinsTheBookingsAsANewOrder() {
        signIn();
        // Paused at once, as leaving it does: its net-check Timer would refresh (so revoke) the token later.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // The region picker below needs provinces in AddressDBDao, and the wait ends once some are
        // there.
        waitFor(() -> AddressDBDao.getInstance(app()).getProvincesList().size() > 0);
        BookActivity book = launch(BookActivity.class, new Intent());
        ListView bookings = book.findViewById(R.id.lv);
        waitFor(() -> shows(bookings, "李女士"));
        shadowOf(book).clickMenuItem(R.id.menu_create);
        CreateBookOrderActivity create = launch(CreateBookOrderActivity.class, nextStarted(book));
        type(create, R.id.div_name, "钱先生");
        type(create, R.id.div_phone, "13911119999");
        type(create, R.id.div_address, "科技园1栋");
        create.findViewById(R.id.tv_select_address).performClick();
        // Province, city and district are picked in three dialogs, one after another.
        for (String region : new String[]{"广东省", "深圳市", "南山区"}) choose(dialog().getListView(), region);
        assertEquals("广东省深圳市南山区", ((TextView) create.findViewById(R.id.tv_select_address)).getText().toString());
        create.findViewById(R.id.btn_submit).performClick();

        waitFor(create::isFinishing);
        waitFor(() -> shows(bookings, "钱先生"));
        JsonObject order = order("name", "钱先生");
        // The new booking joins the server's orders at status 0, and its address joins the region
        // and the street.
        assertEquals("0", order.get("order_status").getAsString());
        assertEquals("广东省深圳市南山区科技园1栋", order.get("address").getAsString());
    }

    @Test
    public void saveADraftThenListSearchEditAndDeleteIt() {
        signIn();
        putGoods();
        // Order 2 of 李女士 is chosen and the cart priced before saving.
        CartActivity cart = openCartFor("2", "李女士");
        shadowOf(cart).clickMenuItem(R.id.menu_save);
        // Saving moves the three lines into order 2 as a draft and empties the local cart.
        waitFor(() -> "已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, CartDBDao.getInstance(app()).getCartList().size());
        assertEquals(3, order("order_id", "2").getAsJsonArray("draft").size());

        CgActivity drafts = launch(CgActivity.class, new Intent());
        ListView lv = drafts.findViewById(R.id.lv);
        waitFor(() -> shows(lv, "李女士") && shows(lv, "王先生"));
        // Searching 李 leaves only her draft.
        find(drafts.getWindow().getDecorView(), SearchView.class).setQuery("李", true);
        waitFor(() -> !shows(lv, "王先生") && shows(lv, "李女士"));
        // With the cart empty, editing opens the cart straight away, filled from the draft.
        row(lv, "李女士").findViewById(R.id.btn_edit).performClick();
        assertEquals(CartActivity.class.getName(), nextStarted(drafts).getComponent().getClassName());
        assertEquals(2f, line("PPR给水管安装").getGoods_num(), 0);
        assertEquals("客厅", CartDBDao.getInstance(app()).getCartList().get(0).getPlace_name());
        // Every restored line carries shop_id 1, so the distinct values join to just 1.
        assertEquals("1", DatabaseUtils.stringForQuery(CartDBDao.getInstance(app()).getDb(),
                "SELECT group_concat(DISTINCT shop_id) FROM cart_table", null));
        // The draft's order id is stored again as the chosen booking.
        assertEquals("2", SharePreferenceUtil.getValue(app(), "share_preference_select_order_id", ""));

        row(lv, "李女士").findViewById(R.id.btn_del).performClick();
        // Delete needs a confirm; the draft then leaves both the list and order 2.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !shows(lv, "李女士"));
        // The search now matches no draft: an empty page.
        waitFor(() -> texts(lv).contains("没有更多记录了"));
        assertFalse(order("order_id", "2").has("draft"));
    }

    @Test
    public void sendTheQuoteEmptiesTheCartAndOffersTheOrderAtStatus50() {
        signIn();
        putGoods();
        CartActivity cart = openCartFor("2", "李女士");
        // Send asks for confirmation first.
        cart.findViewById(R.id.tv_send_order).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));

        // The order moves to status 50 with 633.45 as its money. The cart then empties, and the
        // customer prompt returns.
        assertEquals("50", order("order_id", "2").get("order_status").getAsString());
        assertEquals("633.45", order("order_id", "2").get("order_money").getAsString());
        assertEquals(0, CartDBDao.getInstance(app()).getCartList().size());
        assertEquals("选择预约客户", ((TextView) cart.findViewById(R.id.tv_click_select_cus)).getText().toString());
        // A second dialog offers the order. Accepting opens its detail at status 50, with
        // SHOW_WHICH_PAGE set.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent detail = nextStarted(cart);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra(OrderDetailActivity.ORDER_ID));
        assertEquals("50", detail.getStringExtra(OrderDetailActivity.ORDER_STATUS));
        assertTrue(detail.getBooleanExtra(OrderDetailActivity.SHOW_WHICH_PAGE, false));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and opens the goods screen once its tabs and the first tab's goods are shown. */
    GoodsActivity openGoods() {
        signIn();
        GoodsActivity goods = launch(GoodsActivity.class, new Intent());
        // Four tabs mean the categories are in, and PPR给水管安装 means the first tab's goods are too.
        waitFor(() -> ((TabLayout) goods.findViewById(R.id.tab_layout)).getTabCount() == 4);
        waitFor(() -> shows(goodsList(goods, 0), "PPR给水管安装"));
        return goods;
    }

    /** The goods list of a tab's fragment. */
    static ListView goodsList(GoodsActivity goods, int tab) {
        ViewPager pager = goods.findViewById(R.id.viewpager);
        GoodsFragment fragment = (GoodsFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // Before a tab's fragment has a view, a new empty ListView stands in. shows() then answers
        // false and waitFor keeps polling instead of failing on null.
        return fragment.getView() == null ? new ListView(goods) : fragment.getView().findViewById(R.id.lv);
    }

    /** Pulls a tab's list to refresh, as a person does, and waits until its spinner stops. */
    void pullToRefresh(GoodsActivity goods, int tab) {
        ViewPager pager = goods.findViewById(R.id.viewpager);
        GoodsFragment fragment = (GoodsFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_container);
        // Raising the spinner first copies the gesture and lets the wait see the reload lower it.
        swipe.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Three cart lines in two spaces, put in as the goods screen's 加入 does. */
    void putGoods() {
        CartDBDao dao = CartDBDao.getInstance(app());
        // 85 × 2 + 95 × 1 + 35 × 10 = 615 before fee and share. PPR and 乳胶漆 share 客厅, while 墙砖
        // goes to 厨房.
        dao.addGoods("客厅", "1", "", "1", "PPR给水管安装", 85, 2, "米", "", "", "含开槽与封槽", "PPR管及管件");
        dao.addGoods("厨房", "1", "", "5", "墙砖铺贴", 95, 1, "平方米", "", "", "", "");
        dao.addGoods("客厅", "1", "", "9", "乳胶漆墙面", 35, 10, "平方米", "", "", "", "");
    }

    /** The cart with a booking already chosen in BookActivity (its stored order id). */
    CartActivity openCartFor(String orderId, String name) {
        // On launch, the cart reads the stored id as the chosen booking.
        SharePreferenceUtil.setValue(app(), "share_preference_select_order_id", orderId);
        CartActivity cart = launch(CartActivity.class, new Intent());
        TextView customer = cart.findViewById(R.id.tv_click_select_cus);
        waitFor(() -> customer.getText().toString().equals(name));
        // A total starting with 6 matches the putGoods cart (633.45), so this wait fits only that
        // cart.
        waitFor(() -> ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString().startsWith("总计：¥6"));
        return cart;
    }

    static CartItemEntity.GoodsItemsBean line(String name) {
        // Static, so the application comes from RuntimeEnvironment. Returns the first line with
        // that name in any space, or null.
        for (CartItemEntity group : CartDBDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getCartList()) {
            for (CartItemEntity.GoodsItemsBean bean : group.getGoods_items()) if (bean.getGoods_name().equals(name)) return bean;
        }
        return null;
    }

    JsonObject order(String field, String value) {
        // Returns the first order whose field equals the value, or null. Every order must have the
        // field: otherwise get returns null and getAsString throws.
        for (com.google.gson.JsonElement o : mServer.state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get(field).getAsString().equals(value)) return o.getAsJsonObject();
        }
        return null;
    }

    JsonObject customGoods(String name) {
        for (com.google.gson.JsonElement g : mServer.state().getAsJsonArray("custom_goods")) {
            if (g.getAsJsonObject().get("goods_name").getAsString().equals(name)) return g.getAsJsonObject();
        }
        return null;
    }

    /**
     * Types into the EditText held inside a DigitalInputView.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((DigitalInputView) activity.findViewById(id)).getEditText().setText(text);
    }

    static AlertDialog dialog() {
        // Idling runs the posted show, so the latest dialog is the one just opened.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The child of a list or grid whose texts contain the given text; a list is scrolled to find it. */
    static View row(ViewGroup list, String text) {
        // Laid-out children are tried first. Only a ListView is then scrolled, position by
        // position, rechecking after each move.
        View found = shown(list, text);
        for (int p = 0; found == null && list instanceof ListView && p < ((ListView) list).getCount(); p++) {
            ((ListView) list).setSelection(p);
            found = shown(list, text);
        }
        // The error lists every text shown, and shows() turns it into false.
        if (found == null) throw new AssertionError("no row with " + text + " in:\n" + texts(list));
        return found;
    }

    static boolean shows(ViewGroup list, String text) {
        try {
            return row(list, text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static View shown(ViewGroup list, String text) {
        // Pending main-looper work runs first, so the children reflect the latest data. Only
        // laid-out children are searched; the h2000dp screen both classes configure lays out more
        // of them.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** A cart line: the row of the goods inside its space's group. */
    static View cartLine(ListView cart, String name) {
        // First finds the space group row holding the name, then the matching row of that group's
        // inner list.
        return row(row(cart, name).findViewById(R.id.lv), name);
    }

    /** The first view of a type in a view tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the item of a list or grid that shows the given text. */
    static void choose(AdapterView<?> list, String text) {
        View item = row(list, text);
        // The position comes from the found view, so the click passes the adapter's matching
        // position and id; idling then runs what the click posted.
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
