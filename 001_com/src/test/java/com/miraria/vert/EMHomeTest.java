/*
 * Drives the home screen through the harness and its server, reading results from screen text, the
 * server's recorded requests and its device state. It checks the sync on a registered start and
 * that a credit made on the server appears only after refresh. It checks that an unreachable base
 * URL shows the error view until Try Again succeeds, and that the Rewards and History tabs open
 * their detail screens.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import host.EMHost;

/** Jobs 5 and 6: the registered start, its refresh and failed sync, and the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class EMHomeTest extends EMAppHarness {

	@Test
	public void registeredStartSyncsAndShowsBalanceAndEarnRateAndRefreshSyncsAgain() throws Exception {
		EMVertoActivity activity = startRegistered("home@example.com");
		// Exactly one sync is expected from a registered start, and the count must reach two after
		// refresh below, so an extra sync at startup would fail both checks.
		assertEquals(1, server.getRequests("sync").size());
		assertEquals("0", text(R.id.balance_in_currency));
		// the booster is off, so nothing is earned per day
		assertEquals("0 " + activity.getString(R.string.meter_points_per_day), text(R.id.earn_rate));

		// The credit is made on the server only, so the shown balance stays 0 until refresh brings
		// a second sync that reads 250.
		server.credit(deviceId(), 250, "Bonus");
		refresh();

		assertEquals(2, server.getRequests("sync").size());
		assertEquals("250", text(R.id.balance_in_currency));
	}

	@Test
	public void failedSyncShowsTheErrorViewWhoseTryAgainRecovers() throws Exception {
		EMHost.registerOnScreens(EMHost.launch(), "down@example.com");
		// The working base URL is kept here so it can be put back before Try Again.
		String serverUrl = prefs().getString("CONFIG_BASE_URL", "");
		int closedPort;
		// ServerSocket(0) asks the OS for a free port, and the try-with-resources closes it at
		// once, so nothing is listening there when the app first syncs.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// the server is down at the start
		prefs().edit().putString("CONFIG_BASE_URL", "http://127.0.0.1:" + closedPort + "/app/").commit();
		EMVertoActivity activity = startNew();
		assertEquals(activity.getString(R.string.we_are_having_trouble_connecting), text(R.id.errorMsg));

		// The URL is restored before the tap so the retry reaches the server, and the check below
		// expects one sync because the first attempt never reached it.
		prefs().edit().putString("CONFIG_BASE_URL", serverUrl).commit();
		tap(activity.getString(R.string.try_again));

		assertEquals(1, server.getRequests("sync").size());
		assertEquals("0", text(R.id.balance_in_currency));
	}

	@Test
	public void rewardsTabOpensARewardsDescriptionAndHistoryTabATransactionsDetails() throws Exception {
		EMVertoActivity activity = startRegistered("tabs@example.com");
		tap("Rewards");
		tap("About Me Survey");
		assertTrue(screenText().startsWith("About Me Survey\n200\nTell us a little about yourself.\n"));

		activity.onBackPressed();
		tap("History");
		tap("New User Reward");

		// The first history entry's transId is read from the server's device state, so the id line
		// on the details screen can be matched without a fixed value.
		String id = server.getDeviceState(deviceId()).getAsJsonArray("history").get(0).getAsJsonObject().get("transId").getAsString();
		assertEquals(activity.getString(R.string.history_item_amount, "500"), text(R.id.history_item_amount));
		assertEquals(activity.getString(R.string.history_item_status, "PENDING"), text(R.id.history_item_status));
		assertEquals("Credited once the Point Booster is on", text(R.id.history_item_details));
		assertEquals(activity.getString(R.string.history_item_id, id), text(R.id.history_item_id));
	}
}
