/*
 * Checks the register request and what follows from the answer. A device in the default setup is
 * accepted and lands on the home screen with a 0 balance. A French SIM is refused and stays on the
 * welcome screen. An installed version code of 70 gets the upgrade message and an offer of the
 * store. Each test fills the survey the same way and reads the dialog message that clicking
 * register returns.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EMRegistrationTest extends EMAppHarness {

	@Test
	public void registeredDeviceGetsItsHomeScreen() throws Exception {
		EMVertoActivity a = openPreRegister();
		fillPreRegister("ann@example.com", "1990");

		assertEquals(a.getString(R.string.congrats_accepted_to_panel), click(R.id.button_register));

		// Survey answers go out as form fields: the date as month/day/year, one device, and the
		// device list as JSON text holding its type.
		Map<String, String> sent = server.getRequests("register").get(0);
		assertEquals("ann@example.com", sent.get("email"));
		assertEquals("2125550143", sent.get("phone_number"));
		assertEquals("5/15/1990", sent.get("dateOfBirth"));
		assertEquals("1", sent.get("numOfDevices"));
		assertTrue(sent.get("device").contains("\"type\":\"Smartphone\""));
		assertEquals(server.getDeviceIds().get(0), deviceId());
		assertEquals("0", ((TextView) a.findViewById(R.id.balance_in_currency)).getText().toString());
		assertEquals("0 " + a.getString(R.string.meter_points_per_day), ((TextView) a.findViewById(R.id.earn_rate)).getText().toString());
	}

	/** Ineligible city or device, duplicate email and try again all end the same way: the message on the welcome screen. */
	@Test
	public void refusalIsShownOnTheWelcomeScreen() throws Exception {
		// The SIM country goes out upper-cased as country_code FR, which is refused.
		setSimCountry("fr");
		EMVertoActivity a = openPreRegister();
		fillPreRegister("ann@example.com", "1990");

		assertEquals(a.getString(R.string.not_eligible_text), click(R.id.button_register));
		assertEquals("FR", server.getRequests("register").get(0).get("country_code"));
		// No device id is stored after a refusal.
		assertEquals("", deviceId());
		assertTrue(a.findViewById(R.id.tos).isShown());
	}

	@Test
	public void upgradeRequiredOffersTheStore() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Sets the installed package's versionCode to 70, after which the register answer asks for
		// an upgrade.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 70;
		EMVertoActivity a = openPreRegister();
		fillPreRegister("ann@example.com", "1990");

		assertEquals(a.getString(R.string.upgrade_required), click(R.id.button_register));
		assertEquals("", deviceId());
		// The positive button opens the store page for this app's own package name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.EMHost.idle();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=" + pkg, store.getDataString());
	}
}
