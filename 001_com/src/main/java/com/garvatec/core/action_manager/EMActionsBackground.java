/*
 * Carries out sync actions when no valid activity is in front, so it starts EMPopupActivityDialog
 * in a fresh task from the device's context. Logged actions get a "_BACKGROUND" suffix.
 */
package com.garvatec.core.action_manager;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMPopupActivityDialog;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.user_device.EMCoreUserDevice;

public class EMActionsBackground extends EMActions{

	public EMActionsBackground(EMCoreUserDevice aUserDevice) {
		super(aUserDevice);
	}

    @Override
    protected void logAction(String actionToPerform) {
        // performAction calls this for every action, including the no-op one, e.g.
        // "SYNC_ACTION_NOTHING" is sent as "SYNC_ACTION_NOTHING_BACKGROUND".
        EMRestMethods.logClientMessage(mUserDevice, actionToPerform + "_BACKGROUND");
    }
	
	@Override
	protected void showReward(){
		Intent myIntent = new Intent(mUserDevice.getContext(), EMPopupActivityDialog.class);
		
		String msgToSend = mUserDevice.getShowRewardMsg();
		// An empty or null server message falls back to the bundled reward-available text.
		if(TextUtils.isEmpty(msgToSend)){
			msgToSend = mUserDevice.getContext().getResources().getString(R.string.reward_available_msg);
		}
		String rewardId = mUserDevice.getShowRewardId();
		
		// Starting an activity from a non-activity context requires NEW_TASK, and CLEAR_TASK makes
		// the popup the only activity in that task.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
		// The status extra is the literal "popup_reward_id", not the reward type.
		myIntent.putExtra("EXTRA_NOTIFICATION_STATUS", "popup_reward_id");
		myIntent.putExtra("popup_message_html", msgToSend);
		myIntent.putExtra("EXTRA_SHOW_REWARD", rewardId);
			
		//Launch Intent
		mUserDevice.getContext().startActivity(myIntent);
	}

	@Override
	protected void showMessage() {
		String type = mUserDevice.getShowRewardType();
		String msgToSend = mUserDevice.getShowRewardMsg();
		String rewardId = mUserDevice.getShowRewardId();
		
		// type is dereferenced without a null check. This relies on the message action being
		// chosen only for a non-empty type containing "NOTIFICATION".
		if(type.equals("CLIENT_NOTIFICATION_DIRECT_TO_APP")){
			if(TextUtils.isEmpty(msgToSend)){
				msgToSend = mUserDevice.getContext().getResources().getString(R.string.direct_to_app_msg);
			}
		}else if(type.equals("CLIENT_NOTIFICATION_UPDATE_APP")){
			if(TextUtils.isEmpty(msgToSend)){
				msgToSend = mUserDevice.getContext().getResources().getString(R.string.upgrade_required);
			}
		}
		ComponentName comp = new ComponentName(mUserDevice.getContext(), EMPopupActivityDialog.class);
		// makeRestartActivityTask gives a launch intent with NEW_TASK and CLEAR_TASK already set,
		// matching the flags used in showReward.
		Intent myIntent = IntentCompat.makeRestartActivityTask(comp);
		myIntent.putExtra("EXTRA_NOTIFICATION_STATUS", type);
		myIntent.putExtra("popup_message_html", msgToSend);
		myIntent.putExtra("EXTRA_SHOW_REWARD", rewardId);
		myIntent.putExtra("EXTRA_FOREGROUND", false);
		
		//Launch Intent
		mUserDevice.getContext().startActivity(myIntent);
	}

}
