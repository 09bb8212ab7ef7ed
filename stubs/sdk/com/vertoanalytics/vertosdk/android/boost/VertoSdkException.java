package com.vertoanalytics.vertosdk.android.boost;

/**
 * Stand-in for the meter vendor's SDK exception (the SDK is not served): a checked exception with
 * a message, thrown when the meter cannot do what it was asked.
 */
public class VertoSdkException extends Exception {

	public VertoSdkException(String aMessage) {
		super(aMessage);
	}
}
