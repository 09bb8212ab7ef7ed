/*
 * Runs as a foreground service whose notification reopens EMVertoActivity in a fresh task.
 * onCreate chooses the text, switching the subtitle to a pre-registration message when no
 * USER_DEVICE_ID is stored, builds the notification and calls startForeground. The static start
 * and stop helpers are how callers control it, and onBind returns null, so it can be started but
 * not bound.
 */
package com.miraria.vert;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.util.EMMasterUtil;

/**
 *  Foreground service that shows an ongoing notification while metering is disabled.
 */
public class EMNotificationService extends Service {

	private final static String TAG = "EMNotificationService";

	/**
	 * Id passed to startForeground; it must be non-zero for the notification to be shown.
	 */
	private static int FOREGROUND_ID = 6192017;
	

	private Notification mNotification;

	@Override
	public void onCreate() {
		super.onCreate();

		
		String title = getResources().getString(R.string.app_name )+ " " + getText(R.string.notification_is_disabled); 
		String subTitle = getText(R.string.notification_meter_disabled_msg).toString();

		if (TextUtils.isEmpty(EMMasterUtil.getStringValue(this, "USER_DEVICE_ID"))) {
			// The title is rebuilt to the same text as above; before registration only the
			// subtitle differs.
			title =  getResources().getString(R.string.app_name )+ " " +
					getText(R.string.notification_is_disabled);
			subTitle = getResources().getString(R.string.subtitle_notification_pre_register);
		} 
		
		mNotification = buildForegroundNotification(title, subTitle);		
	
		startForeground(FOREGROUND_ID, mNotification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Notification buildForegroundNotification( 
													String title,
													String subTitle) {

		NotificationCompat.Builder b = new NotificationCompat.Builder(this);

		Intent notificationIntent = new Intent( this, EMVertoActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// on each build.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The second argument of setSmallIcon is the icon's level.
		b.setOngoing(true)
				.setContentIntent(contentIntent)
				.setContentTitle(title) 
				.setContentText(subTitle).setSmallIcon( android.R.drawable.stat_notify_error, 1)
				.setTicker( getText(R.string.notification_meter_disabled_ticker_msg));

		return b.build();
	}

	public static void startNotificationService( Context aAct) {
		
		// A null context only logs, and only when EMCoreConstant.DEBUG is set; no exception
		// reaches the caller.
		if ( aAct == null) {
			if ( EMCoreConstant.DEBUG )
				Log.e( TAG, "Activity is null when starting service");
		}
		else {
			Intent intent = new Intent( aAct, EMNotificationService.class);
			aAct.startService( intent);
		}
	}
	
	public static void stopNotificationService( Context aAct) {
		
		if ( aAct == null) {
			if ( EMCoreConstant.DEBUG )
				Log.e( TAG, "Activity is null when stopping service");
		}
		else {
			Intent intent = new Intent( aAct, EMNotificationService.class);
			aAct.stopService( intent);
		}
	}

}
