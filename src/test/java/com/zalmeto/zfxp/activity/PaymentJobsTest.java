/*
 * Exercises the payment-progress tab of an order's detail screen and the price-list screen against
 * the fake server held in mServer, whose JSON state the tests read for expected values and change
 * to steer the app. Most tests start from openPayProgress. They act through views found by their
 * visible text and through AlertDialogs picked out of ShadowDialog's list, then check the screen
 * text together with the server's orders, steps and payments. The QR tests decode the shown bitmap
 * with ZXing, and the polling test pulls the screen's private TimerTask out by reflection to run
 * its ticks by hand.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

/**
 * The price and payment jobs of a service order in a payment stage, from its 付款进度 tab
 * (on a tall screen, so the whole timeline is laid out).
 */
@Config(qualifiers = "h2000dp")
public class PaymentJobsTest extends AppTest {

    /** Seeded order 4: status 50, three unpaid instalments (pay_id 41, 42, 43). */
    private OrderDetailActivity openPayProgress() {
        signIn();
        final OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent()
                .putExtra(OrderDetailActivity.ORDER_ID, "4")
                .putExtra(OrderDetailActivity.ORDER_STATUS, "50")
                .putExtra(OrderDetailActivity.SHOW_WHICH_PAGE, true));
        // Waiting for the third instalment's label means all three seeded rows are laid out before
        // a test clicks any of them.
        waitFor(() -> screenText(detail).contains("第3期"));
        return detail;
    }

    private JsonObject order(String id) {
        // Scans the current server state on every call and compares order_id as a string, so
        // changes made by the app or the test are seen; an unknown id returns null, and a chained
        // get then throws NullPointerException.
        for (int i = 0; i < mServer.state().getAsJsonArray("orders").size(); i++) {
            JsonObject o = mServer.state().getAsJsonArray("orders").get(i).getAsJsonObject();
            if (o.get("order_id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject step(String orderId, int index) {
        // The index is the instalment's position in the server's steps array; asking past its end
        // throws IndexOutOfBoundsException, as index 2 would after the order is cut to two
        // instalments.
        return order(orderId).getAsJsonArray("steps").get(index).getAsJsonObject();
    }

    /** Clicks the visible view whose text is the given one. */
    private static void click(View root, String text) {
        // Only views under the given root are searched; dialogs live in their own windows, so
        // their decor view must be passed as root, as openQr does.
        View v = find(root, text);
        assertNotNull("no view " + text, v);
        v.performClick();
    }

    private static View find(View view, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so text in a hidden row never
        // matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches when its
        // characters equal the wanted text exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so the first visible match wins when the
            // same text appears twice.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(OrderDetailActivity detail, String text) {
        click(detail.getWindow().getDecorView(), text);
    }

    /** The showing dialog that holds the given text (a title, a label or a button). */
    private AlertDialog dialog(final String text) {
        // A one-element array lets the polling lambda, which may only capture effectively final
        // locals, hand the dialog back.
        final AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks from the newest shown dialog backwards, so a list dialog opened over another
            // wins when both hold the text; the cast throws ClassCastException if the matching
            // dialog is not a support AlertDialog.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitForToast(final String text) {
        // Only the latest toast is compared, so a wanted toast that is followed by another before
        // the poll sees it does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String money(double v) {
        // Locale.US keeps the decimal separator a dot whatever the default locale; for example
        // 4900 becomes "4900.00", the two-decimal form the server's amounts are compared against.
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void setTwoInstalmentsOnThePriceList() {
        OrderDetailActivity detail = openPayProgress();
        click(detail, "设置款项");
        // The click only records the started intent; the test launches the price list itself with
        // that intent.
        Intent next = nextStarted(detail);
        assertEquals(OrderPriceListActivity.class.getName(), next.getComponent().getClassName());
        final OrderPriceListActivity price = launch(OrderPriceListActivity.class, next);
        double total = Double.parseDouble(order("4").get("order_money").getAsString());
        waitFor(() -> screenText(price).contains("产品数量：2项"));
        // The price list prints the total after a plain yen sign (U+00A5), while the detail tab
        // uses the full-width one (U+FFE5).
        assertTrue(screenText(price).contains("\u00A5" + money(total)));

        price.findViewById(R.id.btn_set_price).performClick();
        AlertDialog set = dialog("款项设置");
        set.findViewById(R.id.ll_select_pay_time).performClick();
        // Position 1 of the count list is its second entry, 2期.
        dialog("2期").getListView().performItemClick(null, 1, 1);
        // The two amounts add up to the order total: with a total of 5000.00 they are 4900.00 and
        // 100.00.
        type(set, R.id.et_1, money(total - 100));
        type(set, R.id.et_2, "100");
        ok(set);
        waitForToast("已设置");
        assertTrue(price.isFinishing());
        assertEquals(2, order("4").getAsJsonArray("steps").size());
        // The detail tab reloads after the price list closes; its second row is now the 100.00
        // tail payment, and the third row is gone.
        waitFor(() -> screenText(detail).contains("第2期 尾款：\uFFE5100.00（待支付）"));
        assertFalse(screenText(detail).contains("第3期"));
    }

    @Test
    public void editOnePaymentAndTheOrderTotal() {
        OrderDetailActivity detail = openPayProgress();
        click(detail, "修改金额");
        AlertDialog edit = dialog("修改首付款金额");
        // The edit dialog starts filled with the first instalment's stored payment string.
        assertEquals(step("4", 0).get("payment").getAsString(), ((EditText) edit.findViewById(R.id.et_1)).getText().toString());
        type(edit, R.id.et_1, "1000");
        type(edit, R.id.et_2, "客户要求");
        ok(edit);
        waitForToast("修改成功");
        waitFor(() -> screenText(detail).contains("第1期 首付款：\uFFE51000.00（待支付）"));

        click(detail, "修改总价");
        AlertDialog total = dialog("输入订单总金额");
        // The expected total is the new first payment plus the untouched second, plus 500 left for
        // the third: a second of 2000 gives 3500, and 3500 − 1000 − 2000 = 500.
        double rest = 1000 + Double.parseDouble(step("4", 1).get("payment").getAsString());
        type(total, R.id.et_money, money(rest + 500));
        type(total, R.id.et_reason, "增加项目");
        ok(total);
        waitFor(() -> screenText(detail).contains("订单总额：\uFFE5" + money(rest + 500)));
        assertTrue(screenText(detail).contains("第3期 尾款：\uFFE5500.00（待支付）"));
    }

    @Test
    public void collectByQrCodeUntilTheServerSaysPaid() throws Exception {
        OrderDetailActivity detail = openPayProgress();
        // openQr types 500, so the new payment record holds 500.00.
        AlertDialog qr = openQr(detail, "支付宝");
        assertTrue(texts(qr.getWindow().getDecorView()).contains("请使用支付宝扫码支付"));
        JsonObject pay = lastPayment();
        assertEquals("alipay_qr", pay.get("pay_type").getAsString());
        assertEquals("500.00", pay.get("money").getAsString());
        // For 支付宝 the QR carries a payment URL that ends in the new record's pay_id.
        assertEquals("http://api.service.example/pay/alipay_qr/" + pay.get("pay_id").getAsString(), qrText(qr));
        // The countdown runs on its own here: reaching this text shows that the timer ticks and
        // that the dialog stays open while the payment is unpaid.
        waitFor(() -> texts(qr.getWindow().getDecorView()).contains("请在178秒内完成支付"));
        assertTrue(qr.isShowing());

        // The screen's polling detects the paid record; it then toasts and closes the dialog, and
        // the first step reads is_pay 1 on the server.
        markPaid(pay);
        waitForToast("已成功支付！");
        assertFalse(qr.isShowing());
        waitFor(() -> screenText(detail).contains("（已支付）"));
        assertEquals("1", step("4", 0).get("is_pay").getAsString());
    }

    /** The payment is made, as the customer's scan would: set here in the tests alone; the server never pays. */
    private void markPaid(JsonObject payment) {
        // Locks the mServer monitor so the write does not interleave with other code that
        // synchronizes on the same object.
        synchronized (mServer) {
            payment.addProperty("is_pay", "1");
        }
    }

    private JsonObject lastPayment() {
        // Payments are appended, so the last element is the record the latest action created; an
        // empty array throws IndexOutOfBoundsException.
        int n = mServer.state().getAsJsonArray("payments").size();
        return mServer.state().getAsJsonArray("payments").get(n - 1).getAsJsonObject();
    }

    @Test
    public void payWithWeChatIsAnsweredUnpaid() {
        OrderDetailActivity detail = openPayProgress();
        click(detail, "微信支付");
        // The click records the pay screen's intent without starting it, so the test launches it.
        Intent next = nextStarted(detail);
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        WXPayEntryActivity wx = launch(WXPayEntryActivity.class, next);
        waitForToast(app().getString(R.string.pay_fail));
        assertTrue(wx.isFinishing());
        // After the failure toast, both the payment record and the first step stay unpaid.
        assertEquals("0", lastPayment().get("is_pay").getAsString());
        assertEquals("0", step("4", 0).get("is_pay").getAsString());
        assertFalse(screenText(detail).contains("（已支付）"));
    }

    @Test
    public void offlinePaymentIsNotConnected() {
        OrderDetailActivity detail = openPayProgress();
        click(detail, "线下支付");
        waitForToast("等待接入");
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void instalmentChecks() {
        signIn();
        final OrderPriceListActivity price = launch(OrderPriceListActivity.class, new Intent()
                .putExtra(OrderPriceListActivity.ORDER_ID, "4").putExtra(OrderPriceListActivity.ORDER_STATUS, true));
        waitFor(() -> screenText(price).contains("产品数量"));
        // The limit is read from the server as a string and reused verbatim in the expected toasts
        // and in the stored payment.
        String limit = order("4").get("limit_pay").getAsString();
        price.findViewById(R.id.btn_set_price).performClick();
        AlertDialog set = dialog("款项设置");
        // The order has three instalments, so the dialog opens with the third row shown and filled
        // from the third step.
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_3).getVisibility());
        assertEquals(step("4", 2).get("payment").getAsString(), ((EditText) set.findViewById(R.id.et_3)).getText().toString());

        // a first instalment under the limit is refused on the screen and the dialog stays
        type(set, R.id.et_1, money(Double.parseDouble(limit) - 0.01));
        // With a limit of 1000.00 this types 999.99.
        ok(set);
        waitForToast("第一期金额小于限制金额：" + limit);
        assertTrue(set.isShowing());
        // an empty first instalment sends nothing either
        type(set, R.id.et_1, "");
        ok(set);
        waitForToast("请选择款项分期数");
        // pay_id 41 still being first means the server's steps were not replaced.
        assertEquals("41", step("4", 0).get("pay_id").getAsString());
        // nor does a lone decimal point, refused as under the limit
        type(set, R.id.et_1, ".");
        ok(set);
        waitForToast("第一期金额小于限制金额：" + limit);
        // one instalment equal to the limit passes; hidden rows are not sent
        set.findViewById(R.id.ll_select_pay_time).performClick();
        dialog("1期").getListView().performItemClick(null, 0, 0);
        assertEquals(View.GONE, set.findViewById(R.id.ll_2).getVisibility());
        type(set, R.id.et_1, limit);
        ok(set);
        waitForToast("已设置");
        assertEquals(1, order("4").getAsJsonArray("steps").size());
        // The stored payment equals the limit string, so the server keeps the same two-decimal
        // form that the limit has.
        assertEquals(limit, step("4", 0).get("payment").getAsString());

        // with no limit in the price list, the first instalment goes to the server to check
        set.dismiss();
        // The limit is removed from the server's order before a fresh price list loads, because
        // the open screen already holds the old value.
        order("4").remove("limit_pay");
        final OrderPriceListActivity noLimit = launch(OrderPriceListActivity.class, new Intent()
                .putExtra(OrderPriceListActivity.ORDER_ID, "4").putExtra(OrderPriceListActivity.ORDER_STATUS, true));
        waitFor(() -> screenText(noLimit).contains("产品数量"));
        noLimit.findViewById(R.id.btn_set_price).performClick();
        set = dialog("款项设置");
        type(set, R.id.et_1, "100");
        ok(set);
        // The server stores the typed 100 as "100.00"; polling is needed because the save
        // completes asynchronously.
        waitFor(() -> "100.00".equals(step("4", 0).get("payment").getAsString()));
    }

    @Test
    public void qrPollingStopsOnTimeoutAndWhenPaid() throws Exception {
        OrderDetailActivity detail = openPayProgress();
        // timeout: the timer's ticks are run by hand, one a second, until no time is left
        AlertDialog qr = openQr(detail, "通联POS");
        assertTrue(texts(qr.getWindow().getDecorView()).contains("请使用通联POS机扫码支付"));
        assertEquals("pos_pay", lastPayment().get("pay_type").getAsString());
        // The POS option encodes the order's order_sn rather than a payment URL.
        assertEquals(order("4").get("order_sn").getAsString(), qrText(qr));
        Field f = OrderDetailActivity.class.getDeclaredField("mCheckPayStatesTask");
        f.setAccessible(true);
        // Cancelling the TimerTask stops its scheduled runs, but run() still works when called
        // directly, so from here each tick happens only when the test calls tick.
        TimerTask task = (TimerTask) f.get(detail);
        task.cancel();
        TextView left = (TextView) qr.findViewById(R.id.tv_pay_left_time);
        // Each tick takes one second off the shown count; the 180-tick bound turns a countdown
        // that never reaches 1 into a failure instead of an endless loop.
        for (int ticks = 0; !left.getText().toString().equals("请在1秒内完成支付"); ticks++) {
            assertTrue(ticks < 180);
            tick(task);
        }
        assertTrue(qr.isShowing());
        // The tick after the 1-second mark closes the dialog while the payment is still unpaid.
        tick(task);
        assertFalse(qr.isShowing());
        // A further tick leaves the text unchanged, so the task stops counting once time is up.
        tick(task);
        assertEquals("请在1秒内完成支付", left.getText().toString());
        assertEquals("0", lastPayment().get("is_pay").getAsString());

        // paid: the dialog closes and the countdown ticks no more
        qr = openQr(detail, "微信支付");
        // This time the timer runs on its own, so the polling sees the paid record without manual
        // ticks.
        markPaid(lastPayment());
        waitForToast("已成功支付！");
        assertFalse(qr.isShowing());
        left = (TextView) qr.findViewById(R.id.tv_pay_left_time);
        // Idling after a short sleep flushes any update already posted, so frozen is read after
        // the close; the 1.5-second wait spans at least one tick of a one-second countdown.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        String frozen = left.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(frozen, left.getText().toString());
    }

    private static void tick(TimerTask task) {
        // run() executes on the test thread; idling the main looper then applies whatever UI
        // updates the task posted.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog openQr(OrderDetailActivity detail, String method) {
        // Three dialogs appear in turn: the amount, the method chooser, then the QR dialog, found
        // by the countdown wording that each method used here shares.
        click(detail, "扫码收款");
        AlertDialog input = dialog("输入收款金额");
        type(input, R.id.et_money, "500");
        ok(input);
        click(dialog("选择付款方式").getWindow().getDecorView(), method);
        return dialog("秒内完成支付");
    }

    /** The text of the QR code the dialog shows (its clear pixels read as the white behind them). */
    private static String qrText(AlertDialog qr) throws Exception {
        // Reads the bitmap straight from the dialog's ImageView; the cast throws if the drawable
        // is not a BitmapDrawable.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int i = 0; i < px.length; i++) {
            // Fully transparent pixels (alpha 0) become opaque white because RGBLuminanceSource
            // reads only the colour bits, which would make a transparent background look black.
            px[i] = px[i] >>> 24 == 0 ? 0xFFFFFFFF : px[i];
        }
        // decode throws a ZXing exception when no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
