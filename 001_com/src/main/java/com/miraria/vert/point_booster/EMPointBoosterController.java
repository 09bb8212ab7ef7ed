/*
 * Runs the point booster as four ordered steps: enable the VPN, complete the smart panel survey,
 * complete the required surveys, then enabled. determineStep sets mCurrStep from the activity's
 * VPN status text and the user device's survey flags. handleInputNext acts on that step by
 * starting VPN setup, opening a survey or finishing. showTutorialOrHandleNext first asks
 * EMPointBoosterTutorials, which has a tutorial only for the VPN step, and that tutorial's
 * positive button calls back into handleInputNext. The enabled message and the Tapjoy report run
 * only the first time handleFinalStep runs, which a stored boolean tracks.
 */
package com.miraria.vert.point_booster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.EMVertoConstant;
import com.miraria.vert.R;
import com.tapjoy.Tapjoy;

/**
 * This class is the central part of the point booster.
 */
public class EMPointBoosterController extends EMPointBoosterHelper {

    /************************
     *    MEMBERS & ENUMS   *
     ************************/
    private EMPointBoosterTutorials mPointBoosterTutorials;
    /**
     * These values are compared with mCurrStep and match the checkbox keys 1 to 3; the fourth is
     * the final step returned by getFinalStep.
     */
    protected final static int STEP_ENABLE_VPN = 1;
    protected final static int STEP_COMPLETE_SMART_PANEL = 2;
    protected final static int STEP_COMPLETE_SURVEYS = 3;
    protected final static int STEP_ENABLE_POINTBOOSTER = 4;


    /*************
     * CONSTRUCTORS*
     ****************/
    public EMPointBoosterController(EMVertoActivity aActivity) {
        super(aActivity);
        mPointBoosterTutorials = new EMPointBoosterTutorials(this, aActivity);
    }


    @Override
    public void determineStep() {
        // An empty or null status leaves mCurrStep unchanged, which is -1 until a step is found.
        // Any of the five listed statuses stops at step 1; any other non-empty status counts as
        // VPN done. The survey checks are nested, so an unrelated status with the smart panel done
        // but the required surveys not done gives step 3. A completed required survey is ignored
        // while the smart panel is still open.
        String sdkStatus = mActivity.getCurrentVpnStatus();
        if (!TextUtils.isEmpty(sdkStatus)) {
            mCurrStep = STEP_ENABLE_VPN;

            if (!sdkStatus.equals("need cert install")
                    && !sdkStatus.equals("need to enable vpn")
                    && !sdkStatus.equals("could not connect")
                    && !sdkStatus.equals("unknown")
                    && !sdkStatus.equals("login successful")) {
                mCurrStep = STEP_COMPLETE_SMART_PANEL;
                if (mActivity.getUserDevice().isSmartPanelSurveyCompleted()) {
                    mCurrStep = STEP_COMPLETE_SURVEYS;
                    if (mActivity.getUserDevice().isRequireSurveyCompleted()) {
                        mCurrStep = STEP_ENABLE_POINTBOOSTER;
                    }
                }
            }

        }
    }

    @Override
    public void showTutorialOrHandleNext() {
        // Passing false only asks whether a tutorial applies; it queues no images.
        boolean showTutorial = mPointBoosterTutorials.setupTutorial(false);
        if (showTutorial) {
            mPointBoosterTutorials.setupView();
        } else {
            handleInputNext();
        }
    }


    @Override
    public void handleInputNext() {
        // A step of -1 matches no branch, so nothing happens.
        if (mCurrStep == STEP_COMPLETE_SMART_PANEL) {
            handleSurvey();
            EMRestMethods.logClientMessage(mActivity.getUserDevice(), "Step_Ask_User_To_Take_Smart_Panel");
        } else if (mCurrStep == STEP_COMPLETE_SURVEYS) {
            handleSurvey();
            EMRestMethods.logClientMessage(mActivity.getUserDevice(), "Step_Ask_User_To_Take_Surveys");
        } else if (mCurrStep == STEP_ENABLE_VPN) {
            mActivity.connectToVerto(mActivity, EMVertoConstant.VERTO_VPN_CHECK_STATUS_AND_DO_SETUP, 0);
        } else if (mCurrStep == STEP_ENABLE_POINTBOOSTER) {
            // -1, before any step was found, does nothing.
            handleFinalStep();
        }
    }

    @Override
    public int getFinalStep() {
        return STEP_ENABLE_POINTBOOSTER;
    }

    @Override
    public void handleFinalStep() {
        // The flag is read before the write below. The first call shows the enabled message and
        // reports to Tapjoy; later calls show the available reward instead.
        if (!EMMasterUtil.getBoolValue(mActivity, "point_booster_enabled")) {
            EMRestMethods.logClientMessage(mActivity.getUserDevice(), "STEP_POINT_BOOSTER_ENABLED");
            mActivity.showRootView();
            showPointBoosterEnabledMsg();
            notifyTapjoy();
        } else {
            EMMasterUtil.showAvailableReward(mActivity);
        }
        // Written on every call, so every call after the first takes the else branch.
        EMMasterUtil.setBoolValue(mActivity, "point_booster_enabled", true);
    }

