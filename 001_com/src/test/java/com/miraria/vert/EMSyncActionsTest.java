package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garvatec.core.activity.EMPopupActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import host.EMHost;

/**
 * What a sync brings: a message or a reward popup, with the app open and from the background,
 * and an upload of the meter's data (an announcement is in EMBackgroundTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EMSyncActionsTest extends EMAppHarness {

	@Test
	public void messageAndRewardPopupInTheForeground() throws Exception {
		EMVertoActivity activity = startRegistered("popup@example.com");
		server.queuePopup(deviceId(), "NOTIFICATION", "103", "<b>Thank you</b> for being a panelist");
		activity.findViewById(R.id.sync_button).performClick();
		runServices();
		// the popup closes back into the app
		EMPopupActivityDialog popup = popup(shadowOf(activity).getNextStartedActivity(), "Thank you for being a panelist");
		assertTrue(shadowOf(popup).getNextStartedActivity().getComponent().getClassName().endsWith("EMVertoActivity"));

		// an update the server asks for: OK opens the app's store page
		server.queuePopup(deviceId(), "CLIENT_NOTIFICATION_UPDATE_APP", "103", "Version 2 is out");
		activity.findViewById(R.id.sync_button).performClick();
		runServices();
		assertEquals("Version 2 is out", dialogMessage());
		clickInDialog("ok");
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

		server.queuePopup(deviceId(), "SURVEY", "102", "Earn 200 points with the About Me survey");
		activity.findViewById(R.id.sync_button).performClick();
		runServices();
		assertEquals("Earn 200 points with the About Me survey", dialogMessage());
		clickInDialog("start");
		assertTrue(screenText().startsWith("About Me Survey"));
		assertTrue(loggedMessages().containsAll(Arrays.asList("SYNC_ACTION_SHOW_MSG_APP", "SYNC_ACTION_SHOW_REWARD_APP")));
	}

	@Test
	public void messageAndRewardPopupFromTheBackground() throws Exception {
		startRegistered("later@example.com");
		controller.pause().stop().destroy();
		server.queuePopup(deviceId(), "NOTIFICATION", "103", "See you tomorrow");
		EMPopupActivityDialog popup = popup(syncInTheBackground(), "See you tomorrow");
		assertNull(shadowOf(popup).getNextStartedActivity());

		server.queuePopup(deviceId(), "SURVEY", "102", "");
		popup = popup(syncInTheBackground(), popup.getString(com.garvatec.core.R.string.reward_available_msg));
		// the app opens on the reward once it has synced
		controller = Robolectric.buildActivity(EMVertoActivity.class, shadowOf(popup).getNextStartedActivity()).setup();
		runServices();
		assertTrue(screenText().startsWith("About Me Survey"));
		assertTrue(loggedMessages().containsAll(Arrays.asList("SYNC_ACTION_SHOW_MSG_BACKGROUND", "SYNC_ACTION_SHOW_REWARD_BACKGROUND")));
	}

	@Test
	public void anUploadAskedForIsStartedByOneBackgroundSync() throws Exception {
		startRegistered("upload@example.com");
		turnMeterOn();
		controller.pause().stop().destroy();
		server.requestUpload(deviceId());
		String uploaded = "Sync service result handler triggered an upload to Verto";
		// the meter's status comes back before the sync's reply, so it acts on the flag the sync before stored
		syncInTheBackground();
		assertFalse(loggedMessages().contains(uploaded));
		syncInTheBackground();
		assertEquals(1, Collections.frequency(loggedMessages(), uploaded));
		syncInTheBackground();
		assertEquals(1, Collections.frequency(loggedMessages(), uploaded));
	}

	/** The alarm's sync; returns the activity it started. */
	private Intent syncInTheBackground() throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		runServices();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the popup, checks its message and taps OK. */
	private static EMPopupActivityDialog popup(Intent intent, String message) {
		EMPopupActivityDialog popup = Robolectric.buildActivity(EMPopupActivityDialog.class, intent).setup().get();
		assertEquals(message, ((TextView) popup.findViewById(com.garvatec.core.R.id.popup_title)).getText().toString());
		EMHost.clickButton(popup.getWindow().getDecorView(), "ok");
		assertTrue(popup.isFinishing());
		return popup;
	}
}
