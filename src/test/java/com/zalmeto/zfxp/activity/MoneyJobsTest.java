/*
 * Tests the money screens against the fake server: the balance overview with its paged income
 * list, the bank account form, withdrawal with an SMS code, the withdrawal password, and both the
 * balance and offline recharges. Each test signs in and reaches its screen by clicking through
 * from the Mine tab or the balance screen. The helper open checks each started intent's class
 * before launching it. Fields are filled through the EditText inside each DigitalInputView, and
 * results are checked both on screen and in mServer's JSON state. waitForText wraps waitFor so
 * that a failure names the missing parts and the full text shown at that moment.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.fragment.CzRecordFragment;
import com.zalmeto.zfxp.fragment.IncomeRecordFragment;
import com.zalmeto.zfxp.fragment.WithDrawRecordFragment;
import com.zalmeto.zfxp.ui.view.DigitalInputView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/** The money jobs: balance, bank account, withdrawal, withdrawal password and the two recharges. */
public class MoneyJobsTest extends AppTest {
    /**
     * The signed-in phone, shown masked as 138****0001. The fake server keeps SMS codes under it,
     * keyed by purpose: "withdraw" or "recharge".
     */
    private static final String PHONE = "13800000001";

    /**
     * The h1200dp qualifier gives a screen 1200dp tall, so more list rows fit when it lays out.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void balanceOverviewShowsBalancesBankTipAndPagedIncome() throws Exception {
        JsonArray incomes = mServer.state().getAsJsonArray("incomes");
        // Adds ten copies of income 7, with add_time seconds 0 to 9. The server then holds 22
        // records, which is two full pages of 10 and a third page of 2.
        for (int i = 0; i < 10; i++) {
            JsonObject older = incomes.get(7).getAsJsonObject().deepCopy();
            older.addProperty("add_time", "2024-05-01 10:00:0" + i);
            incomes.add(older);
        }
        AccountMoneyActivity money = fromMine(R.id.dci_account, AccountMoneyActivity.class);
        ListView lv = money.findViewById(R.id.lv);
        waitForText(money, "¥8600.00", "¥1200.00", "中国工商银行", "(提现申请提交后1-3个工作日内到账)");
        // The first page has 10 rows plus the footer.
        waitFor(() -> lv.getAdapter().getCount() == 10 + 1);
        scrollToEnd(lv);
        // Stopping at the end again before page 2 has come back asks for no further page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> lv.getAdapter().getCount() == 20 + 1);
        // Gives a second page request time to come back and land, so the exact count check that
        // follows proves none was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20 + 1, lv.getAdapter().getCount());
        assertTrue(rows(lv).contains("订单ZF202405020008全款\n维修服务"));
        scrollToEnd(lv);
        // The third page adds the last 2 records: 20 + 2 rows plus the footer.
        waitFor(() -> lv.getAdapter().getCount() == 22 + 1);

        // With the records gone, a pull to refresh gets an empty page and stops spinning.
        mServer.state().add("incomes", new JsonArray());
        SwipeRefreshLayout swipe = money.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        money.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // Only the footer is left once the refresh replaces the 22 rows.
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void bankAccountDetailsAreSavedOnlyWhenComplete() {
        AccountSettingActivity setting = fromMine(R.id.dci_ac_setting, AccountSettingActivity.class);
        waitForText(setting, "审核通过", "陈志远", "请填写真实的开户信息\n审核通过后才能提现");
        // An empty bank name makes the form incomplete, so submitting shows a toast and the screen
        // stays open.
        input(setting, R.id.div_bank_name).setText("");
        setting.findViewById(R.id.btn_submit).performClick();
        assertEquals(setting.getString(R.string.input_can_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());

        input(setting, R.id.div_bank_name).setText("中国建设银行");
        input(setting, R.id.div_bank_num).setText("6217000000000000001");
        setting.findViewById(R.id.btn_submit).performClick();
        waitFor(setting::isFinishing);
        assertEquals("资金账户已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject bank = mServer.state().getAsJsonObject("bank");
        assertEquals("中国建设银行", bank.get("bank_name").getAsString());
        assertEquals("6217000000000000001", bank.get("bank_card").getAsString());
        // After a change the account goes back to review status "2".
        // withdrawalNeedsAnApprovedBankAccount shows that this value sends withdrawal back to the
        // account screen.
        assertEquals("2", bank.get("review_status").getAsString());
    }

    @Test
    public void withdrawLowersTheBalanceAndAddsARecord() {
        AccountMoneyActivity money = moneyScreen();
        WithDrawActivity withdraw = open(money, R.id.ll_with_draw, WithDrawActivity.class);
        waitForText(withdraw, "中国工商银行", "当前可提现余额：¥8600.00", "已绑定手机号码:138****0001", "单笔提现金额不能超过可提现余额");
        withdraw.findViewById(R.id.btn_get_ver_code).performClick();
        // The code is read back from the fake server, since no SMS is received.
        waitFor(() -> mServer.smsCode(PHONE, "withdraw") != null);
        input(withdraw, R.id.div_with_draw_money).setText("600");
        ((EditText) withdraw.findViewById(R.id.et_with_draw_mark)).setText("六月提现");
        ((EditText) withdraw.findViewById(R.id.et_ver_code)).setText(mServer.smsCode(PHONE, "withdraw"));
        withdraw.findViewById(R.id.btn_submit).performClick();
        // Success shows the empty layout in place of the form. The balance then drops from 8600.00
        // to 8000.00 after 600 is withdrawn.
        waitFor(() -> withdraw.findViewById(R.id.ll_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("8000.00", mServer.state().getAsJsonObject("money").get("amount").getAsString());
        // The balance screen is still open underneath and shows the new balance too.
        waitForText(money, "¥8000.00");

        withdraw.findViewById(R.id.btn_return).performClick();
        assertTrue(withdraw.isFinishing());
        WithDrawActivity again = open(money, R.id.ll_with_draw, WithDrawActivity.class);
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ListView records = list(again, WithDrawRecordFragment.class);
        waitForText(() -> rows(records), "¥600.00", "审核中", "¥1000.00");
    }

    @Test
    public void withdrawalNeedsAnApprovedBankAccount() {
        // Status "2" is not approved, so the click redirects instead of opening withdrawal.
        mServer.state().getAsJsonObject("bank").addProperty("review_status", "2");
        AccountMoneyActivity money = moneyScreen();
        money.findViewById(R.id.ll_with_draw).performClick();
        assertEquals(AccountSettingActivity.class.getName(), nextStarted(money).getComponent().getClassName());
        assertEquals("请先完善银行信息", ShadowToast.getTextOfLatestToast());
        // The balance screen finishes as it redirects, leaving the account screen in its place.
        assertTrue(money.isFinishing());
    }

    @Test
    public void withdrawalRefusesAWrongCodeAndAnAmountAboveTheBalance() {
        signIn();
        WithDrawActivity withdraw = launch(WithDrawActivity.class, new Intent());
        waitForText(withdraw, "已绑定手机号码:138****0001", "中国工商银行");
        withdraw.findViewById(R.id.btn_get_ver_code).performClick();
        waitFor(() -> mServer.smsCode(PHONE, "withdraw") != null);
        String code = mServer.smsCode(PHONE, "withdraw");

        input(withdraw, R.id.div_with_draw_money).setText("100");
        ((EditText) withdraw.findViewById(R.id.et_ver_code)).setText(code + "1");
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitForToast("验证码错误");

        // One cent above the 8600.00 balance.
        input(withdraw, R.id.div_with_draw_money).setText("8600.01");
        ((EditText) withdraw.findViewById(R.id.et_ver_code)).setText(code);
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitForToast("提现金额超过可提现余额");
        // Neither refused attempt changed the balance or added to the three withdrawal records,
        // and the success layout stayed hidden.
        assertEquals("8600.00", mServer.state().getAsJsonObject("money").get("amount").getAsString());
        assertEquals(3, mServer.state().getAsJsonArray("withdrawals").size());
        assertEquals(View.GONE, withdraw.findViewById(R.id.ll_empty_layout).getVisibility());
    }

    @Test
    public void setWithdrawPasswordFromTheWithdrawScreen() {
        signIn();
        WithDrawActivity withdraw = launch(WithDrawActivity.class, new Intent());
        waitForText(withdraw, "已绑定手机号码:138****0001");
        SetWithDrawPswActivity psw = open(withdraw, R.id.tv_set_withdraw_psw, SetWithDrawPswActivity.class);
        // On this screen the view with id div_bank_name requests the code, div_name takes the new
        // password, and div_id_card_num takes the code.
        psw.findViewById(R.id.div_bank_name).performClick();
        waitFor(() -> mServer.smsCode(PHONE, "withdraw") != null);
        input(psw, R.id.div_name).setText("654321");
        ((EditText) psw.findViewById(R.id.div_id_card_num)).setText(mServer.smsCode(PHONE, "withdraw"));
        psw.findViewById(R.id.btn_submit).performClick();
        waitFor(psw::isFinishing);
        // The server stores the password as given.
        assertEquals("654321", mServer.state().getAsJsonObject("money").get("withdraw_pwd").getAsString());
    }

    @Test
    public void accountRechargeMovesBalanceToTheMaterialAccount() {
        AccountMoneyActivity money = moneyScreen();
        OffLineCzhangActivity recharge = open(money, R.id.tv_chongz, OffLineCzhangActivity.class);
        ListView records = list(recharge, CzRecordFragment.class);
        waitForText(() -> rows(records), "账户充值", "银行卡转账", "后台操作");
        waitForText(() -> rows(list(recharge, IncomeRecordFragment.class)), "订单ZF202405200005首付款");
        // Reads the screen's private mPhone field by reflection, and requests a code only once the
        // field is set.
        waitFor(() -> field(recharge, "mPhone") != null);
        recharge.findViewById(R.id.btn_get_ver_code).performClick();
        waitFor(() -> mServer.smsCode(PHONE, "recharge") != null);
        input(recharge, R.id.div_cz_money).setText("500");
        ((EditText) recharge.findViewById(R.id.et_mark)).setText("转入材料款");
        ((EditText) recharge.findViewById(R.id.et_ver_code)).setText(mServer.smsCode(PHONE, "recharge"));
        recharge.findViewById(R.id.btn_submit).performClick();
        waitForToast("充值成功");
        JsonObject state = mServer.state().getAsJsonObject("money");
        // The 500 leaves the balance (8600.00 − 500 = 8100.00) and goes into the material account
        // (1200.00 + 500 = 1700.00).
        assertEquals("8100.00", state.get("amount").getAsString());
        assertEquals("1700.00", state.get("mat_amount").getAsString());
        waitForText(() -> rows(records), "¥500.00");
        waitForText(money, "¥8100.00", "¥1700.00");

        // With no records left, a pull to refresh empties each list and its spinner stops.
        mServer.state().add("mataccount", new JsonArray());
        mServer.state().add("incomes", new JsonArray());
        // Both record tabs of the recharge screen are refreshed in turn, after the server lists
        // for each have been emptied.
        for (Class<? extends Fragment> tab : Arrays.<Class<? extends Fragment>>asList(CzRecordFragment.class, IncomeRecordFragment.class)) {
            pullToRefresh(recharge, tab);
            // Each list then holds only its footer's text.
            assertEquals("没有更多记录了\n", rows(list(recharge, tab)));
        }
    }

    @Test
    public void offlineRechargeUploadsTheReceiptAndAddsARecord() throws Exception {
        AccountMoneyActivity money = moneyScreen();
        OffLineCzhiActivity offline = open(money, R.id.btn_down_line_pay, OffLineCzhiActivity.class);
        waitForText(offline, "开户名：深圳市装修服务平台有限公司", "账号：7559 0012 3456 789");
        // Granted up front, so the click on the card goes straight to the picker.
        shadowOf(offline.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offline.findViewById(R.id.iv_card_1).performClick();
        // The click asks for content with request code 1014, and the test answers that same
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(offline).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(1014, pick.requestCode);
        // Answers the picker with a real JPEG file, so the screen has an image it can read.
        shadowOf(offline).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        // The form is the activity's first fragment. Its mCard1Path is set once the picked image
        // has been handled.
        Fragment form = offline.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> field(form, "mCard1Path") != null);

        input(offline, R.id.div_bank_num).setText("6222020200001234567");
        input(offline, R.id.div_cz_money).setText("3000");
        ((EditText) offline.findViewById(R.id.et_mark)).setText("六月材料款");
        offline.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> offline.findViewById(R.id.ll_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("信息已提交", ShadowToast.getTextOfLatestToast());
        JsonArray log = mServer.state().getAsJsonArray("mataccount");
        // The server's newest material account record stores, as pay_pic, the path the form held.
        assertEquals(field(form, "mCard1Path"), log.get(log.size() - 1).getAsJsonObject().get("pay_pic").getAsString());

        offline.findViewById(R.id.btn_return).performClick();
        OffLineCzhangActivity records = open(money, R.id.tv_chongz, OffLineCzhangActivity.class);
        // A fresh records screen lists the offline transfer of 3000 under review.
        waitForText(() -> rows(list(records, CzRecordFragment.class)), "银行卡转账", "¥3000.00", "审核中");
    }

    /** Signs in, opens the Mine tab, clicks one of its entries and starts the screen it asks for. */
    private <T extends Activity> T fromMine(int entry, Class<T> type) {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // The Mine tab's views exist only after the tab switch has run, so the click waits for the
        // entry.
        waitFor(() -> home.findViewById(entry) != null);
        return open(home, entry, type);
    }

