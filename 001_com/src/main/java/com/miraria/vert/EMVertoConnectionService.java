/*
 * Runs Verto SDK tasks one intent at a time on the IntentService worker thread and reports each
 * outcome through the ResultReceiver carried in the intent's "RECEIVER" extra. onHandleIntent
 * initialises the SDK, polls connect() until it returns an instance, then acts on the "command"
 * extra: login, a status check that can lead to VPN setup, or a data send. Login is asynchronous,
 * so the worker sets mLoginProcessing and polls it while VertoLoginListener, called back by the
 * SDK, fills mLoginResult and mLoginErrorMsg and clears the flag. Each handled command path
 * disconnects the SDK before calling sendResult, which packs a status, an optional Intent to
 * launch and an error message into a Bundle.
 */
package com.miraria.vert;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.garvatec.core.exception.EMException;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.vertoanalytics.vertosdk.android.boost.VertoBoostSdk;
import com.vertoanalytics.vertosdk.android.boost.VertoSdkException;
import com.vertoanalytics.vertosdk.android.boost.VertoSdkRegistrationListener;

public class EMVertoConnectionService extends IntentService {
    private static final String VERTO_PREFS = "verto_prefs";
    /**
     * Preference key for the logged-in flag read by hasLoggedIn and written by setHasLoggedInTrue.
     */
    private static final String KEY_HAS_LOGGED_IN = "needs_to_login";
    private static final String API_KEY = "YOUR_VERTO_API_KEY";

    /**
     * Values for the KEY_COMMAND extra; onHandleIntent has branches for login, send-data and
     * check-status.
     */
    public static final String KEY_COMMAND = "command";
    public static final String COMMAND_LOGIN = "command_login";
    public static final String COMMAND_SEND_DATA = "command_send_data";
    public static final String COMMAND_CHECK_STATUS = "command_check_status";
    public static final String COMMAND_GET_VPN_PERMISSION = "command_get_vpn_permission";

    /**
     * Bundle keys that sendResult fills for the receiver.
     */
    public static final String KEY_INTENT = "intent";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERROR_MSG = "error_msg";

    /**
     * Status strings sent to the receiver under KEY_STATUS.
     */
    public static final String VERTO_STATUS_LOGIN_SUCCESS = "login successful";
    public static final String VERTO_STATUS_LOGIN_FAIL = "login failed";
    public static final String VERTO_STATUS_COULD_NOT_CONNECT = "could not connect";
    public static final String VERTO_STATUS_ALREADY_LOGGED_IN = "already logged in";
    public static final String VERTO_STATUS_SEND_DATA_SUCCESS = "send data success";
    public static final String VERTO_STATUS_NEED_CERT_INSTALL = "need cert install";
    public static final String VERTO_STATUS_NEED_TO_ENABLE_VPN = "need to enable vpn";
    public static final String VERTO_STATUS_VPN_ENABLED = "vpn enabled";
    public static final String VERTO_STATUS_UNKNOWN_ERROR = "unknown";

    /**
     * Volatile because the SDK listener clears it from its callback while the worker thread polls
     * it; writing it after the result fields also makes those fields visible to the worker.
     */
    private volatile boolean mLoginProcessing = false;
    /**
     * Login outcome and message set by VertoLoginListener; the worker reads them only after
     * mLoginProcessing turns false.
     */
    private String mLoginResult = "";
    private String mLoginErrorMsg = "";

    public EMVertoConnectionService(String name) {
        super(name);
    }

