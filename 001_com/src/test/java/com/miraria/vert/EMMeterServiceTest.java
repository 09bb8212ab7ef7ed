/*
 * Sends each EMVertoConnectionService command the way the app does, as a started-service intent
 * carrying a command name and a ResultReceiver, and checks the status bundle that comes back. The
 * first test walks through sign-in, then status checks through certificate install and VPN consent
 * to an enabled VPN, then sending data. The second shows sign-in failing without a password and
 * the status then reading unknown. Credentials are written to preferences through EMMasterUtil
 * before any command runs.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.security.KeyChain;

import com.garvatec.core.util.EMMasterUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;

import host.EMHost;

/**
 * The meter service's commands on their own, each answered through its ResultReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class EMMeterServiceTest {

	/**
	 * Robolectric's application context, shared by the preferences written below and the service
	 * being started.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void commandsSignInSetUpTheVpnAndSendData() throws Exception {
		EMMasterUtil.setStringValue(app, EMVertoConstant.KEY_VERTO_USER_EMAIL, "meter@example.com");
		EMMasterUtil.setStringValue(app, EMVertoConstant.KEY_VERTO_USER_PASSWORD, "secret");
		assertEquals("login successful", run(EMVertoConnectionService.COMMAND_LOGIN).getString("status"));

		Bundle result = run(EMVertoConnectionService.COMMAND_CHECK_STATUS);
		assertEquals("need cert install", result.getString("status"));
		// The certificate step answers with the platform KeyChain install intent, so comparing
		// actions shows which screen the app would open.
		assertEquals(KeyChain.createInstallIntent().getAction(), ((Intent) result.getParcelable("intent")).getAction());
		// With the root certificate installed, the next check moves on to VPN consent and still
		// returns an intent to launch.
		EMHost.installRootCertificate();
		result = run(EMVertoConnectionService.COMMAND_CHECK_STATUS);
		assertEquals("need to enable vpn", result.getString("status"));
		assertNotNull(result.getParcelable("intent"));
		// A null prepare result makes VpnService.prepare report that consent is already given, so
		// the check reports the VPN enabled with no intent.
		ShadowVpnService.setPrepareResult(null);
		result = run(EMVertoConnectionService.COMMAND_CHECK_STATUS);
		assertEquals("vpn enabled", result.getString("status"));
		assertNull(result.getParcelable("intent"));
		// A repeated check gives the same status, so the enabled state holds from one command to
		// the next.
		assertEquals("vpn enabled", run(EMVertoConnectionService.COMMAND_CHECK_STATUS).getString("status"));

		assertEquals("send data success", run(EMVertoConnectionService.COMMAND_SEND_DATA).getString("status"));
	}

	@Test
	public void signInWithoutPasswordFails() throws Exception {
		EMMasterUtil.setStringValue(app, EMVertoConstant.KEY_VERTO_USER_EMAIL, "meter@example.com");
		Bundle result = run(EMVertoConnectionService.COMMAND_LOGIN);
		assertEquals("login failed", result.getString("status"));
		// Only the presence of a message is checked, not its wording.
		assertFalse(result.getString("error_msg").isEmpty());
		// not signed in, the meter can't tell its state
		assertEquals("unknown", run(EMVertoConnectionService.COMMAND_CHECK_STATUS).getString("status"));
	}

	/** Starts the command as the app does and returns the service's one answer. */
	private Bundle run(String command) throws Exception {
		// Answers are collected in a list so the assertion below catches a service that answers
		// twice or not at all.
		final List<Bundle> results = new ArrayList<>();
		Intent intent = new Intent(app, EMVertoConnectionService.class);
		// The receiver's Handler is on the main looper, so answers arrive only when that looper
		// runs.
		intent.putExtra("RECEIVER", new ResultReceiver(new Handler(Looper.getMainLooper())) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				results.add(resultData);
			}
		});
		intent.putExtra(EMVertoConnectionService.KEY_COMMAND, command);
		app.startService(intent);
		EMHost.runStartedServices();
		// Each command must produce exactly one answer.
		assertEquals(1, results.size());
		return results.get(0);
	}
}
