/*
 * Plays one scripted session against the Unity activity under Robolectric. It picks the provider,
 * buys, schedules a notification, reports energy, answers the exit dialog and destroys the
 * activity. Then it prints the game messages, the posted notifications and the two saved files.
 * The sim, id, desc, ticker, content, energy and exit system properties change these steps, and
 * each one has a default.
 */
package com.misania.arale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// 示例：扮演游戏里的 GameManager，依次调用 Unity 的公开方法，打印收到的回复（命令见 README）
@RunWith(RobolectricTestRunner.class)
public class GameManager {

	@Test
	public void play() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This is set before the activity is built, as UnityTest does, because there an absent SIM
		// makes SetProvider report 0 and buying open nothing.
		if ("no".equals(System.getProperty("sim")))
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
					.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		ActivityController<Unity> controller = Robolectric.buildActivity(Unity.class).setup();
		Unity unity = controller.get();
		unity.SetUnityProvider("");
		unity.StartActivity0(System.getProperty("id", "5"), System.getProperty("desc", "金币"));
		unity.sendNotification(System.getProperty("ticker", "体力已满"), System.getProperty("content", "快来玩吧"));
		// Under Robolectric, sendNotification only records the start request, so building the
		// service from that intent and calling startCommand is what schedules the delayed post.
		Robolectric.buildService(PushService.class, shadowOf(unity.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		// UnityTest shows the notification appears at exactly 1000 ms, so a shorter idle would
		// print no notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		unity.receiveEnergyChange(System.getProperty("energy", "2"));
		unity.ExitByYD("");
		// With exit=no the Cancel button is clicked; any other value, or no value, clicks OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton("no".equals(System.getProperty("exit"))
				? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		// This runs anything the click queued on the main looper before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		// In UnityTest, destroying the activity is what writes triggerInfo.txt and pushInfo.txt,
		// so this has to come before they are printed.
		controller.destroy();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			System.out.println(item.msg);
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			System.out.println("通知: " + n.tickerText + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		for (String name : new String[] { "triggerInfo.txt", "pushInfo.txt" }) {
			File file = new File(app.getFilesDir(), name);
			// A file that was never written, such as pushInfo.txt when energy is 5 in UnityTest,
			// prints (无) instead of failing.
			System.out.println(name + ": " + (file.exists() ? new String(Files.readAllBytes(file.toPath())) : "(无)"));
		}
	}
}
