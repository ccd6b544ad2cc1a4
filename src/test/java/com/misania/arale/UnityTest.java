/*
 * Robolectric tests that drive the Unity activity against the SDK stubs. They check its effects
 * through what those stubs expose: messages logged under the UnityPlayer tag, started activities
 * and services, notifications, dialogs, and files in the app's files directory. Matrix.errorCode
 * is static and shared by every test, so the @After method puts it back to -1, the stub's unpaid
 * default.
 */
package com.misania.arale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		Matrix.errorCode = -1;
	}

	/**
	 * Gives the newest message sent to the game. If nothing has been logged yet, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private String lastMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
		return logs.get(logs.size() - 1).msg;
	}

	private Unity start() {
		// setup() runs create, start, postCreate, resume and visible, so all the work of onCreate
		// and onResume is done before a test calls in.
		return Robolectric.buildActivity(Unity.class).setup().get();
	}

	private String read(String name) throws Exception {
		// Reads the whole file with the default charset. A missing file throws NoSuchFileException
		// and fails the test.
		return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
	}

	@Test
	public void startShowsPlayerAndStopsTrigger() throws Exception {
		Unity unity = start();
		LinearLayout parent = unity.findViewById(R.id.UnityView);
		// The stub activity never attaches the player, so this checks where Unity itself places
		// it.
		assertTrue(parent.getChildAt(0) instanceof UnityPlayer);
		// The start of the activity writes stop here; leavingSavesTriggerAndMissingEnergy shows
		// that destroying it writes start.
		assertEquals("stop", read("triggerInfo.txt"));
	}

	@Test
	public void buyWith360() {
		Unity unity = start();
		unity.SetUnityProvider("");
		// With Robolectric's default SIM state the provider is 4, and buying then goes to the 360
		// Matrix stub.
		assertEquals("GameManager.SetProvider(4)", lastMessage());
		unity.StartActivity0("5", "金币");
		// Matrix.invokeActivity starts the intent it is given, so this is the payment intent that
		// Unity built.
		Intent intent = shadowOf(unity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("productId"));
		assertTrue(intent.getStringExtra("cpDefine").endsWith("000"));
		// The stub calls back at once with error_code -1, and Unity reports that as not paid.
		assertEquals("GameManager.SetCallBack(no)", lastMessage());
		// With code 0 the same immediate callback turns the reply into yes.
		Matrix.errorCode = 0;
		unity.StartActivity0("5", "金币");
		assertEquals("GameManager.SetCallBack(yes)", lastMessage());
	}

	@Test
	public void noSimKnowsNoProviderAndCannotBuy() {
		// This is set before the activity exists, so the telephony shadow already shows no SIM
		// whenever Unity reads it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Unity unity = start();
		unity.SetUnityProvider("");
		assertEquals("GameManager.SetProvider(0)", lastMessage());
		unity.StartActivity0("5", "金币");
		assertEquals("GameManager.SetCallBack(no)", lastMessage());
		// With no provider, Unity answers no without starting any payment screen.
		assertNull(shadowOf(unity).getNextStartedActivity());
	}

	@Test
	public void notificationComesAfterDelay() {
		Unity unity = start();
		unity.sendNotification("体力已满", "快来玩吧");
		Intent intent = shadowOf(unity.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records startService, so the service is built and started by hand, and
		// onStartCommand then posts to the paused main looper.
		Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Time is stepped by hand: nothing appears at 999 ms and the notification appears at
		// exactly 1000 ms, which pins down the delay Unity passes.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, shadowOf(manager).size());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The ticker and the title both come from the first argument, and the content text comes
		// from the second.
		assertEquals("体力已满", notification.tickerText.toString());
		assertEquals("体力已满", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("快来玩吧", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void leavingSavesTriggerAndMissingEnergy() throws Exception {
		ActivityController<Unity> full = Robolectric.buildActivity(Unity.class).setup();
		full.get().receiveEnergyChange("5");
		// Each controller is destroyed before the next is built, so the files checked reflect that
		// activity's onDestroy.
		full.destroy();
		assertEquals("start", read("triggerInfo.txt"));
		// Energy 5 leaves no pushInfo.txt, so the 900 read later must have been written by the
		// second activity with energy 2.
		assertFalse(new File(app.getFilesDir(), "pushInfo.txt").exists());
		ActivityController<Unity> tired = Robolectric.buildActivity(Unity.class).setup();
		tired.get().receiveEnergyChange("2");
		tired.destroy();
		assertEquals("900", read("pushInfo.txt"));
	}

	@Test
	public void exitAsksChinaMobile() {
		Unity unity = start();
		unity.ExitByYD("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This runs anything the click queued on the main looper before the last message is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("GameManager.QuitGameByYDCallBack(yes)", lastMessage());
		// Each call opens a new dialog, and getLatestAlertDialog returns that newest one.
		unity.ExitByYD("");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("GameManager.QuitGameByYDCallBack(no)", lastMessage());
	}
}
