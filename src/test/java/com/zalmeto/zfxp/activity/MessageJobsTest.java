/*
 * Tests the app's messages under Robolectric: the Mine tab's unread badge, the message list and
 * detail, the notifications or popup that push payloads produce, and the web page a link push
 * opens. Each push goes through push, which advances the main looper clock, hands the JSON to the
 * push SDK, and then picks the posted notification by its title. The helpers opens and started
 * read, without sending anything, what a notification would start and what the application already
 * started. The tests share the fake server mServer and the shadowed application, notification and
 * activity managers. The background test sets the process list itself, so the receiver sees the
 * app as cached and behaves differently than it does in front.
 */
package com.zalmeto.zfxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.igexin.sdk.PushManager;
import com.zalmeto.zfxp.AppTest;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.receiver.GeTuiReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** Messages, push notifications and their popup, and the web page. */
public class MessageJobsTest extends AppTest {

    /**
     * A hidden badge reads as the empty string, whatever text the view still holds, so a test can
     * wait for the visible count to change.
     */
    private static String badge(HomeActivity home) {
        TextView red = home.findViewById(R.id.tv_red_point);
        return red.getVisibility() == View.VISIBLE ? red.getText().toString() : "";
    }

    /**
     * Delivers a push payload the way the push SDK does and returns the notification shown with the given
     * title, or null. The clock moves on first, as the notification id is the time.
     */
    private Notification push(String title, String json) {
        // Ten milliseconds are enough for two pushes in one test to get different ids, so the
        // second push does not replace the first notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        PushManager.getInstance().sendTransmission(app(), json);
        waitFor(() -> true);
        // Scans every notification posted so far, not only the latest. The first one whose content
        // title equals the given title wins.
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                // Android 8 and later drop a notification without a channel from an app that targets 26 or more.
                assertTrue(n.getChannelId() != null || app().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
                return n;
            }
        }
        // Null means no notification had that title. The popup test relies on this, because a shop
        // message sent while the app is in front posts none.
        return null;
    }

    /**
     * This is the intent saved in the notification's PendingIntent, which is what a tap would
     * start. It is read without sending it.
     */
    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private Intent started() {
        // Pops the next start recorded on the application. It returns null when nothing was
        // started, which the background and popup tests check.
        return shadowOf((Application) app()).getNextStartedActivity();
    }

    @Test
    public void readingAMessageFromTheMineTabMarksItReadAndLowersTheBadge() {
        signIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Index 3 is the Mine tab. The badge begins at 2 from the server's unread messages.
        waitFor(() -> badge(home).equals("2"));

        home.findViewById(R.id.fl_msg).performClick();
        MsgListActivity list = launch(MsgListActivity.class, nextStarted(home));
        ListView lv = list.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter().getCount() == 5); // the four messages and the footer
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("平台服务升级通知"));
        assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("新派单提醒"));
        // Position 0 is the upgrade notice, so the started intent must carry message id "1".
        lv.performItemClick(null, 0, 0);
        Intent next = nextStarted(list);
        assertEquals("1", next.getStringExtra(MsgDetailActivity.MSG_ID));
        MsgDetailActivity detail = launch(MsgDetailActivity.class, next);
        waitFor(() -> screenText(detail).contains("平台将于6月15日凌晨2:00-4:00进行系统维护，期间暂停服务。"));
        // The body is given as HTML; its text must show and its raw tags must not.
        assertFalse(screenText(detail).contains("<p>"));
        // Message 1 has a picture. Message 2, in the next test, has none and leaves this view
        // GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_file).getVisibility());

        // Opening message 1 marks it read, so the badge drops from 2 to 1 and the server records
        // is_read "1".
        waitFor(() -> badge(home).equals("1"));
        assertEquals("1", mServer.state().getAsJsonArray("messages").get(0).getAsJsonObject().get("is_read").getAsString());
    }

    @Test
    public void aMessageWithoutAPictureShowsNone() {
        signIn();
        MsgDetailActivity detail = launch(MsgDetailActivity.class, new Intent().putExtra(MsgDetailActivity.MSG_ID, "2"));
        waitFor(() -> screenText(detail).contains("客户韩先生提交了水管维修需求，请及时处理。"));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_file).getVisibility());
    }

    @Test
    public void anOrderPushShowsANotificationThatOpensTheOrder() throws Exception {
        signIn();
        // The payload's id becomes the order the tap opens, and its message becomes the content
        // text.
        Notification n = push("新订单", "{\"type\":\"orderDetail\",\"title\":\"新订单\",\"message\":\"张先生下单了\",\"id\":\"1\"}");
        assertEquals("张先生下单了", shadowOf(n).getContentText().toString());
        // A later push leaves the first notification opening its own order.
        push("又一新订单", "{\"type\":\"orderDetail\",\"title\":\"又一新订单\",\"id\":\"3\"}");
        // Sending the PendingIntent records the start on the application, where started() reads
        // it.
        n.contentIntent.send();
        Intent open = started();
        assertEquals("1", open.getStringExtra(OrderDetailActivity.ORDER_ID));
        // The payload carries no status, so the extra is the empty string. SHOW_WHICH_PAGE reads
        // false even with a default of true, so the extra is present.
        assertEquals("", open.getStringExtra(OrderDetailActivity.ORDER_STATUS));
        assertFalse(open.getBooleanExtra(OrderDetailActivity.SHOW_WHICH_PAGE, true));
        OrderDetailActivity order = launch(OrderDetailActivity.class, open);
        waitFor(() -> screenText(order).contains("全屋装修"));
        assertEquals("1", order.getOrderId());
    }

    @Test
    public void linkAndDispatchPushesOpenTheWebPageAndTheDispatchOrderWithASound() throws Exception {
        Notification link = push("保险说明", "{\"type\":\"link\",\"title\":\"保险说明\",\"url\":\"http://api.service.example/picc.html\"}");
        // A link payload has no message, so this fixed text is shown instead.
        assertEquals("点击查看", shadowOf(link).getContentText().toString());
        CommWebActivity web = launch(CommWebActivity.class, opens(link));
        assertEquals("保险说明", web.getTitle().toString());
        assertEquals("http://api.service.example/picc.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The host plays no sound file; it is told the sound is one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A dispatch payload opens SendDetailActivity with its id, not the order detail.
        Intent open = opens(push("新派单", "{\"type\":\"dispatch\",\"title\":\"新派单\",\"id\":\"2\"}"));
        assertEquals(SendDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra(SendDetailActivity.ORDER_ID));
        // get(null) shows the player is a static field of the receiver, set when the dispatch push
        // plays its sound.
        Field player = GeTuiReceiver.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        // Clears the static player so the playing instance does not carry over into later tests.
        player.set(null, null);
    }

    @Test
    public void inTheBackgroundAnOrderOpensOverHomeAndAShopMessageOpensItsDetail() {
        // Lists only this app's process, marked cached, so the receiver treats the app as being in
        // the background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));

        // In the background the notification saves two intents: Home first, then the order detail
        // started on top of it.
        Intent[] opens = shadowOf(push("新订单", "{\"type\":\"orderDetail\",\"title\":\"新订单\",\"id\":\"3\"}").contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(OrderDetailActivity.class.getName(), opens[1].getComponent().getClassName());

        Intent open = opens(push("平台服务升级通知", "{\"type\":\"pushShopMessage\",\"title\":\"平台服务升级通知\",\"msg_id\":\"1\"}"));
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra(MsgDetailActivity.MSG_ID));
        // In the background no popup is started; the message is only reachable through its
        // notification.
        assertNull(started());
    }

    @Test
    public void aShopMessageInFrontPopsUpAndItsPictureOpensTheMessage() {
        signIn();
        // With the app in front, a shop message posts no notification and starts the popup
        // activity instead.
        assertNull(push("平台服务升级通知", "{\"type\":\"pushShopMessage\",\"title\":\"平台服务升级通知\",\"msg_id\":\"1\","
                + "\"pics\":\"http://api.service.example/img/msg_1.png\"}"));
        MessageDialogActivity popup = launch(MessageDialogActivity.class, started());
        // The popup's content is a Dialog shown by the activity, so it is found as the latest
        // dialog, not in the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("平台服务升级通知"));

        // A tap on the picture finishes the popup and starts the detail of the message whose
        // msg_id the payload carried.
        dialog.findViewById(R.id.iv_msg_image).performClick();
        assertTrue(popup.isFinishing());
        MsgDetailActivity detail = launch(MsgDetailActivity.class, nextStarted(popup));
        waitFor(() -> screenText(detail).contains("平台将于6月15日凌晨2:00-4:00进行系统维护，期间暂停服务。"));
    }

    @Test
    public void thePopupsCloseButtonAndBackLeaveIt() {
        // Launched directly with its extras, without signing in and without any push.
        Intent intent = new Intent().putExtra(MessageDialogActivity.ID, "2").putExtra(MessageDialogActivity.TITLE, "新派单提醒");
        MessageDialogActivity popup = launch(MessageDialogActivity.class, intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(popup.isFinishing());
        // The close button starts nothing; it only dismisses the dialog and finishes the activity.
        assertNull(shadowOf(popup).getNextStartedActivity());

        // A second popup is needed because the first one is already finishing.
        popup = launch(MessageDialogActivity.class, intent);
        popup.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(popup.isFinishing());
    }
}