    private AccountMoneyActivity moneyScreen() {
        signIn();
        AccountMoneyActivity money = launch(AccountMoneyActivity.class, new Intent());
        // The bank name shows once the screen's data has loaded, so callers click only after that.
        waitForText(money, "中国工商银行");
        return money;
    }

    /** Clicks a view of a screen and starts the screen it asks for. */
    private <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        Intent next = nextStarted(from);
        // Fails at once with the class names if the click started some other screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private EditText input(Activity activity, int id) {
        // Casts the view and returns its inner EditText, so text set on it reaches what the view
        // submits.
        return ((DigitalInputView) activity.findViewById(id)).getEditText();
    }

    private void waitForText(Activity activity, String... parts) {
        waitForText(() -> screenText(activity), parts);
    }

    /**
     * The condition holds when every part appears somewhere in the text; with no parts, it holds
     * at once.
     */
    private void waitForText(Supplier<String> shown, String... parts) {
        try {
            waitFor(() -> {
                String text = shown.get();
                for (String part : parts) {
                    if (!text.contains(part)) return false;
                }
                return true;
            });
        } catch (AssertionError e) {
            // Only the AssertionError from waitFor is caught. The new error reports the parts and
            // the text shown at the moment of failure.
            throw new AssertionError("missing " + Arrays.toString(parts) + " in:\n" + shown.get());
        }
    }

    /** The list of a screen's tab. */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the list of the first fragment of that class; that fragment's view must
            // already exist.
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.lv);
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The texts of every row of a list, footer included, laid out on screen or not. */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // getView with a null convertView builds each row fresh, so rows off screen and the footer
        // are included. Rows are joined with no separator.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv)));
        return sb.toString();
    }

    /** Pulls a tab's list to refresh, as a person does, and waits until its spinner stops. */
    private void pullToRefresh(FragmentActivity activity, Class<? extends Fragment> tab) {
        // Refreshes every fragment of that class, not just the first.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_container);
                // The spinner is set first, so waiting for it to stop proves the reply came back;
                // otherwise it would read as stopped before any request.
                swipe.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
                waitFor(() -> !swipe.isRefreshing());
            }
        }
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Scrolls a paged list to its end and lets it settle, as a fling does. */
    private void scrollToEnd(ListView lv) {
        // Selects the last data row before the footer and idles so the list lays out. Then it
        // scrolls a full height further and reports the idle state, which is what triggers the
        // next page.
        lv.setSelection(lv.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        lv.scrollListBy(lv.getHeight());
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A small JPEG receipt in a temp file. */
    private static File jpeg() throws Exception {
        File file = File.createTempFile("receipt", ".jpg");
        file.deleteOnExit();
        // A 32 by 32 RGB image, written as JPEG to a temp file that is deleted when the JVM exits.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
