/*
 * Checks the debug profile chooser. Under the release flavor, the debug intent action opens no
 * dialog. When setupDebugMode is called directly, the dialog lists one row per name in
 * EMConfigConstants.getProfileList. Picking a row stores that profile's settings and restarts
 * EMVertoActivity with the old task cleared. The last steps call EMConfigSettings.setProfileConfig
 * directly to check the country and longitude stored for other profiles.
 */
package com.garvatec.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.EMAppHarness;
import com.miraria.vert.EMVertoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import host.EMHost;

@RunWith(RobolectricTestRunner.class)
public class EMDebugConfigTest extends EMAppHarness {

	@Test
	public void chooserAppliesAProfileAndRestartsTheApp() throws Exception {
		// the release flavor: the debug action opens no chooser
		EMVertoActivity activity = Robolectric.buildActivity(EMVertoActivity.class, new Intent("INTENT_DEBUG_CONFIG")).setup().get();
		EMHost.idle();
		// The release flavor is why the launch intent above leaves ShadowAlertDialog with no
		// dialog.
		assertFalse(EMCoreConstant.DEBUG);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The chooser is opened by hand because the intent action did nothing while
		// EMCoreConstant.DEBUG is false.
		EMDebugConfigView.setupDebugMode(activity);
		ListView profiles = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		// The names come from one comma-separated string, so the dialog must have exactly as many
		// rows as that string has names.
		List<String> names = Arrays.asList(EMConfigConstants.getProfileList().split(","));
		assertEquals(names.size(), profiles.getCount());
		// The row is found by the name's index, so the check still holds if the profile order
		// changes.
		shadowOf(profiles).performItemClick(names.indexOf("PROFILE_QAT"));
		EMHost.idle();

		assertEquals("PROFILE_QAT", EMMasterUtil.getKeyValue(activity, "KEY_CONFIG_CURRENT_PROFILE"));
		assertEquals("ClientMPM_QAT", EMMasterUtil.getKeyValue(activity, "CONFIG_USERNAME"));
		assertEquals("QA", EMMasterUtil.getStringValue(activity, "COUNTRY_CODE_DEBUG"));
		Intent restart = shadowOf(activity).getNextStartedActivity();
		// FLAG_ACTIVITY_CLEAR_TASK means the restart replaces the current task rather than
		// stacking a second activity on it.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals(EMVertoActivity.class.getName(), restart.getComponent().getClassName());

		// Each setProfileConfig call overwrites COUNTRY_CODE_DEBUG; no restart is checked on this
		// path.
		new EMConfigSettings(activity).setProfileConfig(activity, "PROFILE_PAK");
		assertEquals("PK", EMMasterUtil.getStringValue(activity, "COUNTRY_CODE_DEBUG"));
		// Canada lies west of Greenwich
		new EMConfigSettings(activity).setProfileConfig(activity, "PROFILE_CAN");
		// The longitude is stored as a string, with its sign.
		assertEquals("-106.08", EMMasterUtil.getStringValue(activity, "KEY_CONFIG_LONGITUDE_DEBUG"));
	}
}
