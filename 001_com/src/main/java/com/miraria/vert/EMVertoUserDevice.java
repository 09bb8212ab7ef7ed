/*
 * Extends the core user device with queries over its action items and transaction history. It
 * scans for the smart panel setup item by its exact title, the new-user reward by substring, and
 * items flagged as required or pending. Two of these scans also record a required survey id in the
 * sync data, which getRequiredSurveyId later returns. It also builds device strings for
 * registration and upgrade. Instances come only from create.
 */
package com.miraria.vert;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.model.EMTTransaction;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;

import java.util.List;

public class EMVertoUserDevice extends EMCoreUserDevice {
	
	private EMVertoUserDevice(Context aContext) {
		context = aContext;
	}

	public static EMVertoUserDevice create(Context aContext) {
		// The constructor is private, so create is the only way in, and it runs load before init
		// on every new instance.
		EMVertoUserDevice instance = new EMVertoUserDevice(aContext);
		instance.load();
		instance.init();
		return instance;
	}
	
    /**
     * "Set Up Your Smart Panel Account" flow?
     * @return whether smart panel survey exists in action items and/or transaction history
     */
    public boolean doesSmartPanelSurveyExist() {
        // Action items are searched first, and a match stores its id as the required survey id as
        // a side effect. History is searched only when the action item list is non-empty, so a
        // null or empty list returns false without looking at history.
        List<EMTActionItem> actionItems = getActionItems();
        if (actionItems != null && actionItems.size() != 0) {
            for (EMTActionItem item : actionItems) {
                if (item != null && !TextUtils.isEmpty(item.shortText)) {
                    if (item.shortText.compareTo("Set Up Your Smart Panel Account") == 0) {
                        getSyncData().setRequiredSurveyId(item.id);
                        return true;
                    }
                }
            }
 
            List<EMTTransaction> listTransaction = getHistory();
            if (listTransaction == null) {
                return false;
            }
            for (EMTTransaction trans : listTransaction) {
                if (trans == null || TextUtils.isEmpty(trans.transTypeName)) {
                    continue;
                }
                if (trans.transTypeName.compareTo("Set Up Your Smart Panel Account") == 0) {
                    return true;
                }
            }
        }
 
        return false;
    }
    
