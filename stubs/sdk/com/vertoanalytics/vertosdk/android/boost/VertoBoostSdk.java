package com.vertoanalytics.vertosdk.android.boost;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.security.KeyChain;
import android.text.TextUtils;

/**
 * Stand-in for the meter vendor's boost SDK, a device-level meter with a panel sign-in, which is
 * not served. It has only the members EMVertoConnectionService calls. No meter or sign-in service
 * is rebuilt: the meter's state (signed in, root certificate installed, VPN on) is kept in its own
 * preferences so that each booster step can be reached. The certificate install and the VPN
 * consent are the platform's.
 */
public class VertoBoostSdk {

	private static final String STATE = "verto_boost_sdk";
	private static final String KEY_PANELIST = "panelist";
	private static final String KEY_CERTIFICATE = "root_certificate";
	private static final String KEY_VPN_ON = "vpn_on";
	private static final String KEY_LAST_SENT = "last_sent";

	private static String sApiKey = null;

	// null once disconnected
	private Context mContext;

	private VertoBoostSdk(Context aContext) {
		mContext = aContext;
	}

	public static void initializeVertoSdk(Context aContext, String aApiKey) {
		sApiKey = aApiKey;
	}

	public static VertoBoostSdk connect(Context aContext) throws VertoSdkException {
		if (TextUtils.isEmpty(sApiKey)) {
			throw new VertoSdkException("sdk not initialized");
		}
		return new VertoBoostSdk(aContext.getApplicationContext());
	}

	public void disconnect() {
		mContext = null;
	}

	private SharedPreferences state() throws VertoSdkException {
		if (mContext == null) {
			throw new VertoSdkException("not connected");
		}
		return mContext.getSharedPreferences(STATE, Context.MODE_PRIVATE);
	}

	private SharedPreferences signedInState() throws VertoSdkException {
		SharedPreferences state = state();
		if (TextUtils.isEmpty(state.getString(KEY_PANELIST, null))) {
			throw new VertoSdkException("panelist not signed in");
		}
		return state;
	}

	/**
	 * Answers at once on the calling thread. Code 1: email or password missing.
	 */
	public void loginPanelist(String aEmail, String aPassword, VertoSdkRegistrationListener aListener) throws VertoSdkException {
		if (TextUtils.isEmpty(aEmail) || TextUtils.isEmpty(aPassword)) {
			aListener.vertoSdkRegistrationFailed(1, "panelist email and password are required");
			return;
		}
		state().edit().putString(KEY_PANELIST, aEmail).commit();
		aListener.vertoSdkRegistrationSucceeded();
	}

	/**
	 * The platform's install intent while the certificate is missing, else null. The install runs
	 * outside the meter: the platform's installer (the host's part) marks it in the meter's state.
	 */
	public Intent shouldAddRootCertificate() throws VertoSdkException {
		if (signedInState().getBoolean(KEY_CERTIFICATE, false)) {
			return null;
		}
		return KeyChain.createInstallIntent();
	}

	public boolean needsVpn() throws VertoSdkException {
		return !state().getBoolean(KEY_VPN_ON, false);
	}

	/**
	 * The platform's VPN consent intent, or null once the user has agreed.
	 */
	public Intent shouldEnableVpn() throws VertoSdkException {
		state();
		return VpnService.prepare(mContext);
	}

	public void enableVpn() throws VertoSdkException {
		SharedPreferences state = signedInState();
		if (VpnService.prepare(mContext) != null) {
			throw new VertoSdkException("vpn permission not granted");
		}
		state.edit().putBoolean(KEY_VPN_ON, true).commit();
	}

	/**
	 * Records the upload; data is only collected while the VPN is on.
	 */
	public void sendData() throws VertoSdkException {
		SharedPreferences state = signedInState();
		if (!state.getBoolean(KEY_VPN_ON, false)) {
			throw new VertoSdkException("vpn is off, no data to send");
		}
		state.edit().putLong(KEY_LAST_SENT, System.currentTimeMillis()).commit();
	}
}
