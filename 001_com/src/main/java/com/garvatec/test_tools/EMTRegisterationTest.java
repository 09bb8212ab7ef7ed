/*
 * Pairs a test registration object with the result string a test expects, plus an int that stays 0
 * until setIdLastValue is called.
 */
package com.garvatec.test_tools;

public class EMTRegisterationTest {
	
	
	String mExpectedResult;
	
	EMTestRegistrationObj mObj;
	int  mIdLastValue; 
	
	public EMTRegisterationTest( EMTestRegistrationObj aObj,  String aString){
		// The constructor builds a new object from aObj, while setTestRegistrationObj stores its
		// argument as given.
		this.mObj = new EMTestRegistrationObj( aObj);
		mExpectedResult = aString;
		
	}
	public EMTestRegistrationObj getTestRegistrationObj() {
		return mObj;
	}

	public void setTestRegistrationObj(EMTestRegistrationObj mObj) {
		this.mObj = mObj;
	}

	public String getExpectedResult() {
		return mExpectedResult;
	}

	public void setExpectedResult(String mExpectedResult) {
		this.mExpectedResult = mExpectedResult;
	}

	public int getIdLastValue() {
		return mIdLastValue;
	}

	public void setIdLastValue(int mIdLastValue) {
		this.mIdLastValue = mIdLastValue;
	}
	
	
}
