/*
 * Checks EMFormatUtil's phone and eleven-digit number checks, which report a refusal through a
 * dialog. It also checks EMMasterUtil.lookupLocation, and a redeem flow that joins the voucher
 * number and the phone into one parameter. phoneRefusal also asserts that the check's boolean
 * agrees with whether a dialog appeared.
 */
package com.garvatec.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.model.EMTRetailerProduct;
import com.miraria.vert.EMAppHarness;
import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EMFormatUtilTest extends EMAppHarness {

	/**
	 * A plain Activity is enough here, since the checks need only dialogs and system services.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The message the phone check shows, or null when the number passes. */
	private String phoneRefusal(String phone, String callingCode, String country) {
		// Clears earlier dialogs so dialogMessage sees only the one this check shows.
		ShadowAlertDialog.reset();
		boolean valid = EMFormatUtil.isValidPhoneNumber(activity, phone, callingCode, country);
		// A false result must come with a dialog, and a true one with none.
		assertEquals(valid, dialogMessage() == null);
		return dialogMessage();
	}

	@Test
	public void locationIsTheNewestFixOfAnyProvider() {
		ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// The GPS location has time 1000 and the network one 5000, and the later network location
		// is the one returned.
		Location old = new Location(LocationManager.GPS_PROVIDER);
		old.setTime(1000);
		Location recent = new Location(LocationManager.NETWORK_PROVIDER);
		recent.setTime(5000);
		locations.simulateLocation(old);
		locations.simulateLocation(recent);
		assertEquals(recent, EMMasterUtil.lookupLocation(activity));
	}

	@Test
	public void phoneNumberChecks() {
		// Each refusal has its own text: empty input, letters, and digits mixed with punctuation.
		// Ten digits that start with calling code 1 are also refused, while the same number
		// without the 1 passes.
		assertEquals(activity.getString(R.string.please_enter_phone_number), phoneRefusal("", "1", "US"));
		assertEquals(activity.getString(R.string.invalid_phone_number), phoneRefusal("call me", "1", "US"));
		assertEquals(activity.getString(R.string.non_numeric_phone_number), phoneRefusal("(212) 555-0143", "1", "US"));
		assertEquals(activity.getString(R.string.dup_calling_code), phoneRefusal("12125550143", "1", "US"));
		assertNull(phoneRefusal("2125550143", "1", "US"));
		// India counts the digits instead of looking for the calling code
		assertEquals(activity.getString(R.string.incorrect_mobile_number_length_india), phoneRefusal("98765432", "91", "IN"));
		assertNull(phoneRefusal("9198765432", "91", "IN"));
	}

	@Test
	public void plnNumberHasElevenDigits() {
		// Surrounding spaces are trimmed and 11 digits pass. Ten digits or a letter give false
		// with the please_enter_valid_pln_number dialog, and null gives false.
		assertTrue(EMFormatUtil.isValidPlnNumber(activity, " 12345678901 "));
		assertNull(dialogMessage());
		assertFalse(EMFormatUtil.isValidPlnNumber(activity, "1234567890"));
		assertEquals(activity.getString(R.string.please_enter_valid_pln_number), dialogMessage());
		assertFalse(EMFormatUtil.isValidPlnNumber(activity, "1234567890x"));
		assertFalse(EMFormatUtil.isValidPlnNumber(activity, null));
	}

	@Test
	public void plnVoucherIsRedeemedOnlyWithValidNumbers() throws Exception {
		EMVertoActivity a = startRegistered("ann@example.com");
		// REWARD_MODE is stored before the redeem view opens.
		prefs().edit().putInt("REWARD_MODE", 1).commit();
		// The retailer carries calling code 62 and a single product, which becomes the current
		// product.
		EMTRetailer pln = new EMTRetailer();
		pln.retailerName = "PLN Prepaid Electricity Voucher";
		pln.callingCode = "62";
		EMTRetailerProduct voucher = new EMTRetailerProduct();
		voucher.retailerProductId = "207";
		voucher.priceInDollars = "5.00";
		voucher.denominationInDollars = "50000";
		pln.retailerProducts = Collections.singletonList(voucher);
		a.setCurrentRetailer(pln);
		a.setCurrentRetailerProduct(voucher);
		a.onHandleRedeem();

		type(R.id.pln, "12345678901");
		type(R.id.phone_number, "+6281234567890");
		// A leading + with the calling code is refused as non-numeric, and no redeem request
		// reaches the server.
		assertEquals(a.getString(R.string.non_numeric_phone_number), click(R.id.finish_button));
		assertTrue(server.getRequests("redeem").isEmpty());

		type(R.id.phone_number, "81234567890");
		click(R.id.finish_button);
		// Both numbers are sent in phone_number, the eleven-digit number first, joined by an
		// underscore.
		assertEquals("12345678901_81234567890", server.getRequests("redeem").get(0).get("phone_number"));
	}
}
