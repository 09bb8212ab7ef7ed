/*
 * Pairs an enabled flag with an error message that starts empty.
 */
package com.miraria.vert;

public class EMStatusDetails {
	
	boolean mEnabled;
	String mErrorMsg;
	
	EMStatusDetails ( boolean aStatus) { 
		mEnabled = aStatus;
		mErrorMsg = "";
	}

}
