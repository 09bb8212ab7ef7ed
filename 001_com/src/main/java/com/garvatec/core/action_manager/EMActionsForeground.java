/*
 * Carries out sync actions while an EMCoreActivity is valid and in front. A reward is shown inside
 * that activity. An update-app message is shown as a dialog whose OK button opens the app's store
 * page, and other message types open the popup activity. Logged actions get an "_APP" suffix.
 */
package com.garvatec.core.action_manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.activity.EMPopupActivityDialog;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;

public class EMActionsForeground extends EMActions{

	public EMActionsForeground(EMCoreUserDevice aUserDevice) {
		super(aUserDevice);
	}
	
    @Override
    protected void logAction(String actionToPerform) {
        EMRestMethods.logClientMessage(mUserDevice, actionToPerform + "_APP");
    }
	
	@Override
	protected void showReward() {
		// The activity is looked up again and checked for validity before use, and nothing is
		// shown if it returns null.
		EMCoreActivity activity = EMActionManagerUtil.getActivityFromUserDevice(mUserDevice);
		if(activity != null){
			EMMasterUtil.showAvailableReward(activity);
		}
	}

	@Override
	protected void showMessage() {
		String type = mUserDevice.getShowRewardType();
		String msgToSend = mUserDevice.getShowRewardMsg();
		String rewardId = mUserDevice.getShowRewardId();
		
		// Only the exact type "CLIENT_NOTIFICATION_UPDATE_APP" gets the dialog. For example,
		// "CLIENT_NOTIFICATION_DIRECT_TO_APP" goes to the else branch with no default text, unlike
		// the background variant.
		if(type.equals("CLIENT_NOTIFICATION_UPDATE_APP")){
			if(TextUtils.isEmpty(msgToSend)){
				msgToSend = mUserDevice.getContext().getResources().getString(R.string.upgrade_required);
			}
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The store page opened is the one for this app's own package name.
					EMMasterUtil.showAppInGooglePlay(mUserDevice.getContext(), mUserDevice.getContext().getPackageName());
				}
			};
			// The cast relies on the context being an Activity, which holds when EMActionManager
			// chose this class.
			EMMasterUtil.showMessage((Activity) mUserDevice.getContext(), msgToSend, okListener);
		}else{
			ComponentName comp = new ComponentName(mUserDevice.getContext(), EMPopupActivityDialog.class);
			Intent myIntent = IntentCompat.makeRestartActivityTask(comp);
			myIntent.putExtra("EXTRA_NOTIFICATION_STATUS", type);
			myIntent.putExtra("popup_message_html", msgToSend);
			myIntent.putExtra("EXTRA_SHOW_REWARD", rewardId);
			// Tells the popup it was opened from the foreground, where the background variant
			// passes false.
			myIntent.putExtra("EXTRA_FOREGROUND", true);
			
			//Launch Intent
			mUserDevice.getContext().startActivity(myIntent);
		}
	}

}
