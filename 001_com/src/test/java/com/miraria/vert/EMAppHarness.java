package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.EMHost;
import replacement.EMReplacementServer;

/**
 * The app as the program joins it: the replacement server on 127.0.0.1 behind the CONFIG_BASE_URL
 * setting, EMVertoActivity launched, the host's part done for the services it starts.
 */
public abstract class EMAppHarness {

	protected EMReplacementServer server;
	protected ActivityController<EMVertoActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = EMReplacementServer.start(0);
		prefs().edit().putString("CONFIG_BASE_URL", server.getBaseUrl()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
	}

	/** A first start: the welcome screen of a new user. */
	protected EMVertoActivity startNew() throws Exception {
		controller = EMHost.launch();
		return controller.get();
	}

	/** Registers on the app's own screens, then starts again as the registered device. */
	protected EMVertoActivity startRegistered(String email) throws Exception {
		EMHost.registerOnScreens(EMHost.launch(), email);
		return startNew();
	}

	/** The id the server gave this device. */
	protected static String deviceId() {
		return prefs().getString("USER_DEVICE_ID", "");
	}

	protected static void runServices() throws Exception {
		EMHost.runStartedServices();
	}

	/** The visible texts of the activity's window, one per line. */
	protected String screenText() {
		StringBuilder text = new StringBuilder();
		collectTexts(controller.get().getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collectTexts(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectTexts(((ViewGroup) view).getChildAt(i), text);
		}
	}

	/** The message of the alert dialog showing last, or null. */
	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	// ---- the point booster, meter and background tests

	/** The window of the dialog shown last. */
	protected static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the button with the word in the dialog shown last, then does the host's part. */
	protected static void clickInDialog(String word) throws Exception {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(EMHost.clickButton(dialogView(), word));
		runServices();
	}

	/** The user's answer on the screen the app started for a result; returns its request code. */
	protected int answerStartedActivity(int resultCode) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
		shadowOf(controller.get()).receiveResult(started.intent, resultCode, null);
		runServices();
		return started.requestCode;
	}

	/** The booster's first step from the home screen: overview, tutorial, certificate install, VPN consent. */
	protected void turnMeterOn() throws Exception {
		controller.get().findViewById(R.id.point_booster_toggle).performClick();
		runServices();
		clickInDialog("next");
		clickInDialog("next");
		EMHost.installRootCertificate();
		assertEquals(2, answerStartedActivity(Activity.RESULT_OK));
		ShadowVpnService.setPrepareResult(null);
		assertEquals(3, answerStartedActivity(Activity.RESULT_OK));
	}

	/** The notifications showing. */
	protected static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/** The notifications showing, as "title: text". */
	protected static List<String> notificationTitles() {
		List<String> titles = new ArrayList<>();
		for (Notification notification : notifications()) {
			titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return titles;
	}

	/** The messages the app logged at the server. */
	protected List<String> loggedMessages() {
		List<String> messages = new ArrayList<>();
		for (Map<String, String> request : server.getRequests("log_client_message")) {
			messages.add(request.get("message"));
		}
		return messages;
	}
}