    /**
     * Android creates services through a public no-argument constructor, and this one supplies the
     * worker thread's name.
     */
    public EMVertoConnectionService() {
        this("EMVertoConnectionService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns false when the flag has never been written to the default shared preferences.
     */
    private boolean hasLoggedIn() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return (preferences.getBoolean(KEY_HAS_LOGGED_IN, false));
    }

    /**
     * Writes the flag to the "APP_DATA" preference file; commit() writes synchronously on this
     * thread.
     */
    private void setHasLoggedInTrue() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_HAS_LOGGED_IN, true);
        editor.commit();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        ResultReceiver resultReceiver = null;
        VertoBoostSdk sdk = null;
        String sdkStatus;
        try {
            // Both extras are required; the EMException is caught at the end of the method while
            // resultReceiver is still null, so no result is sent.
            if (intent == null || !intent.hasExtra("RECEIVER") || !intent.hasExtra(KEY_COMMAND)) {
                throw new EMException("invalid intent, no receiver");
            }

            resultReceiver = intent.getParcelableExtra("RECEIVER");

            // The SDK is initialised with the API key before connect() is tried.
            VertoBoostSdk.initializeVertoSdk(getApplicationContext(), API_KEY);

            final int TOTAL_WAIT_TIME_IN_MS_ALLOWED = 60000;
            final int SLEEP_IN_MS = 100;
            int timeSlept = 0;

            // Each pass sleeps 100 ms, including the pass where connect() succeeds. If connect()
            // keeps returning null, the 601st sleep brings timeSlept to 60100, which exceeds 60000
            // and throws.
            while (sdk == null) {
                try {
                    // get the VertoSdk instance
                    sdk = VertoBoostSdk.connect(getApplicationContext());
                    Thread.sleep(SLEEP_IN_MS);
                    timeSlept += SLEEP_IN_MS;
                    if (timeSlept > TOTAL_WAIT_TIME_IN_MS_ALLOWED) {
                        throw new VertoSdkException("verto connection failed for 60 seconds");
                    }
                } catch (VertoSdkException | InterruptedException e) {
                    EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                    sdkStatus = VERTO_STATUS_COULD_NOT_CONNECT;
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, sdkStatus, null, e.getMessage());
                    return;
                }
            }

            // A command that matches none of the branches below falls through, and no result is
            // sent.
            String command = intent.getStringExtra(KEY_COMMAND);

            if (command.equals(COMMAND_LOGIN)) {
                VertoLoginListener registrationListener = new VertoLoginListener();
                String uname = EMMasterUtil.getStringValue(this, EMVertoConstant.KEY_VERTO_USER_EMAIL);
                String pwd = EMMasterUtil.getStringValue(this, EMVertoConstant.KEY_VERTO_USER_PASSWORD);

                // The three login fields are reset before loginPanelist() so that only this call's
                // listener callback sets the outcome. The listener clears mLoginProcessing after
                // writing the outcome, and that ends the wait below.
                try {
                    mLoginProcessing = true;
                    mLoginErrorMsg = "";
                    mLoginResult = "";
                    sdk.loginPanelist(uname, pwd, registrationListener);
                    // wait for the registration listener to report the login result
                    timeSlept = 0;
                    while (mLoginProcessing) {
                        Thread.sleep(SLEEP_IN_MS);
                        timeSlept += SLEEP_IN_MS;
                        // After 601 polls (60.1 s) without a callback, this Exception reaches the
                        // catch below and is reported as VERTO_STATUS_LOGIN_FAIL with this
                        // message.
                        if (timeSlept > TOTAL_WAIT_TIME_IN_MS_ALLOWED) {
                            throw new Exception("Verto login still doesn't complete after 60 seconds");
                        }
                    }

                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    // Forwards the listener's outcome: an empty message on success, the SDK's
                    // message on failure.
                    sendResult(resultReceiver, mLoginResult, null, mLoginErrorMsg);
                    return;
                } catch (Exception e) {
                    EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sdkStatus = VERTO_STATUS_LOGIN_FAIL;
                    sendResult(resultReceiver, sdkStatus, null, e.getMessage());
                    return;
                }
            } else if (command.equals(COMMAND_CHECK_STATUS)) {
                // Steps run in a fixed order: certificate check, then up to MAX_STEPS calls to
                // needsVpn(), then shouldEnableVpn(), then enableVpn(). Each step can end the
                // request early with its own status.
                boolean vpnNotNeeded = false;
                final int MAX_STEPS = 4;
                int step = 0;
                try {
                    Intent toLaunchForCertInstall = sdk.shouldAddRootCertificate();
                    // A non-null Intent must be launched by the caller to install the certificate,
                    // so it is returned under KEY_INTENT.
                    if (toLaunchForCertInstall != null) {
                        sdkStatus = VERTO_STATUS_NEED_CERT_INSTALL;
                        if (sdk != null) {
                            sdk.disconnect();
                        }
                        sendResult(resultReceiver, sdkStatus, toLaunchForCertInstall, "");
                        return;
                    }
                } catch (Exception e) {
                    EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, VERTO_STATUS_UNKNOWN_ERROR, null, e.getMessage());
                    return;
                }

