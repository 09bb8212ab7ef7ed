/*
 * Opens core views directly on a live activity through show(), then drives them with the harness's
 * click, which dismisses the previous alert and returns the message the click produced.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.view.EMChangeLocaleView;
import com.garvatec.core.view.EMChooseGiftCardView;
import com.garvatec.core.view.EMEnterEmailView;
import com.garvatec.core.view.EMNoThanksView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;

/** The core library's screens that other apps open, on this app's activity. */
@RunWith(RobolectricTestRunner.class)
public class EMCoreScreensTest extends EMAppHarness {

	@Test
	public void languageChangeIsKeptAppliedAndGoesBack() throws Exception {
		EMVertoActivity a = startNew();
		// The chosen locale also changes the JVM default, so the finally block restores it to keep
		// it from leaking into later tests.
		Locale before = Locale.getDefault();
		try {
			new EMChangeLocaleView(a, null).show();
			// Pressing Select before any option is checked only shows the select prompt.
			assertEquals(a.getString(R.string.select_locale), click(R.id.buttonSelect));

			RadioGroup options = (RadioGroup) a.findViewById(R.id.localeOptions);
			// Picking the second option has to store the "in" code and apply it to the resources.
			options.check(options.getChildAt(1).getId());
			click(R.id.buttonSelect);

			assertEquals("in", prefs().getString("KEY_CONFIG_LOCALE", ""));
			assertEquals(new Locale("in"), a.getResources().getConfiguration().locale);
			// After the change the app is back on the welcome screen with its terms checkbox.
			assertTrue(a.findViewById(R.id.tos).isShown());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void giftCardChoiceSetsTheRetailerForNext() throws Exception {
		EMVertoActivity a = startRegistered("ann@example.com");
		new EMChooseGiftCardView(a, null, a::onHandleRedeem).show();

		Spinner retailers = (Spinner) a.findViewById(R.id.retailer_spinner);
		// Three rows, with "$10" at position 2; pressing Next before choosing shows the choose
		// prompt.
		assertEquals(3, retailers.getCount());
		assertEquals("$10", retailers.getItemAtPosition(2));
		assertEquals(a.getString(R.string.please_choose_before_continuing), click(R.id.buttonNext));

		// select idles the main looper, so the spinner's listener has already set the current
		// retailer when it is read.
		select(R.id.retailer_spinner, 2);
		assertEquals("Grocery", a.getCurrentRetailer().retailerName);
		assertEquals(a.getString(R.string.please_choose_the_amount_before_continuing), click(R.id.buttonNext));
	}

	@Test
	public void emailEntryRedeemsToTheEmailGiven() throws Exception {
		EMVertoActivity a = startRegistered("ann@example.com");
		// The credit gives the device enough balance for the redeem; the server shows 500 left
		// afterwards.
		server.credit(deviceId(), 1000, "Bonus");
		a.setCurrentRetailer(a.getUserDevice().getCatalog().get(0));
		new EMEnterEmailView(a, null, a).show();
		// The field starts filled with the registered email.
		assertEquals("ann@example.com", ((TextView) a.findViewById(R.id.email)).getText().toString());

		type(R.id.email, "ann@example");
		// An address with no dot after the @ is rejected before any redeem request reaches the
		// server.
		assertEquals(a.getString(R.string.invalid_email), click(R.id.buttonNext));
		assertTrue(server.getRequests("redeem").isEmpty());

		type(R.id.email, "gift@example.com");
		click(R.id.buttonNext);
		Map<String, String> sent = server.getRequests("redeem").get(0);
		// Product 201 is the first product of the catalog's first retailer, as set above.
		assertEquals("201", sent.get("retailer_product_id"));
		assertEquals("gift@example.com", sent.get("email"));
		assertEquals("500", server.getDeviceState(deviceId()).get("balanceInCurrency").getAsString());
	}

	@Test
	public void noThanksExplainsAndExits() throws Exception {
		EMVertoActivity a = startNew();
		new EMNoThanksView(a, null, a).show();
		assertTrue(screenText().contains(a.getString(R.string.no_thanks_message)));

		// Exit finishes the activity.
		click(R.id.buttonExit);
		assertTrue(a.isFinishing());
	}
}
