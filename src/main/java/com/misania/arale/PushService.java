/*
 * Runs as a started service that nothing can bind to. onStartCommand reads the ticker and content
 * texts from the starting intent and posts one Runnable to a Handler on the thread that calls it,
 * which is the main thread for a service. When the delay ends, that Runnable builds the
 * notification, posts it and stops the service.
 */
package com.misania.arale;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

// 等 delayTime 毫秒后推送一条通知，点击回到游戏
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service only runs through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String tickerText = intent.getStringExtra("tickerText");
		final String contentText = intent.getStringExtra("contentText");
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PendingIntent pi = PendingIntent.getActivity(PushService.this, 0,
						new Intent(PushService.this, Unity.class), 0);
				// The notification id is always 0, so a later notification replaces the one
				// already shown instead of adding a second.
				Notification notification = new Notification.Builder(PushService.this)
						.setSmallIcon(android.R.drawable.ic_dialog_info)
						.setTicker(tickerText).setContentTitle(tickerText)
						.setContentText(contentText).setContentIntent(pi)
						.setAutoCancel(true).build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.notify(0, notification);
				stopSelf();
			}
		}, intent.getIntExtra("delayTime", 0));
		// If the process is killed while the post is still waiting, the service is not restarted,
		// so that notification is lost.
		return START_NOT_STICKY;
	}
}
