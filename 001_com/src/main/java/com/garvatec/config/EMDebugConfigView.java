package com.garvatec.config;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMAlertDialogUtil;
import com.garvatec.core.util.EMMasterUtil;

/**
 * Debug builds only: a notification that reopens the app on the profile picker, and the picker,
 * which switches the stored configuration to one of EMConfigConstants' profiles.
 */
public class EMDebugConfigView {

	private static final int NOTIFICATION_ID = 7001;

	/**
	 * Posts (or replaces) the notification whose tap starts the launcher activity with action
	 * INTENT_DEBUG_CONFIG, which EMCoreActivity answers with setupDebugMode.
	 */
	public static void setupNotification(EMCoreActivity aActivity) {
		Intent intent = EMMasterUtil.getLauncherIntent(aActivity);
		intent.setAction("INTENT_DEBUG_CONFIG");
		PendingIntent pendingIntent = PendingIntent.getActivity(aActivity, NOTIFICATION_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(aActivity)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(aActivity.getString(R.string.debug_config_title))
				.setContentText(EMMasterUtil.getKeyValue(aActivity, "KEY_CONFIG_CURRENT_PROFILE"))
				.setContentIntent(pendingIntent);

		NotificationManager manager = (NotificationManager) aActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Lists the profiles; the chosen one is stored like EMTestUtils does and the app restarts from
	 * its launcher into the root view under that profile. Backing out keeps the current profile.
	 */
	public static void setupDebugMode(final EMCoreActivity aActivity) {
		String[] profiles = EMConfigConstants.getProfileList().split(",");
		String title = aActivity.getString(R.string.debug_choose_profile,
				EMMasterUtil.getKeyValue(aActivity, "KEY_CONFIG_CURRENT_PROFILE"));

		EMMasterUtil.showPickerDialog(aActivity, title, null, profiles, new EMAlertDialogUtil.OnTextChosenListener() {
			@Override
			public void onTextChosen(String aProfile) {
				EMMasterUtil.setKeyValue(aActivity, "KEY_CONFIG_CURRENT_PROFILE", aProfile);
				new EMConfigSettings(aActivity).setProfileConfig(aActivity, aProfile);
				// The launcher intent clears the task, so the new activity reads the new settings.
				aActivity.startActivity(EMMasterUtil.getLauncherIntent(aActivity));
			}
		});
	}
}
