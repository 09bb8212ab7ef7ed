package com.garvatec.core.action_manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.user_device.EMCoreUserDeviceAbstract;
import com.garvatec.core.util.EMMasterUtil;

import java.util.List;

public class EMActionManagerUtil {
	private static final String TAG = "EMActionManagerUtil";

    /**
     * Priority is announcement, then message, then reward. If an announcement and a reward id are
     * both present, only the announcement is chosen. Never returns null.
     */
    static String determineAction(EMCoreUserDevice aUserDevice){
        String actionToPerform = EMActionManager.SYNC_ACTION_NOTHING;
         
		String showRewardId = aUserDevice.getShowRewardId();
		String showRewardType = aUserDevice.getShowRewardType();
		
		// getSyncData() and its announcement list must be non-null, or this throws.
		List<EMTActionItem> announcements = aUserDevice.getSyncData().getUserAnnouncements();
		
		boolean showAnnouncement = (announcements.size() > 0);
		boolean showReward = !TextUtils.isEmpty(showRewardId);
		// A message needs a non-empty type containing "NOTIFICATION", ignoring case, such as
		// "CLIENT_NOTIFICATION_UPDATE_APP".
		boolean showMsg = (!TextUtils.isEmpty(showRewardType) && showRewardType.toUpperCase().contains("NOTIFICATION"));
		
		if(showAnnouncement){
			actionToPerform = EMActionManager.SYNC_ACTION_ANNOUNCEMENT;
		}else if(showMsg){
			actionToPerform = EMActionManager.SYNC_ACTION_SHOW_MSG;
		}else if(showReward){
			actionToPerform = EMActionManager.SYNC_ACTION_SHOW_REWARD;
		}
		
		if(EMCoreConstant.DEBUG){
			Log.v(TAG, "actionToPerform: " + actionToPerform);
		}

		return actionToPerform;
	}
	

	/**
	 * Get the Activity from the User Device.<br>
	 * <br>
	 * <b>NOTE:</b> ALWAYS do a null check on the result.<br>
	 * <br>
	 * 
	 * @param userDevice			{@link EMCoreUserDeviceAbstract}
	 * @return						{@link EMCoreActivity} or Null
	 */
	static EMCoreActivity getActivityFromUserDevice(EMCoreUserDeviceAbstract userDevice){
		// Returns null when the device is null, when its context is not an EMCoreActivity, or when
		// EMMasterUtil judges the activity invalid.
		EMCoreActivity activity = null;
		if(userDevice != null){
			Context context = userDevice.getContext();
			if(context instanceof EMCoreActivity){
				activity = (EMCoreActivity) context;
				if(EMMasterUtil.isValidActivity(activity)){
					//do nothing.
				}
				else{
					//Activity is not valid. Return null.
					activity = null;
				}
			}
		}
		
		return activity;
	}
}
