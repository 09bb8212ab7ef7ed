/*
 * Shared base for the foreground and background action sets picked by EMActionManager. It holds
 * the user device, and subclasses supply reward, message and logging behaviour. Announcements are
 * handled here the same way in both modes, as a system notification built from the first
 * announcement that opens the app's launcher activity.
 */
package com.garvatec.core.action_manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.garvatec.core.R;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;

import java.util.List;

public abstract class EMActions {
    protected static final String TAG = "EMActions";
	/**
	 * One fixed id means each newly posted notification replaces the previous one instead of
	 * stacking.
	 */
	private static final int NOTIFICATION_ID = 11111;
	/**
	 * With the fixed request code and FLAG_UPDATE_CURRENT, each new pending intent reuses the
	 * earlier one and replaces its extras, so a tap carries the latest reward id.
	 */
	private static final int ACTIVITY_REQUEST_CODE = 11112;
	
	protected EMCoreUserDevice mUserDevice;
	
	public EMActions(EMCoreUserDevice aUserDevice){
		mUserDevice = aUserDevice;
	}
	
	
	protected abstract void showReward();
	
	protected abstract void showMessage();
	
	protected abstract void logAction(String actionToPerform);

    /**
     * Show Announcements
     */
	protected void showAnnouncements() {
		List<EMTActionItem> announcements = mUserDevice.getSyncData().getUserAnnouncements();
		// Only the first announcement is shown; an empty list posts nothing.
		if(announcements.size() > 0){
			buildNotification(announcements.get(0));
		}
	}

	/**
	 * Build Notification Object
	 *
	 * @param aItem		{@link EMTActionItem}
	 */
	public Notification buildNotification(EMTActionItem aItem) {
		Context context = mUserDevice.getContext();
		// Without a context nothing is posted and null is returned.
		if(context == null) return null;
		
		String title = aItem.shortText;
		String text = aItem.longText;
		
		Intent launchIntent = EMMasterUtil.getLauncherIntent(context);
		// The reward id extra is added only when the item has an id.
		if(aItem.id != null){
			launchIntent.putExtra("popup_reward_id", aItem.id);
		}
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,ACTIVITY_REQUEST_CODE, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(context)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setContentTitle(title)
			.setContentIntent(resultPendingIntent)
	    	.setContentText(text);
		
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		// The notification is posted here and also returned to the caller.
		notifyMgr.notify(NOTIFICATION_ID, notification);
		
		return notification;
	}
}
