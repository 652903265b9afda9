/*
 * Receives push broadcasts: for a payload action it decodes the bytes as a JSON message and turns
 * it into a system notification, a sound or an in-app screen, and for the client-id action it only
 * logs the id. dealWithMessage reads fields through getString, which yields null for missing keys
 * or bad JSON, then branches on type. Each branch builds a PendingIntent for its target screen and
 * hands it to NotificationSender. The dispatch sound player is static, so it persists across
 * broadcasts and is shared by all receiver instances.
 */
package com.zalmeto.zfxp.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.CommWebActivity;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.MessageDialogActivity;
import com.zalmeto.zfxp.activity.MsgDetailActivity;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.activity.SendDetailActivity;
import com.zalmeto.zfxp.util.LogUtil;
import com.solletor.common_util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推推送的回调广播接收器
 */
public class GeTuiReceiver extends BroadcastReceiver {
    /**
     * Created on the first dispatch message and reused, so a second dispatch arriving while it
     * still plays does not restart the sound.
     */
    private static MediaPlayer mMediaPlayer;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The intent must carry extras; any action value other than the two below is ignored.
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001: // 透传消息
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // 处理消息
                    String message = new String(payload);
                    dealWithMessage(context, message);
                }
                break;
            case 10002: // 获取 clientId
                String cid = bundle.getString("clientid");
                LogUtil.showLog("clientId:" + cid);
                break;
        }
    }

    /**
     * 判断json是否包含某个key，返回对应的值
     *
     * @return 对应的值，如果不存在则返回null
     */
    private String getString(JSONObject json, String key) {
        // Returns null when json is null or the key is absent; non-string values such as numbers
        // come back as their text, e.g. 42 becomes "42".
        String result = null;
        if (json != null) {
            try {
                result = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 处理个推消息
     */
    private void dealWithMessage(Context context, String message) {
        LogUtil.showLog("dealWithMessage:" + message);
        if (TextUtils.isEmpty(message)) {
            LogUtil.showLog("message is empty");
            return;
        }
        JSONObject json = null;
        try {
            // On malformed JSON, json stays null, so every getString below returns null and the
            // type check then returns early.
            json = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String nType = getString(json, "type");
        String nTitle = getString(json, "title");
        String nMessage = getString(json, "message");
        String nId = getString(json, "id");
        String nUrl = getString(json, "url");
        getString(json, "describe");
        getString(json, "created_time");
        String nPics = getString(json, "pics");
        String nMsgId = getString(json, "msg_id");

        // Empty or missing message text becomes '点击查看', which is used as both the ticker and the
        // body of the notification.
        if (TextUtils.isEmpty(nMessage)) {
            nMessage = "点击查看";
        }
        LogUtil.showLog("type:" + nType);
        // A message without a type shows nothing, and an unrecognized type also falls through the
        // switch with no effect.
        if (nType == null) {
            return;
        }
        switch (nType) {
            case "orderDetail":    // 订单详情
                PendingIntent openOrderDetailActivity = getOpenOrderDetailPendingIntent(context, nId);
                NotificationSender.getInstance().showNormalNotification(context, nMessage, nTitle, nMessage,
                        openOrderDetailActivity);
                break;
            case "link":    // 显示网页
                PendingIntent openCommActivity = getOpenCommActivityPendingIntent(context, nTitle, nUrl);
                NotificationSender.getInstance().showNormalNotification(context, nMessage, nTitle, nMessage,
                        openCommActivity);
                break;
            case "dispatch":    // 待配送
                LogUtil.showLog("going to show type=dispatch notification");
                // The notification is posted before the sound starts, and both happen whether or
                // not the app is in the foreground.
                PendingIntent openSendDetailActivity = getOpenSendDetailPendingIntent(context, nId);
                NotificationSender.getInstance().showNormalNotification(context, nMessage, nTitle, nMessage,
                        openSendDetailActivity);
                //播放声音
                if (mMediaPlayer == null) {
                    mMediaPlayer = MediaPlayer.create(context, R.raw.sounds_dispatch);
                }
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
                break;
            case "pushShopMessage":    // 商家消息
                    // 判断 App 是否在前台
                    if (CommonUtil.isAppOnForeground(context)) {
                        MessageDialogActivity.actionStart(context, nMsgId, nTitle, nPics);
                    } else {
                        PendingIntent openMessageActivity = getOpenMessageActivityPendingIntent(context, nMsgId);
                        NotificationSender.getInstance().showNormalNotification(context, nMessage, nTitle, nMessage,
                                openMessageActivity);
                    }
                break;
        }
    }

    private PendingIntent getOpenMessageActivityPendingIntent(Context context, String nId) {
        Intent intent = new Intent(context, MsgDetailActivity.class);
        intent.putExtra("MSG_ID", nId);
            // The current time, truncated to int, serves as the request code so each notification
            // gets its own PendingIntent instead of FLAG_UPDATE_CURRENT overwriting the extras of
            // an earlier one.
            return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getOpenCommActivityPendingIntent(Context context, String nTitle, String nUrl) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("title", nTitle);
        intent.putExtra("url", nUrl);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getOpenOrderDetailPendingIntent(Context context, String nId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", nId);
        intent.putExtra("ORDER_STATUS", "");
        intent.putExtra("SHOW_WHICH_PAGE", false);
        PendingIntent pendingIntent;
        // When the app is in the foreground only the detail screen is started on top of the
        // current task; otherwise HomeActivity is restarted as the task root beneath the detail
        // screen, so Back from the detail leads home.
        if (CommonUtil.isAppOnForeground(context)) {
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{
                    Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class)), intent},
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private PendingIntent getOpenSendDetailPendingIntent(Context context, String nId) {
        // Same foreground and background split as the order detail intent, with ORDER_ID as the
        // only extra.
        Intent startIntent = new Intent(context, SendDetailActivity.class);
        startIntent.putExtra("ORDER_ID", nId);
        PendingIntent pendingIntent;
        if (CommonUtil.isAppOnForeground(context)) {
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{
                    Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity.class)), startIntent},
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
}