    public boolean isSmartPanelSurveyCompleted() {
        List<EMTActionItem> actionItems = getActionItems();
        // Completed here means the list is non-empty and holds no item with the exact setup title.
        // An empty or null list gives false.
        if (actionItems != null && actionItems.size() != 0) {
            for (EMTActionItem item : actionItems) {
                if (item != null && !TextUtils.isEmpty(item.shortText)) {
                    if (item.shortText.compareTo("Set Up Your Smart Panel Account") == 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }
    
    /**
     * Has the account creation reward been completed?
     * @return whether new user reward has been completed
     */
    public boolean isNewUserRewardCompleted() {
        List<EMTTransaction> listTransaction = getHistory();
        if (listTransaction == null) {
            return false;
        }
        // True on the first transaction whose status is COMPLETED, whatever its type. A null
        // history gives false.
        for (EMTTransaction trans : listTransaction) {
            if (trans == null || TextUtils.isEmpty(trans.transStatusTypeName)) {
                continue;
            }
            if (trans.transStatusTypeName.compareTo("COMPLETED") == 0) {
                return true;
            }
        }
 
        return false;
    }
    
    /**
     * Gets the number of pending survey rewards
     * @return number of transactions for which 
     * 		   transStatusTypeName=="PENDING"
     */
    public int getNumberPendingRewards() {
        List<EMTTransaction> listTransaction = getHistory();
        if (listTransaction == null) {
            return 0;
        }
        int numOfPendingRewards = 0;
        // Null transactions and those with empty status are skipped. For example, the statuses
        // PENDING, COMPLETED, PENDING and null give 2.
        for (EMTTransaction trans : listTransaction) {
            if (trans == null || TextUtils.isEmpty(trans.transStatusTypeName)) {
                continue;
            }
            if (trans.transStatusTypeName.compareTo("PENDING") == 0) {
                numOfPendingRewards++;
            }
        }
        return numOfPendingRewards;
    }
    
    @Override
    public boolean isRequireSurveyCompleted() {
        List<EMTActionItem> actionItems = getActionItems();
 
        if (actionItems.size() != 0) {
            // Items with empty shortText are skipped. The first item whose isRequired is the
            // string "true" stores its id and gives false. Only a non-empty list with no such item
            // gives true, and an empty list gives false.
            for (EMTActionItem item : actionItems) {
                if (item == null || TextUtils.isEmpty(item.shortText)) {
                    continue;
                }
                if (item.isRequired.compareTo("true") == 0) {
                    getSyncData().setRequiredSurveyId(item.id);
                    return false;
                }
            }
            return true;
        }
 
        return false;
    }
    
    public int getNumRequiredSurveys() {
    	int numRequired = 0;
    	List<EMTActionItem> actionItems = getActionItems();
    	// Counts by string equality with "true". Unlike isRequireSurveyCompleted, items with empty
    	// shortText are counted too.
    	for (EMTActionItem item : actionItems) {
    		if (item.isRequired.equals("true")) {
    			numRequired++;
    		}
    	}
    	return numRequired;
    }
    
    public int getNumRequiredSurveysWithoutSmartPanel() {
    	int numRequired = 0;
    	List<EMTActionItem> actionItems = getActionItems();
    	for (EMTActionItem item : actionItems) {
    		// Same count, minus items with the exact setup title. For example, three required
    		// items, one of them the setup item, give 2.
    		if (item.isRequired.equals("true") && !item.shortText.equals("Set Up Your Smart Panel Account")) {
    			numRequired++;
    		}
    	}
    	return numRequired;
    }
 
    @Override
    public String getRequiredSurveyId() {
        // Returns whatever doesSmartPanelSurveyExist or isRequireSurveyCompleted last stored, so
        // the value depends on which of them ran last.
        return getSyncData().getRequiredSurveyId();
    }
    
    public String getNewUserRewardAmount() {
        List<EMTActionItem> actionItems = getActionItems();
        for (EMTActionItem item : actionItems) {
            if (item == null || TextUtils.isEmpty(item.shortText)) {
                continue;
            }
            // Matching is by substring. Action items are checked first and history second, and
            // "some" is returned when neither list matches.
            if (item.shortText.contains("New User Reward")) {
                return item.amountInCurrency;
            }
        }
        List<EMTTransaction> listTransaction = getHistory();
        for (EMTTransaction trans : listTransaction) {
            if (trans == null || TextUtils.isEmpty(trans.transTypeName)) {
                continue;
            }
            if (trans.transTypeName.contains("New User Reward")) {
                return trans.amountInCurrency;
            }
        }
        return "some";
        
    }

    
	@Override
	public String getDeviceRegisterInformation() {
		
		// Example: Android release 10 gives "-production:com.miraria.vx:release:10:v85".
		String type = "-production";
        String apkPackageName = "com.miraria.vx";	
		return type + ":" + apkPackageName + ":release:" + Build.VERSION.RELEASE + ":v" + getAppVersionCode();	
		    	    
	}

	public String getDeviceUpgradeInformation() {
		
		// For example, release "10" and version code 85 give "10:85".
		return Build.VERSION.RELEASE + ":" + getAppVersionCode();	
		
	}

	public String getUniqueId() {
		TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Each field is appended with a leading newline and a label. When no telephony manager is
		// available, a marker text takes the place of the IMEI field.
		String unique = "";
		if (telephonyMgr != null) {
			unique += "\nIMEI:" + telephonyMgr.getDeviceId();
		} else{
			unique += "\ntelephonyMgr=null";
		}
		unique += "\n:ANDROIDID:" + Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		unique += "\n:Build.Device:" + Build.DEVICE;
		unique += "\n:hIMEI:" + EMMasterUtil.getHiddenImei(context);
		return unique;	
	}

	public int getAppVersionCode() {
		// Read from this module's generated BuildConfig, and used by both device information
		// strings above.
		return BuildConfig.VERSION_CODE;
	}
}
