/*
 * Static helpers for activity and device chores: checking that an activity is usable, storing an
 * agent flag, showing or hiding the soft keyboard, relaunching the launcher activity as a fresh
 * task, finding the newest known location, reading the device identifier by reflection,
 * classifying tablets and checking Google Play services. Most UI helpers first pass through
 * isValidActivity, so calls against a null or finishing activity do nothing. The class sits in a
 * chain of utility subclasses, so these statics are reachable through them.
 */
package com.garvatec.core.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.IntentCompat;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.google_apis.EMLocationHandler;
import com.garvatec.core.google_apis.EMLocationHolder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Method;
import java.util.List;

public class EMActivityUtil extends EMPrefsUtil {
    /**
     * An activity is usable only when it is non-null and not finishing; most UI helpers here and
     * in subclasses gate on this before touching windows or dialogs.
     */
    public static boolean isValidActivity(Activity aActivity) {
        boolean isValid = true;
        if (aActivity == null)
            isValid = false;
        else if (aActivity.isFinishing())
            isValid = false;
        return isValid;
    }

    public static void setAgentEnabled(Context context, boolean aEnable) {
        EMMasterUtil.setBoolValue(context, "AGENT_ENABLE", aEnable);
    }

    /**
     * Reads the flag straight from the APP_DATA preferences with false as default; it only
     * round-trips with setAgentEnabled if EMMasterUtil.setBoolValue writes to that same file.
     */
    public static boolean getAgentEnabled(Context context) {
        SharedPreferences settings = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        return settings.getBoolean("AGENT_ENABLE", false);
    }

    public static void showKeyboard(Activity activity, TextView aTextView) {
        if (isValidActivity(activity)) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(aTextView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity, TextView aTextView) {
        // A null view is checked here because its window token is needed.
        if (!isValidActivity(activity) || aTextView == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aTextView.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity aActivity) {
        if (isValidActivity(aActivity)) {

            InputMethodManager inputMethodManager = (InputMethodManager) aActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Uses the root view's window token, so the keyboard is hidden without needing a
            // particular field.
            inputMethodManager.hideSoftInputFromWindow(aActivity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    public static void startMainActivityReward(Activity aActivity, String aRewardId) {
        Intent intent = getLauncherIntent(aActivity);
        // The extra rides on the restart-task intent, so the relaunched launcher activity can read
        // which reward popup to show.
        intent.putExtra("popup_reward_id", aRewardId);
        aActivity.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        Intent intent = getLauncherIntent(context);
        context.startActivity(intent);
    }

    public static Intent getLauncherIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName cn = intent.getComponent();

        // Only the launcher component is kept. makeRestartActivityTask builds a new intent with
        // NEW_TASK and CLEAR_TASK flags, so the current task is cleared and the launcher becomes
        // its root. Any extras on the package's launch intent are not carried over.
        return IntentCompat.makeRestartActivityTask(cn);
    }

    /**
     * Prefers the location handler when the context provides one. Otherwise it scans the last
     * known fix of every provider and returns the newest.
     */
    public static Location lookupLocation(Context aContext) {
        if (aContext instanceof EMLocationHolder) {
            final EMLocationHandler locationHandler = ((EMLocationHolder) aContext).getLocationHandler();
            // A holder that has no handler falls through to the provider scan below.
            if (locationHandler != null)
                return locationHandler.getGooglesLastKnowLocation();
        }
        Location loc = null;
        LocationManager lm = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> matchingProviders = lm.getAllProviders();
        // Starting at Long.MIN_VALUE lets the first non-null reading win. For example, readings at
        // times 1000 and 2000 yield the 2000 one. Providers with no reading are skipped, and the
        // result is null if none has one.
        long timeLastFix = Long.MIN_VALUE;

        for (String provider : matchingProviders) {
            Location myLoc = lm.getLastKnownLocation(provider);
            if (myLoc != null) {
                long myTime = myLoc.getTime();
                if (myTime > timeLastFix) {
                    loc = myLoc;
                    timeLastFix = myTime;
                }
            }
        }

        return loc;
    }

    public static String getHiddenImei(Context aContext) {
        Object valueToReturn = null;

        TelephonyManager telephonyMgr = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        @SuppressWarnings("rawtypes")
        Class telephonyClass = telephonyMgr.getClass(); // invoke java.lang.reflect API

        try {
            @SuppressWarnings("unchecked")
            Method methodToCall = telephonyClass.getMethod("getImei");
            valueToReturn = methodToCall.invoke(telephonyMgr);
            valueToReturn = valueToReturn.toString();
        } catch (Exception e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
            // Any failure ends here and returns the exception's message instead: a missing method,
            // a failed invocation, or a null result hitting toString. That message may itself be
            // null.
            valueToReturn = e.getMessage();
        }

        return (String) valueToReturn;
    }

    public static boolean isDeviceATablet(Context aContext) {
        TelephonyManager manager = (TelephonyManager) aContext.getSystemService(Activity.TELEPHONY_SERVICE);
        boolean isHaveTelephony;
        // isVoiceCapable is used from API 22 on; older releases count any phone radio type as
        // telephony.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            isHaveTelephony = manager.isVoiceCapable();
        } else {
            isHaveTelephony = manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }

        int screenLayout = aContext.getResources().getConfiguration().screenLayout;
        boolean isLargeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Either condition marks a tablet. A normal-size screen on a device without voice support
        // returns true, and so does a large screen with telephony.
        return isLargeScreen || !isHaveTelephony;
    }

    public static boolean checkPlayServices(Activity aActivity) {

        boolean playServicesAvailable = true;

        final GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int googlePlayServicesStatus = googleApi.isGooglePlayServicesAvailable(aActivity);

        // if the GPlay Services are NOT Installed - just prompt the user
        if (googlePlayServicesStatus != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(googlePlayServicesStatus)) {
                // 3412 is the request code of the resolution dialog
                googleApi.getErrorDialog(aActivity, googlePlayServicesStatus, 3412).show();
            } else {
                // No resolvable Google Play Services on this device
                aActivity.finish();
            }
            // Every non-SUCCESS status gives false, whether the resolution dialog was shown or the
            // activity was finished.
            playServicesAvailable = false;
        }

        return playServicesAvailable;
    }
}