    public void handleSurvey() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            EMMasterUtil.closeAlertDialog(mActivity, mAlertDialog);
            // Both survey steps open the same required survey id; the flag records that the survey
            // was started from the overview.
            mSurveyStartedFromOverview = true;
            mActivity.showReward(mActivity.getUserDevice().getRequiredSurveyId());
        }
    }


    public boolean isStepFinished(int aStep) {
        boolean finished = false;
        // This check is looser than determineStep: only the two setup statuses count as an
        // unfinished VPN step, so "unknown" counts as finished here. Any step number other than 1
        // to 3 returns false.
        if (aStep == STEP_ENABLE_VPN) {
            String sdkStatus = mActivity.getCurrentVpnStatus();
            if (!TextUtils.isEmpty(sdkStatus)) {
                if (!sdkStatus.equals("need cert install")
                        && !sdkStatus.equals("need to enable vpn")) {
                    finished = true;
                }
            }
        } else if (aStep == STEP_COMPLETE_SMART_PANEL) {
            if (mActivity.getUserDevice().isSmartPanelSurveyCompleted()) {
                finished = true;
            }
        } else if (aStep == STEP_COMPLETE_SURVEYS) {
            if (mActivity.getUserDevice().isRequireSurveyCompleted()) {
                finished = true;
            }
        }
        return finished;
    }

    public void showPointBoosterEnabledMsg() {
        // An empty per-booster value is shown as "--". A pending count of 1 uses the singular
        // string, 3 uses the plural string, and 0 or less uses the text that has no pending part.
        String pointBoosterValue = mActivity.getUserDevice().getCurrencyPerPointBooster();
        if (TextUtils.isEmpty(pointBoosterValue)) {
            pointBoosterValue = "--";
        }
        String dailyPointsRewardValue = mActivity.getUserDevice().getCurrencyPerDay();
        int numberOfPendingRewards = mActivity.getUserDevice().getNumberPendingRewards();
        if (numberOfPendingRewards > 0) {
            String pendingRewardString = mActivity.getString(R.string.pending_reward_singular, numberOfPendingRewards);
            if (numberOfPendingRewards > 1) {
                pendingRewardString = mActivity.getString(R.string.pending_reward_plural, numberOfPendingRewards);
            }

            showMessage(mActivity, mActivity.getString(R.string.point_booster_enabled_pending_reward_text,
                    pendingRewardString, dailyPointsRewardValue, pointBoosterValue));
        } else {
            showMessage(mActivity, mActivity.getString(R.string.point_booster_enabled_text,
                    dailyPointsRewardValue, pointBoosterValue));
        }
    }

    public void showMessage(final EMVertoActivity activity, String msg) {
        if (EMMasterUtil.isValidActivity(activity)) {
            // Pressing OK closes the dialog and then shows the available reward. Nothing is shown
            // if the activity is not valid.
            new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.meter_message)).setMessage(msg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                            EMMasterUtil.showAvailableReward(activity);
                        }
                    }).show();
        }
    }

    private void notifyTapjoy() {
        try {
            // The report runs on a new thread. The catch covers only creating and starting that
            // thread, not exceptions thrown inside run.
            new Thread(new Runnable() {
                public void run() {
                    String countryCode = mActivity.getUserDevice().getCountryCode();
                    reportTapjoy(mActivity, countryCode);
                }
            }).start();
        } catch (Exception e) {
            EMRestMethods.logCrashMessageByAppIdSharedPrefs(mActivity, "CRASH_TAPJOY", e);
        }
    }


    private void reportTapjoy(Context context, String countryCode) {
        // Only US, IN and GB are reported. Each needs a non-empty engagement string, then connects
        // with the SDK key before marking the action complete. countryCode must not be null, since
        // equals is called on it.
        if (countryCode.equals("US")) {
            if (context != null && !TextUtils.isEmpty(context.getString(R.string.tapjoy_engagement_usa))) {
                Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
                Tapjoy.actionComplete(context.getString(R.string.tapjoy_engagement_usa));
            }
        } else if (countryCode.equals("IN")) {
            if (context != null && !TextUtils.isEmpty(context.getString(R.string.tapjoy_engagement_ind))) {
                Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
                Tapjoy.actionComplete(context.getString(R.string.tapjoy_engagement_ind));
            }
        } else if (countryCode.equals("GB")) {
            if (context != null && !TextUtils.isEmpty(context.getString(R.string.tapjoy_engagement_uk))) {
                Tapjoy.connect(context, context.getResources().getString(R.string.tapjoy_sdk_key));
                Tapjoy.actionComplete(context.getString(R.string.tapjoy_engagement_uk));
            }
        }
    }
}
