/*
 * Starts the app as a new user and checks two things. A register click without the accepted terms
 * shows a prompt and sends no registration. With a GB SIM, the UK terms text is shown both from
 * the welcome screen's button and from a help topic.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMWelcomeTest extends EMAppHarness {

	@Test
	public void newUserSeesWelcomeAndMustAcceptTheTermsToRegister() throws Exception {
		EMVertoActivity activity = startNew();
		assertTrue(activity.findViewById(R.id.tos).isShown());

		activity.findViewById(R.id.buttonRegister).performClick();

		assertEquals(activity.getString(R.string.please_accept_tos), dialogMessage());
		// Services run before the checks, so anything the click started would already have
		// registered a device id or sent a request.
		runServices();
		assertEquals("", deviceId());
		assertTrue(server.getRequests("register").isEmpty());
	}

	@Test
	public void termsOfTheDeviceCountryFromWelcomeAndFromHelp() throws Exception {
		// Set before startNew, so the activity starts with the SIM country that the tos_text_uk
		// check expects.
		setSimCountry("gb");
		EMVertoActivity activity = startNew();
		String ukTerms = activity.getString(R.string.tos_text_uk);

		click(R.id.buttonTos);
		assertTrue(screenText().contains(ukTerms));

		activity.onBackPressed();
		assertTrue(activity.findViewById(R.id.tos).isShown());
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		ListView topics = (ListView) activity.findViewById(R.id.help_items);
		// Creates the list's rows, so clickFirstItemContainingText can find the terms topic.
		shadowOf(topics).populateItems();
		shadowOf(topics).clickFirstItemContainingText(activity.getString(R.string.tos_title));
		assertTrue(screenText().contains(ukTerms));
	}
}
