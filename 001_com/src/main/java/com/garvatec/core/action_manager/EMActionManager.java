package com.garvatec.core.action_manager;

import android.util.Log;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.user_device.EMCoreUserDevice;

/**
 * Chooses what to show after a sync and logs that choice. The foreground or background strategy is
 * fixed once, in the constructor.
 */
public class EMActionManager {

	private static final String TAG = "EMActionManager";
	
	/**
	 * determineAction returns one of these four values. The value is also logged with an _APP or
	 * _BACKGROUND suffix.
	 */
	protected static final String SYNC_ACTION_NOTHING = "SYNC_ACTION_NOTHING";
	protected static final String SYNC_ACTION_ANNOUNCEMENT = "SYNC_ACTION_ANNOUNCEMENT";
	protected static final String SYNC_ACTION_SHOW_REWARD = "SYNC_ACTION_SHOW_REWARD";
	protected static final String SYNC_ACTION_SHOW_MSG = "SYNC_ACTION_SHOW_MSG";
    
	/** The actual type of action to perform once decided {@link EMActionsForeground}, {@link EMActionsBackground} */
    private EMActions mActions;

	/** A reference to the original User Device */
    private EMCoreUserDevice mUserDevice;
    
    /**
     * Construct an EMActionManager that handles all methods when the Application is in Foreground and Background 
     * 
     * @param aUserDevice
     */
    public EMActionManager(EMCoreUserDevice aUserDevice){
    	mUserDevice = aUserDevice;
		//	Check if we are in Foreground or not
        EMCoreActivity activity = EMActionManagerUtil.getActivityFromUserDevice(mUserDevice);
        // Foreground is chosen only if the context is a valid EMCoreActivity at construction. If
        // that activity is later destroyed, the foreground actions are still used.
        if(activity != null) {
        	//Execute foreground action manager
        	mActions = new EMActionsForeground(mUserDevice);
        } else {
        	//Execute background action manager
        	mActions = new EMActionsBackground(mUserDevice);
        }

    }
    
    /**
     * Fire an action for the UI based on information from the Sync and log the action to Server.<br>
     *  
     */
    public void performAction(){
        if (EMCoreConstant.DEBUG){
            Log.v(TAG, "performAction");
        }

		String actionToPerform = EMActionManagerUtil.determineAction(mUserDevice);
		// A NOTHING result skips the switch but still reaches logAction, so every call logs
		// exactly one action.
		if(!actionToPerform.equals(SYNC_ACTION_NOTHING)){
			switch(actionToPerform){
				case SYNC_ACTION_SHOW_REWARD:
					mActions.showReward();
					break;
				case SYNC_ACTION_SHOW_MSG:
					mActions.showMessage();
					break;
				case SYNC_ACTION_ANNOUNCEMENT:
					mActions.showAnnouncements();
					break;
				case SYNC_ACTION_NOTHING:
					break;
			}
		}
		// Logs even when nothing was shown, for example "SYNC_ACTION_NOTHING_APP".
		mActions.logAction(actionToPerform);
    }


}
