/*
 * Pins down the choices that vary with SIM country, device make and carrier, and reward mode. Each
 * case sets the country or mode first, through the telephony shadow or the REWARD_MODE preference,
 * and only then starts the app or asks it for a choice. The expected values are the app's own
 * BuildConfig fields and string resources, so the tests compare choices, not texts. Registration
 * cases read the form fields the replacement server received.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.model.EMTRetailerProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.Map;

/** What EMAppConfig and EMVertoMasterUtils choose by country and reward mode. */
@RunWith(RobolectricTestRunner.class)
public class EMCountryChoicesTest extends EMAppHarness {

	@Test
	public void serverSettingsFollowTheCountry() throws Exception {
		setSimCountry("jp");
		// Without the harness's URL the start has to choose the base URL itself, from the SIM
		// country.
		prefs().edit().remove("CONFIG_BASE_URL").commit();
		startNew();
		assertEquals(BuildConfig.USERNAME_JPN, prefs().getString("CONFIG_USERNAME", ""));
		assertEquals(BuildConfig.UK_JP_PRODUCTION_URL, prefs().getString("CONFIG_BASE_URL", ""));

		// The lookups take lowercase codes and "FR" in upper case; an empty or unlisted country
		// falls back to the unknown username and the general production URL.
		assertEquals(BuildConfig.USERNAME_IND, EMAppConfig.getUserName("in"));
		assertEquals(BuildConfig.USERNAME_UNKNOWN, EMAppConfig.getUserName(""));
		assertEquals(BuildConfig.US_PRODUCTION_URL, EMAppConfig.getBaseUrl("us"));
		assertEquals(BuildConfig.PRODUCTION_URL, EMAppConfig.getBaseUrl("FR"));
	}

	@Test
	public void carriersAndSmartphonesFollowTheCountry() throws Exception {
		// The faked make, model and operator must be in place before the pre-registration screens
		// read them.
		ShadowBuild.setManufacturer("Xiaomi");
		ShadowBuild.setModel("Redmi Note 8");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Operator X");

		// Japan's phone list has no Xiaomi; its default carrier goes to the server as "other"
		setSimCountry("jp");
		// openPreRegister starts a new activity, so each country begins on fresh screens.
		EMVertoActivity a = openPreRegister();
		// Japan's survey hides date of birth, so no dateOfBirth is sent even though
		// fillPreRegister typed one.
		assertFalse(a.findViewById(R.id.dobMonth).isShown());
		assertEquals(a.getString(R.string.carrier_other_jp), ((Spinner) a.findViewById(R.id.spinnerDeviceCarrier)).getSelectedItem());
		fillPreRegister("ann@example.com", "1990");
		click(R.id.button_register);
		Map<String, String> sent = server.getRequests("register").get(0);
		assertEquals("JP", sent.get("country_code"));
		assertEquals("other", sent.get("selected_operator_name"));
		// The device JSON names the make "Other", not Xiaomi.
		assertTrue(sent.get("device").contains("\"make\":\"Other\""));
		assertNull(sent.get("dateOfBirth"));

		setSimCountry("gb");
		a = openPreRegister();
		assertEquals(a.getString(R.string.carrier_other_uk), ((Spinner) a.findViewById(R.id.spinnerDeviceCarrier)).getSelectedItem());
		fillPreRegister("ann@example.com", "1990");
		click(R.id.button_register);
		// Index 1 is the second registration, the one made for Great Britain.
		sent = server.getRequests("register").get(1);
		assertEquals("Other+network", sent.get("selected_operator_name"));
		// Here the real make passes through, unlike in Japan.
		assertTrue(sent.get("device").contains("\"make\":\"Xiaomi\""));
	}

