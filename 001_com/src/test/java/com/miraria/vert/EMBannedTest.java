/*
 * Turns the meter on for a registered device, then has the server end its panel and later ban it.
 * It checks the screen messages, that only one meter stop is logged, and that no notification is
 * left.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.EMHost;

@RunWith(RobolectricTestRunner.class)
public class EMBannedTest extends EMAppHarness {

	@Test
	public void finishedPanelAndBanStopTheMeter() throws Exception {
		EMVertoActivity activity = startRegistered("banned@example.com");
		turnMeterOn();
		// That single notification must disappear once the meter stops.
		assertEquals(1, notifications().size());

		server.endPanel(deviceId(), "Thanks for taking part.");
		activity.findViewById(R.id.sync_button).performClick();
		runServices();
		assertEquals(activity.getString(R.string.panel_over, "Thanks for taking part."), text(R.id.errorMsg));
		assertEquals(1, server.getRequests("log_agent_stopped").size());
		assertTrue(notifications().isEmpty());

		// every start checks again; the meter stays stopped and its stop is logged once
		controller.pause().stop().destroy();
		server.ban(deviceId());
		// startNew replaces controller, so text reads the new activity.
		startNew();
		assertEquals(activity.getString(R.string.user_banned), text(R.id.errorMsg));
		// its one button uninstalls the app
		EMHost.clickButton(controller.get().getWindow().getDecorView(), controller.get().getString(R.string.uninstall).toLowerCase());
		assertEquals("package:" + activity.getPackageName(), shadowOf(controller.get()).getNextStartedActivity().getDataString());
		List<Map<String, String>> syncs = server.getRequests("sync");
		// The last sync request reports the meter as not running.
		assertEquals("false", syncs.get(syncs.size() - 1).get("is_meter_running"));
		assertEquals(1, server.getRequests("log_agent_stopped").size());
		assertTrue(notifications().isEmpty());
	}
}
