/*
 * Tests redeeming a gift card chosen with the home screen's retailer and product spinners. The
 * first test credits 1200, redeems a 1000-point product and checks the request, the success
 * message and the 200 left over. The second shows missing choices and a bad email refused in the
 * app with no request sent, then a balance that is too small refused by the server after a request
 * is made.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import host.EMHost;

/** Job 8: redeem from the home screen, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class EMRedeemTest extends EMAppHarness {

	/**
	 * Picks a spinner position in the current activity and lets the selection settle before the
	 * next tap.
	 */
	private void choose(int spinner, int position) {
		((Spinner) controller.get().findViewById(spinner)).setSelection(position);
		EMHost.idle();
	}

	@Test
	public void giftCardChosenOnHomeIsRedeemedAndItsStatusShown() throws Exception {
		EMVertoActivity activity = startRegistered("redeem@example.com");
		server.credit(deviceId(), 1200, "Bonus");
		// refresh makes the 1200 credited on the server show in the app before redeeming.
		refresh();
		// Retailer position 2 with product position 1 turns out as retailer_product_id 203 in the
		// request below.
		choose(R.id.retailer_spinner, 2);
		choose(R.id.product_spinner, 1);
		tap(activity.getString(R.string.redeem));
		assertTrue(screenText().contains("Points required: 1000 Meter Points\nCurrent balance: 1200 Meter Points\n"));
		assertEquals("redeem@example.com", text(R.id.email));

		tap(activity.getString(R.string.redeem_now));

		Map<String, String> request = server.getRequests("redeem").get(0);
		assertEquals("203", request.get("retailer_product_id"));
		assertEquals("redeem@example.com", request.get("email"));
		assertEquals(activity.getString(R.string.congrats_redemption_success_gc, "Grocery gift card 10 sent to redeem@example.com"), text(R.id.redeem_status));
		activity.onBackPressed();
		tap("Home");
		// 1200 less the 1000 required leaves 200, shown once the app is back on Home.
		assertEquals("200", text(R.id.balance_in_currency));
	}

	@Test
	public void noRetailerNoAmountBadEmailAndTooSmallABalanceAreRefused() throws Exception {
		EMVertoActivity activity = startRegistered("short@example.com");
		String redeem = activity.getString(R.string.redeem);
		// tapForMessage returns the message the tap shows: one for no retailer, another for a
		// retailer with no amount.
		assertEquals(activity.getString(R.string.please_choose_before_continuing), tapForMessage(redeem));
		choose(R.id.retailer_spinner, 1);
		assertEquals(activity.getString(R.string.please_choose_the_amount_before_continuing), tapForMessage(redeem));
		choose(R.id.product_spinner, 1);
		tap(redeem);
		((TextView) activity.findViewById(R.id.email)).setText("short@example");
		assertEquals(activity.getString(R.string.invalid_email), tapForMessage(activity.getString(R.string.redeem_now)));
		assertTrue(server.getRequests("redeem").isEmpty());

		((TextView) activity.findViewById(R.id.email)).setText("short@example.com");
		tap(activity.getString(R.string.redeem_now));

		// A valid email sends the request even with a balance of 0; the server refuses it, the
		// failure message is shown and the balance stays 0.
		assertEquals(1, server.getRequests("redeem").size());
		assertEquals(activity.getString(R.string.redeem_failed_message_gc), text(R.id.redeem_status));
		assertEquals("0", server.getDeviceState(deviceId()).get("balanceInCurrency").getAsString());
	}
}
