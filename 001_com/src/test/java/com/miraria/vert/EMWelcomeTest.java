package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		runServices();
		assertEquals("", deviceId());
		assertTrue(server.getRequests("register").isEmpty());
	}
}
