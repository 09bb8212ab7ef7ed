/*
 * Keeps one pending background sync alarm with AlarmManager. After an app update or device boot,
 * it also restarts the connection and notification services for a device that has a user id. Every
 * broadcast, whatever its action, ends by rescheduling the alarm at the last sync time plus the
 * sync period, both read from the default shared preferences. EMSyncService calls
 * updateLastSyncTime after each sync; this stores the current time and reschedules, so the chain
 * of alarms continues one period at a time.
 */
package com.miraria.vert.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMResultReceiver;
import com.miraria.vert.EMNotificationService;
import com.miraria.vert.EMVertoConnectionService;
import com.miraria.vert.EMVertoUserDevice;

public class EMStartTimerReceiver extends BroadcastReceiver{
	
	private static final String TAG = "EMStartTimerReceiver";
	private static final int REQUEST_CODE_SYNC = 17;	
	private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
				EMVertoUserDevice userDevice = EMVertoUserDevice.create(context.getApplicationContext());
				EMRestMethods.logClientMessage(userDevice, "package_replaced_" + userDevice.getDeviceUpgradeInformation() );
				restartMeterIfShould(context);
			} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				EMVertoUserDevice userDevice = EMVertoUserDevice.create(context.getApplicationContext());
				EMRestMethods.logClientMessage(userDevice, "boot_completed_" + userDevice.getDeviceUpgradeInformation() );
				restartMeterIfShould(context);
			}
		} 
		restartAlarmTimer(context);
	}
	
	private static void restartMeterIfShould(Context context) {
		EMVertoUserDevice userDevice = EMVertoUserDevice.create(context);
		String userDeviceId = userDevice.getUserDeviceId();
		// Only a device with a stored user device id gets the status check and the notification
		// service; otherwise nothing is started.
		if (!TextUtils.isEmpty(userDeviceId)) {
			Intent intent = new Intent(context, EMVertoConnectionService.class);
			intent.putExtra("RECEIVER", (EMResultReceiver) null);
			intent.putExtra("command", "command_check_status");
			context.startService(intent);
			
			EMNotificationService.startNotificationService(context);
		}
	}
	
	
	private static void restartAlarmTimer(Context context) {
		long lastSyncTime = getLastSyncTime(context);
		long syncTimePeriod = getSyncTimePeriod(context);
		
		// Example: a last sync at T with the default period of 86,400,000 ms (24 h) schedules the
		// next run at T + 24 h. A time already past makes the alarm fire at once.
		long timeToRun = lastSyncTime + syncTimePeriod;
		
		PendingIntent pendingIntent = getSyncPendingIntent(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		// The same request code and intent give the same PendingIntent, so cancel removes the
		// earlier alarm and only one stays pending.
		am.cancel(pendingIntent);
		// RTC does not wake a sleeping device; the alarm is delivered when the device next wakes.
		am.set(AlarmManager.RTC, timeToRun, pendingIntent);
	}

	
	private static PendingIntent getSyncPendingIntent(Context context) {
		Intent intent = new Intent(context, EMSyncService.class);
		return PendingIntent.getService(context, REQUEST_CODE_SYNC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
	
	public static void updateLastSyncTime(Context context) {
		setLastSyncTime(context, System.currentTimeMillis());
		restartAlarmTimer(context);
	}

	private static long getLastSyncTime (Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no saved value the current time is used, so a first schedule lands one full period
		// from now.
		return prefs.getLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis());	
	}
	
	private static void setLastSyncTime (Context context, long time) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(KEY_LAST_SYNC_TIME, time);
		// commit writes synchronously, so the restartAlarmTimer call that follows reads the new
		// value.
		edit.commit();
	}
	
	private static long getSyncTimePeriod(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getLong("KEY_CONFIG_SYNC_TIME_PERIOD", 24 * 60 * 60 * 1000);
	}
}
