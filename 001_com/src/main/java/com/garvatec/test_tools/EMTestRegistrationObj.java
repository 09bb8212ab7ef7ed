package com.garvatec.test_tools;

/**
 * The input of one registration test: the profile to run under and the phone number to register.
 */
public class EMTestRegistrationObj {

	public String profile;
	public String phoneNumber;

	public EMTestRegistrationObj() {
	}

	public EMTestRegistrationObj(EMTestRegistrationObj aObj) {
		this.profile = aObj.profile;
		this.phoneNumber = aObj.phoneNumber;
	}
}
