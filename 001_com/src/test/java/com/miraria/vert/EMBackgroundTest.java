/*
 * Checks what the app does while none of its activities run. Each test registers a device and
 * destroys the activity, so only broadcasts, the scheduled alarm and the services they start act.
 * After those services run, the test reads the messages logged at the replacement server, the
 * notifications showing and the next scheduled alarm. It then sends a notification's content
 * intent and builds a fresh activity from the intent that started, to see which screen opens.
 * assertNextSyncInADay holds both tests to a single alarm about a day out.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.miraria.vert.sync.EMSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class EMBackgroundTest extends EMAppHarness {

	/**
	 * Each test gets its own instance, so these resolve against that test's Robolectric
	 * application; the shadow of alarms lists the alarms the app scheduled.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void bootRestartsTheMeterNotificationAndTheAlarm() throws Exception {
		startRegistered("boot@example.com");
		// With the activity gone, anything that happens next comes from receivers and services.
		controller.pause().stop().destroy();
		// a restart ends the app's services and alarms
		app.stopService(new Intent(app, EMNotificationService.class));
		runServices();
		// Clearing every alarm means the count assertNextSyncInADay checks can only include alarms
		// the boot handling sets.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			alarms.cancel(alarm.operation);
		}
		// Guards the later read of notification 0, which must then come from the broadcasts.
		assertTrue(notifications().isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		// One runServices after both broadcasts runs what each started; two broadcasts still have
		// to leave exactly one alarm.
		runServices();
		// The expected message embeds the running OS release, so it is built from
		// Build.VERSION.RELEASE rather than written out.
		assertTrue(loggedMessages().contains("boot_completed_" + Build.VERSION.RELEASE + ":85"));
		assertTrue(loggedMessages().contains("package_replaced_" + Build.VERSION.RELEASE + ":85"));
		assertNextSyncInADay();

		// the ongoing meter-off notification opens the app on its home screen
		Notification notification = notifications().get(0);
		assertEquals(app.getString(R.string.app_name) + " " + app.getString(R.string.notification_is_disabled),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// A set FLAG_ONGOING_EVENT bit means the notification stays put.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		notification.contentIntent.send();
		// The shadow application records the activity intent the PendingIntent fired; building
		// from it replays that launch, and reassigning controller points screenText and text at
		// the new activity.
		controller = Robolectric.buildActivity(EMVertoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		runServices();
		assertTrue(controller.get().findViewById(R.id.balance_in_currency).isShown());
	}

	@Test
	public void alarmSyncsQueriesTheMeterAndRunsTheActions() throws Exception {
		startRegistered("alarm@example.com");
		controller.pause().stop().destroy();
		// Queued before the alarm fires, so the background sync's reply carries the announcement.
		server.queueAnnouncement(deviceId(), "102", "New survey", "The About Me survey is waiting.");

		// getNextScheduledAlarm takes the alarm off the shadow's list, so the one alarm counted
		// later is the one the sync sets.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(EMSyncService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarm.operation.send();
		runServices();

		// The alarm's sync is the second sync request the server received.
		assertTrue(server.getRequests("sync").get(1).get("sync_log").startsWith("background_v85"));
		// the meter still waits for its certificate
		assertTrue(loggedMessages().contains("Verto Vpn Status: false isForeground: false"));
		assertTrue(loggedMessages().contains("SYNC_ACTION_ANNOUNCEMENT_BACKGROUND"));
		assertTrue(notificationTitles().contains("New survey: The About Me survey is waiting."));
		assertNextSyncInADay();

		// a tap on the announcement opens the app on its reward
		notifications().get(notificationTitles().indexOf("New survey: The About Me survey is waiting.")).contentIntent.send();
		controller = Robolectric.buildActivity(EMVertoActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		runServices();
		assertTrue(screenText().startsWith("About Me Survey"));
	}

	/**
	 * peekNextScheduledAlarm leaves the alarm in place; the trigger must lie within 60000 ms of
	 * now plus INTERVAL_DAY (86400000 ms).
	 */
	private void assertNextSyncInADay() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 60000);
	}
}
