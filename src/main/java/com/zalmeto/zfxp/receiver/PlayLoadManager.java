/*
 * Turns a push message string into a notification, like the receiver's handler but parsing it with
 * the shared Gson into a GetuiEntity and handling only the orderDetail, link and dispatch types. A
 * parse failure, a null entity or a null type ends the call after a log line, and any other type
 * is ignored. Each handled type builds a PendingIntent for its screen and passes it to
 * NotificationSender; dispatch also plays a sound from a player kept in a static field.
 */
package com.zalmeto.zfxp.receiver;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.CommWebActivity;
import com.zalmeto.zfxp.activity.HomeActivity;
import com.zalmeto.zfxp.activity.OrderDetailActivity;
import com.zalmeto.zfxp.activity.SendDetailActivity;
import com.zalmeto.zfxp.network.GsonHelper;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.LogUtil;

/**
 * Singleton with no per-instance state; the only thing it keeps is the static sound player.
 */
public class PlayLoadManager {
    private static PlayLoadManager instance;
    /**
     * Separate from the receiver's player, so both handlers can play the dispatch sound at the
     * same time.
     */
    private static MediaPlayer mMediaPlayer;

    public static PlayLoadManager getInstance() {
        if (instance == null) {
            instance = new PlayLoadManager();
        }
        return instance;
    }

    private PlayLoadManager() {
    }

    /**
     * 处理个推消息
     */
    public void dealWithMessage(Context context, String message) {
        LogUtil.showLog("dealWithMessage:" + message);
        if (TextUtils.isEmpty(message)) {
            LogUtil.showLog("message is empty");
            return;
        }

        GetuiEntity entity = null;
        try {
            // Gson throws on malformed JSON; the exception is logged and entity stays null, as it
            // also does for a JSON null literal.
            entity = GsonHelper.getInstance().getGson().fromJson(message,
                    GetuiEntity.class);
        } catch (Exception e) {
            LogUtil.showLog(e.getMessage());
        }

        if (entity == null) {
            LogUtil.showLog("entity == null");
            return;
        }

        String nType = entity.getType();
        String nTitle = entity.getTitle();
        String nMessage = entity.getMessage();

        if (null == nType) {
            LogUtil.showLog("null==nType");
            return;
        }

        // An empty message becomes '点击查看', which serves as both the ticker and the body.
        if (TextUtils.isEmpty(nMessage)) {
            nMessage = "点击查看";
        }
        // pushShopMessage, which the receiver handles, falls outside this switch and is ignored
        // here.
        switch (nType) {
            case "orderDetail":    // 订单详情
                PendingIntent openOrderDetailActivity = getOpenOrderDetailPendingIntent(context, entity.getId());
                NotificationSender.getInstance().showNormalNotification(context, nMessage, nTitle, nMessage,
                        openOrderDetailActivity);
                break;
            case "link":    // 显示网页
                PendingIntent openCommActivity = getOpenCommActivityPendingIntent(context, nTitle, entity.getUrl());
                NotificationSender.getInstance().showNormalNotification(context, nMessage, nTitle, nMessage,
                        openCommActivity);
                break;
            case "dispatch":    // 待配送
                PendingIntent openSendDetailActivity = getOpenSendDetailPendingIntent(context, entity.getId());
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
        }
    }

    private PendingIntent getOpenCommActivityPendingIntent(Context context, String nTitle, String nUrl) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("title", nTitle);
        intent.putExtra("url", nUrl);
        // The millisecond clock, cast to int, is the request code so each PendingIntent stays
        // distinct and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
        // notification.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getOpenOrderDetailPendingIntent(Context context, String nId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("ORDER_ID", nId);
        intent.putExtra("ORDER_STATUS", "");
        intent.putExtra("SHOW_WHICH_PAGE", false);
        PendingIntent pendingIntent;
        // In the foreground only the detail screen starts. In the background HomeActivity is
        // restarted as the task root with the detail screen above it, so Back returns home.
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
        // Same foreground and background split as the order intent, carrying only ORDER_ID.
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
