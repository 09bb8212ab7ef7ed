package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: a reward that lives in another app, the TV plugin, and the install prompt when it is missing. */
@RunWith(RobolectricTestRunner.class)
public class EMPluginTest extends EMAppHarness {

	private static final String PLUGIN = "com.embeemeter.plugin_acr";

	@Test
	public void missingPluginIsOfferedForInstallAndAnInstalledOneOpensOnItsRewardPage() throws Exception {
		EMVertoActivity activity = startRegistered("tv@example.com");
		// starting an activity no app handles fails, as on a device
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap("Rewards");
		tap("TV Rewards");
		String button = activity.getString(R.string.enable_acr_plugin, "TV Rewards");
		tap(button);
		assertEquals(activity.getString(R.string.install_plugin_google_play, activity.getString(R.string.acr_app_name), button), dialogMessage());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		tap(activity.getString(R.string.install_plugin));
		assertEquals(Uri.parse("market://details?id=" + PLUGIN), shadowOf(activity).getNextStartedActivity().getData());

		// once installed, the reward opens on the plugin's own page
		ComponentName page = new ComponentName(PLUGIN, PLUGIN + ".RewardActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
		IntentFilter filter = new IntentFilter(PLUGIN);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onBackPressed();
		tap("TV Rewards");

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PLUGIN, opened.getAction());
		// the token goes to the plugin alone
		assertEquals(PLUGIN, opened.getPackage());
		assertTrue(opened.getBooleanExtra("KEY_SHOW_REWARD_DESC", false));
		assertEquals(deviceId(), opened.getStringExtra("KEY_USERID"));
		assertEquals(server.getDeviceState(deviceId()).get("token").getAsString(), opened.getStringExtra("KEY_TOKEN"));
		assertEquals(server.getBaseUrl(), opened.getStringExtra("CONFIG_BASE_URL"));
		assertEquals("250", opened.getStringExtra("KEY_REWARD_VALUE"));
		// the app stays on the rewards list
		assertTrue(screenText().startsWith("Set Up Your Smart Panel Account\n"));
	}
}
