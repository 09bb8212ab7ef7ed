/*
 * Checks the point booster, the stepwise setup that turns on earning from the meter. The first
 * test goes through every step on screen (meter on, the smart panel survey, the About Me survey),
 * then checks the status, earn rate, balance, notifications and the enabled message. The second
 * drives EMPointBoosterController directly and uses answerMeter to fake EMVertoConnectionService's
 * replies, showing how each meter status sets the step and which platform screen gets started.
 * completeSurvey fills any form with default choices, and answerMeter replies to the next pending
 * meter request.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.point_booster.EMPointBoosterController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.EMHost;

@RunWith(RobolectricTestRunner.class)
public class EMPointBoosterTest extends EMAppHarness {

	@Test
	public void boosterStepsTurnTheBoosterOn() throws Exception {
		EMVertoActivity activity = startRegistered("booster@example.com");
		// A new registration starts DISABLED, earns 0 a day and carries a disabled notice among
		// the notifications.
		assertEquals("DISABLED", text(R.id.active_status));
		assertEquals("0 " + activity.getString(R.string.meter_points_per_day), text(R.id.earn_rate));
		assertTrue(notificationTitles().toString().contains(activity.getString(R.string.notification_is_disabled)));

		turnMeterOn();
		// step 2: the overview sends the user to the smart panel survey
		assertTrue(((CheckBox) dialogView().findViewById(R.id.checkbox_enable_point_booster)).isChecked());
		clickInDialog("next");
		assertTrue(screenText().contains("Set Up Your Smart Panel Account"));
		completeSurvey();

		// step 3: then to the About Me survey
		activity.findViewById(R.id.point_booster_toggle).performClick();
		// The toggle reopens the overview, and once runServices has run its dialog shows the smart
		// panel step ticked.
		runServices();
		assertTrue(((CheckBox) dialogView().findViewById(R.id.checkbox_complete_smart_panel)).isChecked());
		clickInDialog("next");
		assertTrue(screenText().contains("About Me Survey"));
		// The two values go, in order, to the form's text fields; every other kind of question is
		// answered by completeSurvey itself.
		completeSurvey("10001", "3");

		// the refresh after the last survey finds every step done
		assertEquals("RUNNING", text(R.id.active_status));
		// With every step done the rate reads 10 a day, the booster text shows 50, and the balance
		// is 1010 from the credits earned during setup.
		assertEquals("10 " + activity.getString(R.string.meter_points_per_day), text(R.id.earn_rate));
		assertEquals(activity.getString(R.string.point_booster_text_on, "50"), text(R.id.point_booster_text));
		assertEquals("1010", text(R.id.balance_in_currency));
		// The disabled notice is gone once the booster runs.
		assertTrue(notifications().isEmpty());
		activity.findViewById(R.id.point_booster_toggle).performClick();
		runServices();
		assertEquals(activity.getString(R.string.point_booster_enabled_text, "10", "50"), dialogMessage());
		assertTrue(loggedMessages().contains("STEP_POINT_BOOSTER_ENABLED"));
	}

	/** The reward description, each question answered, submit, back home and refresh. */
	private void completeSurvey(String... texts) throws Exception {
		// The activity is read from the harness controller on each call, so the survey is answered
		// in whichever activity is current.
		Activity activity = controller.get();
		EMHost.clickButton(activity.getWindow().getDecorView(), "next");
		runServices();
		int text = 0;
		// The loop stops once the button reads Submit or after 8 questions, so a form that never
		// reaches Submit cannot loop forever.
		for (int question = 0; question < 8 && !text(R.id.form_button).equals(activity.getString(R.string.form_submit)); question++) {
			// Checks go in this order and only the first input found is answered: a text field
			// takes the next given value, a spinner its entry at position 1, a checkbox a tap and
			// a list its first item. A form with more text fields than values given throws
			// ArrayIndexOutOfBoundsException.
			if (activity.findViewById(R.id.form_editText) != null) {
				((TextView) activity.findViewById(R.id.form_editText)).setText(texts[text++]);
			} else if (activity.findViewById(R.id.form_spinner) != null) {
				((Spinner) activity.findViewById(R.id.form_spinner)).setSelection(1);
			} else if (activity.findViewById(R.id.form_checkBox) != null) {
				activity.findViewById(R.id.form_checkBox).performClick();
			} else if (activity.findViewById(R.id.form_listView) != null) {
				((ListView) activity.findViewById(R.id.form_listView)).performItemClick(null, 0, 0);
			}
			EMHost.idle();
			activity.findViewById(R.id.form_button).performClick();
			runServices();
		}
		// This press submits; back returns home, where the sync button refreshes the balance and
		// the booster state.
		activity.findViewById(R.id.form_button).performClick();
		runServices();
		activity.onBackPressed();
		activity.findViewById(R.id.sync_button).performClick();
		runServices();
	}

	@Test
	public void meterStatusDecidesTheStep() throws Exception {
		EMVertoActivity activity = startRegistered("steps@example.com");
		// booster is the activity's own controller; the separate new instance below only shows
		// that Next before any meter status leaves the preference off.
		EMPointBoosterController booster = activity.getPointBoosterController();
		// before the meter has told any status, Next turns nothing on
		new EMPointBoosterController(activity).handleInputNext();
		assertFalse(EMMasterUtil.getBoolValue(activity, "point_booster_enabled"));
		// Each of these statuses, answered to a fresh overview, keeps the controller on step 1.
		for (String status : new String[] {"could not connect", "unknown", "need to enable vpn", "need cert install"}) {
			booster.showOverview();
			answerMeter(status, "", null);
			assertEquals(status, 1, booster.getCurrentStep());
		}
		// only the setup launches the platform's screen: certificate with code 2, VPN with code 3
		booster.handleInputNext();
		// Any intent serves here, since only the request code the controller starts it with is
		// checked.
		answerMeter("need cert install", "", new Intent("install"));
		assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		booster.handleInputNext();
		answerMeter("need to enable vpn", "", new Intent("consent"));
		// Cancelling VPN consent sends request code 3 back to the app, which drops to step 1 with
		// the first box enabled again.
		assertEquals(3, answerStartedActivity(Activity.RESULT_CANCELED));
		assertEquals(1, booster.getCurrentStep());
		assertTrue(dialogView().findViewById(R.id.checkbox_enable_point_booster).isEnabled());

		booster.showOverview();
		// vpn enabled moves to step 2: the first box ticked, the smart panel box enabled and the
		// survey box still disabled.
		answerMeter("vpn enabled", "", null);
		assertEquals(2, booster.getCurrentStep());
		assertTrue(((CheckBox) dialogView().findViewById(R.id.checkbox_enable_point_booster)).isChecked());
		assertTrue(dialogView().findViewById(R.id.checkbox_complete_smart_panel).isEnabled());
		assertFalse(dialogView().findViewById(R.id.checkbox_complete_survey).isEnabled());

		// a failed sign-in keeps the step and tells why
		booster.showOverview();
		// The sign-in error text is put into the login-failed message.
		answerMeter("login failed", "wrong password", null);
		assertEquals(2, booster.getCurrentStep());
		assertEquals(activity.getString(R.string.verto_login_failed, "wrong password"), dialogMessage());
	}

	/** Answers the meter request the app started last as EMVertoConnectionService would. */
	private static void answerMeter(String status, String error, Intent toLaunch) {
		Intent request;
		// Started services are taken in order and any that are not EMVertoConnectionService are
		// skipped, so other services the app starts do not get the answer.
		do {
			request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!request.getComponent().getClassName().equals(EMVertoConnectionService.class.getName()));
		// The bundle uses the service's own keys and is sent through the RECEIVER the app
		// attached, with result code 1.
		Bundle result = new Bundle();
		result.putString(EMVertoConnectionService.KEY_STATUS, status);
		result.putString(EMVertoConnectionService.KEY_ERROR_MSG, error);
		result.putParcelable(EMVertoConnectionService.KEY_INTENT, toLaunch);
		((ResultReceiver) request.getParcelableExtra("RECEIVER")).send(1, result);
		EMHost.idle();
	}
}
