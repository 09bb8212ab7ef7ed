/*
 * Covers everything before the register request is sent: the disclosure dialog after the terms
 * box, the prefilled phone number, the survey's checks on phone, email, carrier and date of birth,
 * and guardian consent for a teenager. Each check taps register and reads the message shown, and
 * the server's list of register requests shows whether anything was sent. The harness helpers
 * openPreRegister and fillPreRegister bring the survey to a valid state, and each test then breaks
 * one answer at a time.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import host.EMHost;

@RunWith(RobolectricTestRunner.class)
public class EMPreRegistrationTest extends EMAppHarness {

	@Test
	public void disclosuresComeBeforeTheSurvey() throws Exception {
		// The SIM's line number is set so the survey can be checked for splitting +1 212-555-0143
		// into calling code +1 and the digits 2125550143.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+1 212-555-0143");
		EMVertoActivity activity = startNew();
		CheckBox terms = (CheckBox) activity.findViewById(R.id.tos);
		terms.setChecked(true);
		activity.findViewById(R.id.buttonRegister).performClick();
		// Register with the terms ticked opens the disclosure dialog before the survey appears.
		assertEquals(activity.getString(R.string.disclosure_prominent_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

		// declining the disclosures unticks the terms and stays on the welcome screen
		ShadowDialog.getLatestDialog().findViewById(R.id.disclosures_cancel).performClick();
		assertFalse(terms.isChecked());
		assertTrue(terms.isShown());

		terms.setChecked(true);
		activity.findViewById(R.id.buttonRegister).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.disclosures_agree).performClick();
		EMHost.idle();
		// the phone's own number, without its calling code
		assertEquals("+1", ((TextView) activity.findViewById(R.id.calling_code)).getText().toString());
		assertEquals("2125550143", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
		assertTrue(activity.findViewById(R.id.dobMonth).isShown());
		assertTrue(activity.findViewById(R.id.spinnerDeviceCarrier).isShown());
		// the device sections show no dropdown without choices
		ViewGroup sections = (ViewGroup) activity.findViewById(R.id.llDevices);
		for (int i = 0; i < sections.getChildCount(); i++) {
			Spinner count = (Spinner) sections.getChildAt(i).findViewById(R.id.spinnerDevicesNumber);
			// A dropdown passes if it has an adapter, is hidden or has zero height, so no empty
			// dropdown can be visible.
			assertTrue(count.getAdapter() != null || !count.isShown() || count.getHeight() == 0);
		}
	}

	@Test
	public void surveyAnswersAreCheckedBeforeRegistering() throws Exception {
		EMVertoActivity a = openPreRegister();
		fillPreRegister("ann@example.com", "1990");

		// Dashes make the number non-numeric, so only digits are accepted.
		type(R.id.phone_number, "212-555-0143");
		assertEquals(a.getString(R.string.non_numeric_phone_number), click(R.id.button_register));
		type(R.id.phone_number, "2125550143");

		// An empty email gets the general invalid-answers message, while a malformed one gets the
		// specific invalid email message.
		type(R.id.etEmail, "");
		assertEquals(a.getString(R.string.invalid_pre_reg_answers), click(R.id.button_register));
		type(R.id.etEmail, "ann.example.com");
		assertEquals(a.getString(R.string.invalid_email), click(R.id.button_register));
		type(R.id.etEmail, "ann@example.com");

		// Carrier position 0 counts as no answer.
		select(R.id.spinnerDeviceCarrier, 0);
		assertEquals(a.getString(R.string.invalid_pre_reg_answers), click(R.id.button_register));
		select(R.id.spinnerDeviceCarrier, 1);

		// Month position 0 counts as no month; with month position 2, day 30 is rejected as a
		// date, and day 15 is also rejected once the year is empty.
		select(R.id.dobMonth, 0);
		assertEquals(a.getString(R.string.enter_month), click(R.id.button_register));
		select(R.id.dobMonth, 2);
		type(R.id.dobDay, "30");
		assertEquals(a.getString(R.string.date_not_valid), click(R.id.button_register));
		type(R.id.dobDay, "15");
		type(R.id.dobYear, "");
		assertEquals(a.getString(R.string.date_not_valid), click(R.id.button_register));

		// None of the rejected attempts may reach the server.
		assertTrue(server.getRequests("register").isEmpty());
	}

	@Test
	public void teenagerRegistersOnlyWithGuardianConsent() throws Exception {
		EMVertoActivity a = openPreRegister();
		// The birth year is 15 years before the current one, worked out at run time so the member
		// is a teenager whenever the test runs.
		fillPreRegister("teen@example.com", Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 15));

		// Register first asks for guardian consent without sending anything, and submitting with
		// no box ticked is refused.
		assertEquals(a.getString(R.string.guardian_consent_popup_msg), click(R.id.button_register));
		assertTrue(server.getRequests("register").isEmpty());
		assertEquals(a.getString(R.string.guardian_consent_not_provided), click(R.id.button_submit));

		for (int box : new int[] {R.id.consentItem1, R.id.consentItem2, R.id.consentItem3}) {
			((CheckBox) a.findViewById(box)).setChecked(true);
		}
		a.findViewById(R.id.consentItemText4).performClick(); // the text outside the link ticks the fourth box
		click(R.id.button_submit);

		// The single register request carries guardian_consent as true.
		Map<String, String> sent = server.getRequests("register").get(0);
		assertEquals("true", sent.get("guardian_consent"));
		assertEquals("teen@example.com", sent.get("email"));
		// The device id the app stores must be the first one the server issued.
		assertEquals(server.getDeviceIds().get(0), deviceId());
		assertTrue(a.findViewById(R.id.balance_in_currency).isShown());
	}
}
