package com.vertoanalytics.vertosdk.android.boost;

/**
 * Stand-in for the meter vendor's panel sign-in callback (the SDK is not served).
 */
public interface VertoSdkRegistrationListener {

	void vertoSdkRegistrationSucceeded();

	void vertoSdkRegistrationFailed(int aCode, String aMessage);
}
