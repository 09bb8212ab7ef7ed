/*
 * Test helpers that reset the app's shared preferences to one chosen profile, either before an
 * activity starts or by recreating a running one, plus a sleep that swallows interruption. Both
 * reset paths clear preferences, store the profile under KEY_CONFIG_CURRENT_PROFILE, then apply it
 * through EMConfigSettings.
 */
package com.garvatec.test_tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.core.util.EMMasterUtil;

public class EMTestUtils {
	
	public void restartActivity( final Activity aActivity, String aProfile) {
		
		if ( aActivity == null || TextUtils.isEmpty( aProfile)) { 
			throw new RuntimeException( "aActivity is null or aProfile String");
		}
		SharedPreferences.Editor preferenceEditor = EMMasterUtil.getSharedPrefs( aActivity).edit();
    	// The clear is committed before setKeyValue runs, so it cannot erase the profile key
    	// written next.
    	preferenceEditor.clear();
    	preferenceEditor.commit();	
		
		EMMasterUtil.setKeyValue(aActivity,"KEY_CONFIG_CURRENT_PROFILE", aProfile);
		
		EMConfigSettings configSettings = new EMConfigSettings( aActivity );
		configSettings.setProfileConfig( aActivity, aProfile );
		
		// recreate is posted to the UI thread because the test may be calling from another thread.
		aActivity.runOnUiThread( new Runnable() { 			
        	 public void run() {
        		 aActivity.recreate(); 
        	 }
        });
	}
	public void sleepTime( int aSteepInMill) {
		
    	 try {
    		 // An interrupt is only printed, so the sleep can end early and the thread's interrupt
    		 // flag stays cleared.
    		 Thread.sleep( aSteepInMill);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		} 
	}
	public void defaultBeforeActivityLaunched(Context aContext, String aProfile) { 
		
		
		 SharedPreferences.Editor preferenceEditor = EMMasterUtil.getSharedPrefs(aContext).edit();
    	 preferenceEditor.clear();
    	 preferenceEditor.commit();	
		 
    	 
 		EMMasterUtil.setKeyValue( aContext,"KEY_CONFIG_CURRENT_PROFILE", aProfile);
 		EMConfigSettings configSettings = new EMConfigSettings( aContext );
 		configSettings.setProfileConfig( aContext, aProfile );
 	  
	}
}
