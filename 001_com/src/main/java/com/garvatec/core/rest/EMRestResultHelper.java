/*
 * Interprets the status codes and JSON bodies that come back from REST calls and turns server-side
 * failures into screens or messages on an EMCoreActivity. Callers first pass the receiver's result
 * code to isRestResultSuccess, which shows a processing or failure view for codes 1 and 3. Only on
 * other codes do callers go on to getResultDataObject or processSyncData, which deserialize the
 * body with Gson. A body whose result field is 0 is routed by method name and server message code
 * through handleResultError, which picks a localized string, a dedicated view or a dialog. UI
 * steps are skipped whenever EMMasterUtil.isValidActivity rejects the activity.
 */
package com.garvatec.core.rest;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.garvatec.constants.EMConstantMethods;
import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.activity.EMCoreFbActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.exception.EMHandledException;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTSyncData;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMRewardDescView;
import com.garvatec.core.view.EMView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class EMRestResultHelper {
    private static final String TAG = "EMRestResultHelper";

    /**
     * Returns true for any code other than 1 or 3. EMRestService sends 1 just before its HTTP
     * call, 2 with the response body and 3 on any failure, so true normally means a body is ready
     * to parse. For codes 1 and 3 the matching view is shown as a side effect.
     */
    public static boolean isRestResultSuccess(EMCoreActivity activity, int resultCode, String method)
    {
        boolean isSuccess = false;

        // 1 = request running, 3 = request failed
        if(resultCode == 1)
        {
            showRunningMessage(activity, method);
        }
        else if(resultCode == 3)
        {
            showFailMessage(activity, method);
        }
        else
        {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Parse errors, a null result and a server result of 0 all surface as exceptions from
     * getResultDataObject before anything reaches the user device.
     */
    public static void processSyncData(EMCoreActivity activity, String method, String resultDataJson) throws EMException
    {
        // deserialize data
        Type type = new TypeToken<EMResultData<EMTSyncData>>() {}.getType();

        EMResultData<EMTSyncData> resultSyncData =
                EMRestResultHelper.<EMTSyncData>getResultDataObject(activity, type, method, resultDataJson);

        // A null data payload or a missing user device shows up here as a NullPointerException;
        // with DEBUG on it already fails in the log line. It is rethrown as EMException so callers
        // handle a single checked failure type.
        try
        {
            if(EMCoreConstant.DEBUG) {
                Log.v(method, "resultSyncData: " + resultSyncData.data.toString());
            }
            activity.getUserDevice().processSyncData(resultSyncData.data);
        }
        catch(NullPointerException npe)
        {
            throw new EMException("Null in processSyncData");
        }
    }

    /**
     * Either returns a non-null result whose result field is not 0, or shows something to the user
     * where the activity is valid and then throws. Callers therefore only use the return value on
     * success.
     */
    public static <T> EMResultData<T> getResultDataObject(EMCoreActivity activity, Type type, String method, String resultDataJson) throws EMException
    {
        EMResultData<T> resultData;
        try
        {
            Gson gson = new Gson();
            resultData = gson.fromJson(resultDataJson, type);
        }
        catch(JsonSyntaxException e)
        {
            // In Gson, JsonSyntaxException is a subclass of JsonParseException, so it has to be
            // caught first. Both paths show the generic error and the root view before throwing.
            EMRestResultHelper.handleGsonError(activity, method);
            throw new EMException("Result JsonSyntax Gson Failed");
        }
        catch(JsonParseException e)
        {
            EMRestResultHelper.handleGsonError(activity, method);
            throw new EMException("Result JsonParse Gson Failed");
        }

        // Gson returns null rather than throwing for a null or empty input. That case throws here
        // without showing any message.
        if(resultData == null)
        {
            throw new EMException("Result Failed resultData = null");
        }

        // something went wrong at the server side; handle the error
        if(resultData.result == 0)
        {
            // The activity's own hook runs before the generic handling, so a subclass sees the
            // server message first. The EMHandledException that follows tells callers the user has
            // already been informed.
            activity.processRestResultErrorsCustom(method, resultData.message);
            EMRestResultHelper.handleResultError(activity, method, resultData, resultDataJson);

            throw new EMHandledException("resultData.result == 0");
        }

        return resultData;
    }

    //Return resultData if available here to be handled inside the View else null it.
    public static <T> EMResultData<T> getResultDataObject(Type type, String resultDataJson)
    {
        // Variant for views that display their own errors, so nothing is shown from here. It
        // returns null for a JsonSyntaxException, a null parse or a result of 0. Other
        // JsonParseException subtypes are not caught and reach the caller.
        EMResultData<T> resultData = null;
        try
        {
            Gson gson = new Gson();
            resultData = gson.fromJson(resultDataJson, type);
        }
        catch(JsonSyntaxException ex)
        {
            //Just skip here because view shouldn't handle this error
        }
        if (resultData != null && resultData.result == 0)
        {
            //Something went wrong, returns null cause this is handled inside the view
            resultData = null;
        }
        return resultData;
    }

    /**
     * Dispatches first on the method name, then on the server's message code; unrecognized codes
     * fall back to the generic error string. The only formatted string lookup here is
     * not_eligible_device_text with the app name.
     */
    @SuppressLint("StringFormatInvalid")
    private static void handleResultError(EMCoreActivity activity, String method, EMResultData resultData, String resultDataJson) throws EMException
    {
        String genericErrorMsg;
        String errorMsg = resultData.message;

        if(EMCoreConstant.DEBUG) {
            Log.v(method, "handleResultError");
        }

        // if invalid activity, don't handle the error
        if(EMMasterUtil.isValidActivity(activity))
        {
            // Resolved up front because most branches below fall back to it.
            genericErrorMsg = activity.getResources().getString(R.string.we_have_encountered_an_error);

            if(method.equals("get_form"))
            {
                if(errorMsg.equals("FORM_FACEBOOK_REQUIRED"))
                {
                    // Only a Facebook-capable activity acts on this code; on any other activity
                    // nothing is shown for it.
                    if(activity instanceof EMCoreFbActivity)
                    {
                        // clear the previous fb user id
                        activity.getUserDevice().setFacebookUserId(null);

                        String rewardId = null;
                        // The reward id is taken only when the top of the view stack is a reward
                        // description; otherwise the login view gets null.
                        EMView currentView = activity.getViewStack().getCurrentView();
                        // If the current view is EMRewardDescView, send the reward id to the fb page
                        if(currentView instanceof EMRewardDescView)
                        {
                            rewardId = ((EMRewardDescView)currentView).getRewardId();
                        }
                        ((EMCoreFbActivity)activity).showFacebookLoginView(rewardId);
                    }
                }
                else if (errorMsg.equals("FORM_REQUIRES_18_AND_OVER"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.age_requirement_not_met));
                }
                else if (errorMsg.equals("INELIGIBLE_FOR_REWARD"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.did_you_already_complete_reward));
                }
                else
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, genericErrorMsg);
                }
            }
            else if(method.equals("submit"))
            {
                if(errorMsg.equals("FORM_SUBMIT_ERROR"))
                {
                    // The same JSON is parsed a second time as a form result, so the form view is
                    // rebuilt from the form data the server returned with the error.
                    Type type = new TypeToken<EMResultData<EMTForm>>() {}.getType();
                    EMResultData<EMTForm> formResultData =
                            new Gson().fromJson(resultDataJson, type);
                    activity.showFormView(formResultData.data);
                }
                else if(errorMsg.equals("FORM_AGE_MISMATCH"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.form_age_mismatch));
                }
                else if(errorMsg.equals("FORM_INVALID_DATE"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.form_invalid_date));
                }
                else if(errorMsg.equals("FORM_INVALID_AGE"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.form_invalid_date));
                }
                else if(errorMsg.equals("FORM_INVALID_FORMAT"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.form_invalid_format));
                }
                else if(errorMsg.equals("FORM_INVALID_VALUE"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.form_invalid_value));
                }
                else if(errorMsg.equals("INELIGIBLE_FOR_REWARD"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.did_you_already_complete_reward));
                }
                else if(errorMsg.equals("FORM_SUBMIT_ZIPCODE_ERROR"))
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.zipcode_invalid));
                }
                else
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, genericErrorMsg);
                }
            }
            else if (method.equals("redeem")) {
                // Balance and meter failures both show the plain failed redeem status, while an
                // invalid phone number passes its code along so the status view can tell it apart.
                if (errorMsg.equals("INSUFFICIENT_BALANCE")
                        || errorMsg.equals("METER_REDEEM_FAILED")) {
                    activity.showRedeemStatusView(false);
                } else if (errorMsg.equals("INVALID_PHONE_NUMBER")) {
                    activity.showRedeemStatusView(false,
                            "INVALID_PHONE_NUMBER");
                } else {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, genericErrorMsg);
                }
            }
            else if(method.equals("register"))
            {
                String ourErrorMessage = genericErrorMsg;

                // For other apps eligibility error
                if(!TextUtils.isEmpty(resultData.errorAction) && resultData.params != null && resultData.params.size() > 0)
                {
                    activity.showRootView();
                    EMMasterUtil.showOtherAppsDialog(activity, resultData);
                }
                else if(errorMsg.equals("INELIGIBLE_CITY")
                        || errorMsg.equals("METER_EXCEEDED_QUOTA")) {
                    activity.showRootView();
                    ourErrorMessage = activity.getResources().getString(R.string.not_eligible_text);
                    EMMasterUtil.showMessage(activity, ourErrorMessage);
                }
                else if (errorMsg.equals("INELIGIBLE_DEVICE"))
                {
                    activity.showRootView();
                    String appName = activity.getString(R.string.app_name);
                    ourErrorMessage = activity.getString(R.string.not_eligible_device_text, appName);
                    EMMasterUtil.showMessage(activity, ourErrorMessage);
                }
                else if(errorMsg.equals("UPGRADE_REQUIRED"))
                {
                    activity.showRootView();
                    ourErrorMessage = activity.getResources().getString(R.string.upgrade_required);
                    EMMasterUtil.showUpgradeOption(activity, ourErrorMessage,activity.getResources().getString(R.string.upgrade));
                }
                else if(errorMsg.equals("DUPLICATE_EMAIL"))
                {
                    activity.showRootView();
                    ourErrorMessage = activity.getResources().getString(R.string.register_error_duplicate_email);
                    EMMasterUtil.showMessage(activity, ourErrorMessage);
                }
                else if(errorMsg.equals("TRY_AGAIN"))
                {
                    activity.showRootView();
                    ourErrorMessage = activity.getResources().getString(R.string.register_error_try_again);
                    EMMasterUtil.showMessage(activity, ourErrorMessage);
                }
                else
                {
                    activity.showRootView();
                    EMMasterUtil.showMessage(activity, ourErrorMessage);
                }
            }
            else if(method.equals("sync"))
            {
                // Sync is the only branch that uses an error view for its fallback and offers an
                // upgrade for UPGRADE_REQUIRED.
                if(errorMsg.equals("UPGRADE_REQUIRED"))
                {
                    activity.showRootView();
                    String ourErrorMessage = activity.getResources().getString(R.string.upgrade_required);
                    EMMasterUtil.showUpgradeOption(activity, ourErrorMessage,activity.getResources().getString(R.string.upgrade));
                }
                else
                {
                    // Any other sync error replaces the screen with the error view instead of
                    // showing a message over the root view.
                    activity.showErrorView(genericErrorMsg);
                }
            }
            else if(method.equals("other_app_eligibility"))
            {
                activity.showRootView();
                EMMasterUtil.showMessage(activity, activity.getString(R.string.no_apps_for_u));
            }
            else if (!EMConstantMethods.isBackgroundMethod(method))
            {
                // if the problem is internet connection set to false
                if(!EMMasterUtil.isInternetConnected(activity)) {
                    activity.showErrorView(activity.getResources().getString(R.string.check_internet_connection));
                } else {
                    activity.showErrorView(genericErrorMsg);
                }
            }
        }
    }

    /**
     * Used when a response body cannot be parsed. The generic message is shown, then the activity
     * returns to its root view.
     */
    public static void handleGsonError(EMCoreActivity activity, String method)
    {
        if(EMCoreConstant.DEBUG) {
            Log.v(method, "handleGsonError");
        }
        if(EMMasterUtil.isValidActivity(activity))
        {
            EMMasterUtil.showMessage(activity, activity.getResources().getString(R.string.we_have_encountered_an_error));
            activity.showRootView();
        }
    }

    /**
     * Handles result code 3. Background methods never produce a view. For other methods, an
     * offline device gets the internet hint and an online one gets the trouble-connecting text.
     */
    public static void showFailMessage(EMCoreActivity activity, String method)
    {
        if(EMCoreConstant.DEBUG) {
            Log.v(method, "showFailMessage");
        }
        // no error message for background methods
        if(!EMConstantMethods.isBackgroundMethod(method))
        {
            // show the error message only if the activity is valid
            if(EMMasterUtil.isValidActivity(activity))
            {
                // if the problem is internet connection set to false
                if(!EMMasterUtil.isInternetConnected(activity)) {
                    activity.showErrorView(activity.getResources().getString(R.string.check_internet_connection));
                } else {
                    activity.showErrorView(activity.getResources().getString(R.string.we_are_having_trouble_connecting));
                }
            }
        }
    }

    /**
     * Handles result code 1, but only for methods getRunningMessage knows; for any other method it
     * returns an empty string and nothing is shown. Example: for sync the view text is the
     * were_currently_syncing string, two newlines, then hold_on_just_a_moment.
     */
    public static void showRunningMessage(EMCoreActivity activity, String method)
    {
        if(EMCoreConstant.DEBUG) {
            Log.v(method, "showRunningMessage");
        }
        // show the processing message only if the activity is valid
        if(EMMasterUtil.isValidActivity(activity))
        {
            String msg = EMRestResultHelper.getRunningMessage(activity, method);
            if(!TextUtils.isEmpty(msg))
            {
                msg = msg + "\n\n" + activity.getResources().getString(R.string.hold_on_just_a_moment);

                // call back to the activity to show processing msg
                activity.showProcessingView(msg);
            }
        }
    }

    /**
     * register and redeem look up a country-specific text by key through the activity. The other
     * known methods use fixed string resources, with get_form and submit sharing one text. Unknown
     * methods or an invalid activity yield an empty string.
     */
    public static String getRunningMessage(EMCoreActivity activity, String method)
    {
        String msg = "";
        activity.getUserDevice().isAirtimeMode();

        // show the processing message only if the activity is valid
        if(EMMasterUtil.isValidActivity(activity))
        {
            if (method.equals("register"))
            {
                msg = activity.getRewardTypeByCountry("REGISTER_RUNNING_MSG");
            }
            else if (method.equals("sync"))
            {
                msg = activity.getResources().getString(R.string.were_currently_syncing);
            }
            else if (method.equals("redeem"))
            {
                msg = activity.getRewardTypeByCountry("REDEEM_RUNNING_MSG");
            }
            else if (method.equals("request_customer_support"))
            {
                msg = activity.getResources().getString(R.string.were_sending_your_support_request);
            }
            else if(method.equals("get_form") || method.equals("submit"))
            {
                msg = activity.getResources().getString(R.string.were_processing_your_request);
            }
        }
        return msg;
    }
}