	@Test
	public void textsFollowTheRewardModeThenTheCountry() throws Exception {
		EMVertoActivity a = startNew();
		// With the default mode the texts are the gift card ones.
		assertEquals(a.getString(R.string.checking_if_qualifies_gc), a.getRewardTypeByCountry("REGISTER_RUNNING_MSG"));
		assertEquals(a.getString(R.string.redeem_failed_message_gc), a.getRewardTypeByCountry("REDEEM_FAILED_MSG"));

		// airtime (1) changes the register text, only airtime in several countries (2) the redeem texts
		prefs().edit().putInt("REWARD_MODE", 1).commit();
		assertEquals(a.getString(R.string.checking_if_qualifies_at), a.getRewardTypeByCountry("REGISTER_RUNNING_MSG"));
		assertEquals(a.getString(R.string.redeem_failed_message_gc), a.getRewardTypeByCountry("REDEEM_FAILED_MSG"));
		prefs().edit().putInt("REWARD_MODE", 2).commit();
		assertEquals(a.getString(R.string.redeem_failed_message_at_multi), a.getRewardTypeByCountry("REDEEM_FAILED_MSG"));
		assertEquals(a.getString(R.string.choose_gift_card_at_multi), a.getRewardTypeByCountry("CHOOSE_REDEEM_TYPE"));

		// Mode -1 hands the choice back to the country; resetUserDevice is needed so the new SIM
		// country is read again.
		prefs().edit().putInt("REWARD_MODE", -1).commit();
		setSimCountry("gb");
		a.resetUserDevice();
		assertEquals(a.getString(R.string.checking_if_qualifies_pp), a.getRewardTypeByCountry("REGISTER_RUNNING_MSG"));
		assertEquals(a.getString(R.string.choose_gift_card_pp), a.getRewardTypeByCountry("CHOOSE_REDEEM_TYPE"));
		setSimCountry("fr");
		a.resetUserDevice();
		// France falls back to the plain register text.
		assertEquals(a.getString(R.string.checking_if_qualifies), a.getRewardTypeByCountry("REGISTER_RUNNING_MSG"));
	}

	@Test
	public void redeemScreenFollowsTheRewardModeAndCountry() throws Exception {
		setSimCountry("gb");
		EMVertoActivity a = startNew();
		a.setCurrentRetailer(retailer("Grocery", "10"));
		a.setCurrentRetailerProduct(a.getCurrentRetailer().retailerProducts.get(0));
		// REDEEM_VIEW returns null and builds the redeem screen as a side effect, here the gift
		// card layout with a pound sign for Great Britain and no phone field.
		assertNull(a.getRewardTypeByCountry("REDEEM_VIEW"));
		assertEquals(a.getString(R.string.your_gift_card_pp) + " £10 Grocery " + a.getString(R.string.gift_card), redeemProduct(a));
		assertNull(a.findViewById(R.id.phone_number));

		prefs().edit().putInt("REWARD_MODE", 1).commit();
		// The return value is ignored; the call rebuilds the screen for mode 1, which shows the
		// bare denomination and a phone field.
		a.getRewardTypeByCountry("REDEEM_VIEW");
		assertEquals(a.getString(R.string.your_gift_card_at) + " 10", redeemProduct(a));
		assertTrue(a.findViewById(R.id.phone_number).isShown());
		assertNull(a.findViewById(R.id.pln));

		// This retailer's name makes the rebuilt screen show the pln field.
		a.setCurrentRetailer(retailer("PLN Prepaid Electricity Voucher", "50000"));
		a.getRewardTypeByCountry("REDEEM_VIEW");
		assertTrue(a.findViewById(R.id.pln).isShown());
	}

	/**
	 * Sets only the name and a single product with its denomination; other fields stay at their
	 * defaults.
	 */
	private static EMTRetailer retailer(String name, String denomination) {
		EMTRetailerProduct product = new EMTRetailerProduct();
		product.denominationInDollars = denomination;
		EMTRetailer retailer = new EMTRetailer();
		retailer.retailerName = name;
		retailer.retailerProducts = Collections.singletonList(product);
		return retailer;
	}

	private static String redeemProduct(EMVertoActivity a) {
		return ((TextView) a.findViewById(R.id.redeem_product)).getText().toString();
	}
}
