/*
 * Holds three pass/fail checks, for meter, login and VPN, in a map under fixed string keys, each
 * with an optional error message. initChecks must run before any setter or query, because they
 * fetch an entry by key and use it directly. Every check starts as failed and stays so until its
 * success setter is called. isEverythingGood combines all entries.
 */
package com.miraria.vert;

import java.util.HashMap;
import java.util.Iterator;

public class EMVertoStatusController {
	
	private static String TAG = "EMVertoStatusController";
	
	HashMap mChecks = new HashMap();
	
    
    public void initChecks() {
    	
    	// Clearing and re-adding resets every check to failed and drops any stored error messages
    	// along with the old objects.
    	mChecks.clear();
    	
    	EMStatusDetails meter = new EMStatusDetails(false);
    	mChecks.put("VERTO_METER_STATUS", meter);
    	
    	EMStatusDetails login = new EMStatusDetails(false);
    	mChecks.put("VERTO_LOGIN_STATUS", login);
    	
    	EMStatusDetails vpn = new EMStatusDetails(false);
    	mChecks.put("VERTO_VPN_STATUS", vpn);
    	
    }
    
    public void setMeterSuccess() {
    	EMStatusDetails meter = (EMStatusDetails) mChecks.get("VERTO_METER_STATUS");
    	// Success only sets the flag, so an error message from an earlier failure stays on the
    	// entry.
    	meter.mEnabled = true;
    }
    
    public void setLoginSuccess() {
    	EMStatusDetails login = (EMStatusDetails) mChecks.get("VERTO_LOGIN_STATUS");
    	login.mEnabled = true;
    }

    public void setVpnSuccess() {
    	EMStatusDetails vpn = (EMStatusDetails) mChecks.get("VERTO_VPN_STATUS");
    	vpn.mEnabled = true;
    }

    public void setMeterFails(String aErrorMsg) {
    	EMStatusDetails meter = (EMStatusDetails) mChecks.get("VERTO_METER_STATUS");
    	meter.mEnabled = false;
    	meter.mErrorMsg = aErrorMsg;
    }

    public void setLoginFailed(String aErrorMsg) {
    	EMStatusDetails login = (EMStatusDetails) mChecks.get("VERTO_LOGIN_STATUS");
    	login.mEnabled = false;
    	login.mErrorMsg = aErrorMsg;
    }

    public void setVpnFails(String aErrorMsg) {
    	EMStatusDetails vpn = (EMStatusDetails) mChecks.get("VERTO_VPN_STATUS");
    	vpn.mEnabled = false;
    	vpn.mErrorMsg = aErrorMsg;
    }

    
    public boolean isEverythingGood() {
    	
		// Every entry is scanned with no early exit, and any false entry makes the result false.
		// With an empty map the result is true.
		Iterator it = mChecks.keySet().iterator();
		boolean isEverythingGood = true;
	    while (it.hasNext()) {
	    	String key = (String)it.next();
	    	EMStatusDetails status = (EMStatusDetails) mChecks.get(key);
	       
	        if (status.mEnabled == false) {
	        	isEverythingGood = false;
	        }
	    }
	    
	    return isEverythingGood;
	    
    }
    
    /**
     * Reports only the meter entry, regardless of login or VPN.
     */
    public boolean isSdkConnected() {
    	EMStatusDetails meter = (EMStatusDetails) mChecks.get("VERTO_METER_STATUS");
    	return meter.mEnabled;
    }
    
    public boolean isPanelistLogin() {
    	EMStatusDetails login = (EMStatusDetails) mChecks.get("VERTO_LOGIN_STATUS");
    	return login.mEnabled;
    }

    public boolean isVpnOn() {
    	EMStatusDetails vpn = (EMStatusDetails) mChecks.get("VERTO_VPN_STATUS");
    	return vpn.mEnabled;
    }
}
