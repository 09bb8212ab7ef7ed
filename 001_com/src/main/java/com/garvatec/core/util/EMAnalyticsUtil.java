/*
 * Sends one-time analytics events for install, registration and conversion to Tapjoy, Facebook app
 * events and the app's REST methods. Each one-time report checks a boolean flag and returns early
 * if it is set. It then does its calls inside try/catch and sets the flag at the end of that
 * block. A thrown exception leaves the flag clear, so the next call tries again. reportTapjoy and
 * logEventToFB are the shared senders used by the report methods.
 */
package com.garvatec.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvatec.core.R;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.facebook.AppEventsLogger;
import com.tapjoy.Tapjoy;

public class EMAnalyticsUtil {

    public static void reportInstallTapjoy(Context context) {
        {// we want to report only once
            SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            if (settings.getBoolean("INSTALL_REPORTED", false))
                return;
        }

        {// reporting failures must not crash the caller
            try {
                // If connect throws, the method returns before the flag is written, so the install
                // is reported again on a later call.
                Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
            } catch (Exception e) {
                return;
            }
        }
        {// we want to report only once
            SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("INSTALL_REPORTED", true);
            editor.commit();
        }

    }

    public static void reportTapjoyAppId(Context context, String aTapjoyAppId, String aTapjoySecret, String aTapjoyEngagementId) {
        {// we want to report only once
            SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            // This uses its own flag, separate from INSTALL_REPORTED, so this engagement is
            // reported once even if the install already was.
            if (settings.getBoolean("MEDIACELL_INSTALL_REPORTED", false)) {
                return;
            }
        }

        {// reporting failures must not crash the caller
            try {
                Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
                // The engagement is completed only after connect returns; if either call throws,
                // the flag is not set.
                Tapjoy.actionComplete(aTapjoyEngagementId);
            } catch (Exception e) {
                return;
            }
        }
        {// we want to report only once
            SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("MEDIACELL_INSTALL_REPORTED", true);
            editor.commit();
        }

    }

    public static void logEventToFB(Context context, String eventName) {
        // A new logger is created for each event from the given context.
        AppEventsLogger fbLogger = AppEventsLogger.newLogger(context);
        fbLogger.logEvent(eventName);
    }

    public static void reportRegistrationSurvey(Context context, EMCoreUserDevice userDevice) {
        {// we want to report only once
            boolean isRegReported = EMMasterUtil.getBoolValue(context, "REGISTRATION_REPORTED");
            if (isRegReported) {
                return;
            }
        }

        // This runs before the guarded block, so it repeats on every call until the flag is set,
        // and its exceptions are not caught here.
        EMRestMethods.logAgentRunning(userDevice);

        {
            try {
                logEventToFB(context, "register");

                // A null device still gets the register event and the flag; only the advertising
                // id step is skipped.
                if (userDevice != null) {
					EMRestMethods.setAdvertisingId(userDevice);
                }

                // If anything above throws, this line is skipped and the registration is retried
                // on a later call.
                EMMasterUtil.setBoolValue(context, "REGISTRATION_REPORTED", true);
            } catch (Exception e) {
            }
        }

    }

    public static void reportConversionSurvey(Context context) {
        {// we want to report only once
            boolean isConversionReported = EMMasterUtil.getBoolValue(context, "CONVERSION_REPORTED");
            if (isConversionReported) {
                return;
            }
        }

        {
            try {
                logEventToFB(context, "submit");
                Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
                String tjEngagement = context.getString(R.string.tapjoy_engagement_id_survey);
                Tapjoy.actionComplete(tjEngagement);

                EMMasterUtil.setBoolValue(context, "CONVERSION_REPORTED", true);
            } catch (Exception e) {
                return;
            }
        }
    }

    public static void reportRegistrationTapjoy(Activity context, EMCoreUserDevice userDevice) {
        {// we want to report only once
            // REGISTRATION_REPORTED is the same key that the survey and meter variants check.
            boolean isRegReported = EMMasterUtil.getBoolValue(context, "REGISTRATION_REPORTED");
            if (isRegReported) {
                return;
            }
        }

        {
            try {
                // A null userDevice throws here and is caught, so nothing is reported and the flag
                // stays clear.
                String countryCode = userDevice.getCountryCode();
                reportTapjoy(context, countryCode);

                EMMasterUtil.setBoolValue(context, "REGISTRATION_REPORTED", true);

            } catch (Exception e) {
                return;
            }
        }

    }

    public static void reportRegistrationMeter(Activity context, EMCoreUserDevice userDevice) {
        reportRegistrationMeter(context, userDevice, null);
    }

    public static void reportRegistrationMeter(final Activity context, final EMCoreUserDevice userDevice, DialogInterface.OnClickListener aListener) {
        {// we want to report only once
            SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            if (settings.getBoolean("REGISTRATION_REPORTED", false)) {
                return;
            }
        }

        {
            // The congratulations dialog appears on every call until the flag is set. The caller's
            // listener, when given, is attached to its positive button.
            String msg = context.getResources().getString(R.string.congrats_accepted_to_panel);
            if (aListener != null) {
                EMMasterUtil.showMessage(context, msg, aListener);
            } else {
                EMMasterUtil.showMessage(context, msg);
            }

            // Launch threaded web requests
            try {
                // The Tapjoy and Facebook calls run on a background thread. The flag below is
                // committed right after the thread starts, so their outcome doesn't affect it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String countryCode = userDevice.getCountryCode();
                        reportTapjoy(context, countryCode);
                        logEventToFB(context, "register");
                    }
                }).start();

                // Runs on the calling thread; if it throws, the flag commit below is skipped.
                EMRestMethods.setAdvertisingId(userDevice);

                {
                    SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("REGISTRATION_REPORTED", true);
                    editor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

	public static void reportStartVpnTapjoy(Context context, String countryCode) {
		if (context != null) {
			// Only connects to Tapjoy; no action is completed here.
			Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
		}
	}

    public static void reportTapjoy(Context context, String countryCode) {
        // Returns without reporting when there is no context or the engagement resource is empty.
        if (context == null || TextUtils.isEmpty(context.getString(R.string.tapjoy_engagement)))
            return;

        Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
        String tjEngagement = context.getString(R.string.tapjoy_engagement);
        Tapjoy.actionComplete(tjEngagement);
    }
}
