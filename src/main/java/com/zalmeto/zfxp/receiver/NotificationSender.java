/*
 * Posts a standard auto-cancelling notification with the launcher icon, the app name and all
 * default alerts, which opens the given PendingIntent when tapped. Each call refetches the
 * NotificationManager and decodes the icon again from the passed Context before building, so
 * showNormalNotification needs no earlier setup.
 */
package com.zalmeto.zfxp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zalmeto.zfxp.R;

/**
 * 发送通知
 */
public class NotificationSender {
	private static NotificationSender instance;
	private Bitmap mAppIcon;
	private NotificationManager mNotificationManager;

	public static NotificationSender getInstance() {
		if (instance == null) {
			instance = new NotificationSender();
		}
		return instance;
	}

	private NotificationSender() {
	}

	private void initNotification(Context context) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mAppIcon = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.ic_launcher);
	}

	public void showNormalNotification(Context context, String tickerText,
			String contentTitle, String contentText, PendingIntent intent) {
		initNotification(context);

		@SuppressWarnings("deprecation")
		Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(mAppIcon).setSmallIcon(R.mipmap.ic_launcher)
				.setTicker(tickerText).setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentInfo(context.getResources().getString(R.string.app_name))
				.setContentIntent(intent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).build();
		// The current time, truncated to int, is the notification id, so a new call posts a
		// separate notification rather than replacing the previous one.
		mNotificationManager.notify((int) System.currentTimeMillis(),
				notification);
	}
}
