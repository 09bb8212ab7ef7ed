package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.AdapterView;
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

	// ---------------------------------------------------------------- welcome and pre-registration

	/** The country the SIM card reports (ISO code); set before the start. */
	protected static void setSimCountry(String iso) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
	}

	/** A new user's way to the pre-registration survey: terms ticked, register, the disclosures agreed to. */
	protected EMVertoActivity openPreRegister() throws Exception {
		EMVertoActivity activity = startNew();
		((CheckBox) activity.findViewById(R.id.tos)).setChecked(true);
		activity.findViewById(R.id.buttonRegister).performClick();
		EMHost.clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "agree");
		EMHost.idle();
		return activity;
	}

	/** Answers the survey: email, phone, one device in the home, date of birth May 15 of the year. */
	protected void fillPreRegister(String email, String birthYear) {
		type(R.id.etEmail, email);
		type(R.id.phone_number, "2125550143");
		select(R.id.spinnerNumOfDevices, 1);
		select(R.id.dobMonth, 5);
		type(R.id.dobDay, "15");
		type(R.id.dobYear, birthYear);
	}

	protected void type(int id, String text) {
		((TextView) controller.get().findViewById(id)).setText(text);
	}

	protected void select(int spinnerId, int position) {
		((Spinner) controller.get().findViewById(spinnerId)).setSelection(position);
		EMHost.idle();
	}

	/** Clicks the view, does the host's part, and returns the message the click showed, or null. */
	protected String click(int id) throws Exception {
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		if (shown != null) {
			shown.dismiss();
		}
		controller.get().findViewById(id).performClick();
		runServices();
		return dialogMessage();
	}

	// ---- shared by the home, survey, redeem, help, invites and plugin tests

	/** Taps the shown view whose text is exactly text (a button, tab, menu item or list row; the open dialog's first), then does the host's part. */
	protected void tap(String text) throws Exception {
		EMHost.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
		view = view != null ? view : find(controller.get().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on screen:\n" + screenText());
		}
		for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				break;
			} else if (view.isClickable()) {
				view.performClick();
				break;
			}
		}
		runServices();
	}

	private static View find(View view, String text) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		View found = null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	/** Taps as tap does and returns the message of the alert dialog it opened, which is closed; null when none opened. */
	protected String tapForMessage(String text) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == before) {
			return null;
		}
		String message = dialogMessage();
		dialog.dismiss();
		return message;
	}

	/** The home screen's refresh button. */
	protected void refresh() throws Exception {
		controller.get().findViewById(R.id.sync_button).performClick();
		runServices();
	}

	protected String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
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
