/*
 * Service targeted by the sync alarm. Each start with a non-null intent asks the connection
 * service for VPN status when registration has succeeded, starts the notification service and
 * sends a background sync request. The VPN status returns through resultReceiverForQuery and is
 * logged, and it may trigger a data upload. getResultReceiver supplies a receiver for sync
 * replies, whose JSON is parsed with Gson and passed to the user device and the action manager.
 * The receivers built in onCreate are shared by later starts and cleared in onDestroy.
 */
package com.miraria.vert.sync;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.garvatec.core.action_manager.EMActionManager;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTSyncData;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMRestResultHandler;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.EMNotificationService;
import com.miraria.vert.EMVertoConnectionService;
import com.miraria.vert.EMVertoUserDevice;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EMSyncService extends Service implements EMRestResultHandler {

	private static final String TAG = "EMSyncService";
	EMResultReceiver.Receiver receiverForQuery = null;
	EMResultReceiver resultReceiverForQuery = null;	

	public EMSyncService () {
		super();
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();

		// The null guards keep one receiver pair for the service's lifetime. Handler() binds to
		// the thread running onCreate, so results are delivered on that thread.
		if (receiverForQuery == null) {
			receiverForQuery = new EMResultReceiver.Receiver() {
				@Override
				public void onReceiveResult(int resultCode, Bundle resultData) {
					if (resultData != null) {
						String status = resultData.getString("status");
						String errorMsg = resultData.getString("error_msg");
						EMCoreUserDevice userDevice = EMCoreUserDevice.create(getApplicationContext());

						if(status.equals("vpn enabled")) {
							String msg = String.format("Verto Vpn Status: %1$s isForeground: %2$s", "true", "false");
							EMRestMethods.logClientMessage(userDevice, msg);
							// An upload starts only when the user device reports its upload
							// trigger as set.
							if (userDevice.isTriggerUploadStatusTrue()) {
								Intent intent = new Intent(getApplicationContext(), EMVertoConnectionService.class);
								intent.putExtra("RECEIVER", (EMResultReceiver) null);
								intent.putExtra("command", "command_send_data");
								getApplicationContext().startService(intent);
								EMRestMethods.logClientMessage(userDevice, "Sync service result handler triggered an upload to Verto");
							}
						} else {
							String msg = String.format("Verto Vpn Status: %1$s isForeground: %2$s", "false", "false");
							// Example: an error_msg of "timeout" yields "Verto Vpn Status: false
							// isForeground: false_error_timeout".
							if (!TextUtils.isEmpty(errorMsg)) {
								msg = String.format("Verto Vpn Status: %1$s isForeground: %2$s_error_%3$s", "false", "false", errorMsg);
							}
							EMRestMethods.logClientMessage(userDevice, msg);
						}

					}
				}
			};
		}

		if (resultReceiverForQuery == null) {
			resultReceiverForQuery = new EMResultReceiver(new Handler(), receiverForQuery);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			getVpnStatus();
			showVpnNotification();
			performSync();
		}
		// START_STICKY lets the system restart the service with a null intent, and the null check
		// above skips all work in that case.
		return START_STICKY;
	}
	
	private void getVpnStatus() {
		boolean registered = EMMasterUtil.getBoolValue(getApplicationContext(), "verto_successfully_registered");
		if (registered) {
			Intent intent = new Intent(EMSyncService.this, EMVertoConnectionService.class);
			// Passing the query receiver routes the status reply to the onReceiveResult callback
			// built in onCreate.
			intent.putExtra("RECEIVER", resultReceiverForQuery);
			intent.putExtra("command", "command_check_status");
			getApplicationContext().startService(intent);
		}
	}
	
	private void showVpnNotification() {
		EMNotificationService.startNotificationService(this);
	}
	
	private void performSync() {
		EMVertoUserDevice userDevice = EMVertoUserDevice.create(this);
		String syncMsg = "background";
		// Example: app version code 42 gives the message "background_v42".
		syncMsg = syncMsg + "_v" + userDevice.getAppVersionCode();
		EMRestMethods.sync(userDevice, syncMsg);
		// The next alarm is scheduled as soon as the request is sent, not when its reply arrives.
		EMStartTimerReceiver.updateLastSyncTime(this);
	}
	
	@Override
	public EMResultReceiver getResultReceiver() {
		return new EMResultReceiver(new Handler(), new EMResultReceiver.Receiver() {			
			@Override
			public void onReceiveResult(int resultCode, Bundle resultData) {
				String method = resultData.getString("METHOD");
				// Only sync replies with result code 2 are processed; other methods and codes are
				// ignored.
				if (method.equals("sync") && resultCode == 2) {
					String resultDataJson = resultData.getString("RESULT");
					handleSyncResult(resultDataJson);
				}
			}
		});
	}
	
	private void handleSyncResult(String resultDataJson) {
		EMTSyncData syncData = getSyncData(resultDataJson);
		if (syncData != null) {
			EMCoreUserDevice userDevice = EMCoreUserDevice.create(this);
			userDevice.processSyncData(syncData);
			EMActionManager actionManager = new EMActionManager(userDevice);
			actionManager.performAction();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		receiverForQuery = null;

		resultReceiverForQuery = null;
	}
	
	/**
	 * Gson fills the EMResultData wrapper and only its data field is returned. Malformed JSON is
	 * caught and yields null, so handleSyncResult then does nothing.
	 */
	private static EMTSyncData getSyncData(String jsonString) {
		Type type = new TypeToken<EMResultData<EMTSyncData>>() { }.getType();
		EMResultData<EMTSyncData> syncResultData = null;
		try {
			syncResultData = new Gson().fromJson(jsonString, type);		
		} catch (JsonSyntaxException jex) { }		
		return (syncResultData != null) ? syncResultData.data : null; 
	}



}