                // ask the sdk up to MAX_STEPS times whether the vpn is still needed
                while (step < MAX_STEPS) {
                    step++;
                    try {
                        // The first false ends the loop early. For example, true, true, false
                        // stops at step 3 with vpnNotNeeded set; four trues leave it false and
                        // move on to the permission check.
                        if (!sdk.needsVpn()) {
                            vpnNotNeeded = true;
                            break;
                        }
                    } catch (Exception e) {
                        EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                        if (sdk != null) {
                            sdk.disconnect();
                        }
                        sendResult(resultReceiver, VERTO_STATUS_UNKNOWN_ERROR, null, e.getMessage());
                        return;
                    }
                }
                if (vpnNotNeeded) {
                    sdkStatus = VERTO_STATUS_VPN_ENABLED;
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, sdkStatus, null, "");
                    return;
                }
                try {
                    //needsVpn() returning true doesn't necessarily mean we need to launch an Intent to show vpn icon to phone dialog
                    Intent toLaunchForVpnPermission = sdk.shouldEnableVpn();
                    // A non-null Intent is returned for the caller to launch so the user can grant
                    // VPN permission.
                    if (toLaunchForVpnPermission != null) {
                        sdkStatus = VERTO_STATUS_NEED_TO_ENABLE_VPN;
                        if (sdk != null) {
                            sdk.disconnect();
                        }
                        sendResult(resultReceiver, sdkStatus, toLaunchForVpnPermission, "");
                        return;
                    }
                } catch (Exception e) {
                    EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, VERTO_STATUS_UNKNOWN_ERROR, null, e.getMessage());
                    return;
                }
                try {
                    // Reached when the VPN is still needed but no permission Intent is required,
                    // so the VPN is enabled here and reported as enabled.
                    sdk.enableVpn();
                    sdkStatus = VERTO_STATUS_VPN_ENABLED;
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, sdkStatus, null, "");
                    return;
                } catch (Exception e) {
                    EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, VERTO_STATUS_UNKNOWN_ERROR, null, e.getMessage());
                    return;
                }
            } else if (command.equals(COMMAND_SEND_DATA)) {
                try {
                    // A successful send reports VERTO_STATUS_SEND_DATA_SUCCESS with an empty
                    // message.
                    sdk.sendData();
                    sdkStatus = VERTO_STATUS_SEND_DATA_SUCCESS;
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, sdkStatus, null, "");
                    return;
                } catch (Exception e) {
                    EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
                    if (sdk != null) {
                        sdk.disconnect();
                    }
                    sendResult(resultReceiver, VERTO_STATUS_UNKNOWN_ERROR, null, e.getMessage());
                    return;
                }
            }
        } catch (EMException e) {
            EMRestMethods.logCrashMessageByAppIdSharedPrefs(getApplicationContext(), "CRASH_THIRD_PARTY", e);
            if (sdk != null) {
                sdk.disconnect();
            }
            sendResult(resultReceiver, VERTO_STATUS_UNKNOWN_ERROR, null, e.getMessage());
            return;
        }

    }


    /**
     * Does nothing when the receiver is null. Result code 1 is used for every status, so receivers
     * tell outcomes apart by KEY_STATUS; KEY_INTENT holds null unless there is something to
     * launch.
     */
    private void sendResult(ResultReceiver resultReceiver, String sdkStatus, Intent toLaunch, String errorMsg) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_STATUS, sdkStatus);
            bundle.putParcelable(KEY_INTENT, toLaunch);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
            resultReceiver.send(1, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inner class, so it writes straight into the service's login fields; only the first callback
     * during a login counts.
     */
    public class VertoLoginListener implements VertoSdkRegistrationListener {
        @Override
        public void vertoSdkRegistrationSucceeded() {
           // The guard ignores callbacks when no login is waiting. The result is written before
           // the flag is cleared so that the volatile write publishes it to the polling thread.
           if (mLoginProcessing) {
               mLoginResult = VERTO_STATUS_LOGIN_SUCCESS;
               mLoginErrorMsg = "";
               mLoginProcessing = false;
           }
        }

        @Override
        public void vertoSdkRegistrationFailed(int code, String message) {
            // The numeric code is not kept; only the SDK's message is passed on as the error text.
            if (mLoginProcessing) {
                mLoginResult = VERTO_STATUS_LOGIN_FAIL;
                mLoginErrorMsg = message;
                mLoginProcessing = false;
            }
        }
    }
}
