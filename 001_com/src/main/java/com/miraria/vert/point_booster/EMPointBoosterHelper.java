/*
 * Shows the point booster toggle and opens the overview dialog on the activity, using the step
 * logic supplied by subclasses. setupPointBooster finds the toggle, computes the step, sets the
 * toggle's text and state, and installs a click listener that recomputes the step. On a click,
 * reaching the final step runs handleFinalStep; any other step opens the overview dialog. The
 * dialog passes its inflated view and mCurrStep to EMCheckboxPointBooster, and its Next button
 * continues through showTutorialOrHandleNext. "Enabled" just means mCurrStep equals getFinalStep.
 */
package com.miraria.vert.point_booster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvatec.core.util.EMMasterUtil;
import com.miraria.vert.EMNotificationService;
import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.EMVertoConstant;
import com.miraria.vert.R;

/**
 * This class manages the point booster UI and the details about the midpages.
 */

public abstract class EMPointBoosterHelper extends EMPointBoosterAbstract {


    /*************
     * CONSTRUCTORS*
     ****************/

    public EMPointBoosterHelper(EMVertoActivity aActivity) {
        // Only the activity is set; mCurrStep stays -1 until determineStep runs.
        mActivity = aActivity;
    }

    /*************
     * PUBLIC METHODS *
     ****************/
    public void setupPointBooster() {
        // Failures while setting up the button are ignored
        try {
            // NoSuchFieldError, NullPointerException and IllegalArgumentException are swallowed,
            // leaving the toggle set up only as far as it got.
            setupPointBoosterButton();
        } catch (NoSuchFieldError e) {
        } catch (NullPointerException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    private void setupPointBoosterButton() {
        final ToggleButton pointBoosterToggle = (ToggleButton) mActivity.findViewById(R.id.point_booster_toggle);
        // A layout without the toggle skips all setup.
        if (pointBoosterToggle != null) {
            pointBoosterToggle.setVisibility(View.VISIBLE);
            // Set the text of the button
            determineStep();
            updateToggleButton();
            pointBoosterToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (EMMasterUtil.isValidActivity(mActivity)) {
                        showOverviewAfterVertoProcess();
                    }
                    // A ToggleButton flips its own checked state when clicked, so refreshing here
                    // resets it to match mCurrStep.
                    updateToggleButton();
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    public void updateToggleButton() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            TextView pointBoosterText = (TextView) mActivity.findViewById(R.id.point_booster_text);
            ToggleButton pointBoosterToggle = (ToggleButton) mActivity.findViewById(R.id.point_booster_toggle);
            if (pointBoosterText != null && pointBoosterToggle != null) {
                // The on branch sets only textOn and the off branch only textOff.
                if (isPointBoosterEnabled()) {
                    pointBoosterText.setText(mActivity.getResources().getString(R.string.complete_surveys_earn_booster));
                    pointBoosterToggle.setTextOn(mActivity.getResources().getString(R.string.point_booster_button_on));
                    pointBoosterToggle.setChecked(true);

                } else {
                    pointBoosterText.setText(mActivity.getResources().getString(R.string.point_booster_text_off));
                    pointBoosterToggle.setTextOff(mActivity.getResources().getString(R.string.point_booster_button_off));
                    pointBoosterToggle.setChecked(false);
                }
            }
        }
    }

    /*****************
     * PRIVATE METHODS *
     *******************/
    protected void showOverviewStep() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pointbooster_overview, null);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(mActivity.getResources().getString(R.string.point_booster_title));
        builder.setNegativeButton(mActivity.getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                EMMasterUtil.closeAlertDialog(mActivity, mAlertDialog);
            }
        });
        builder.setPositiveButton(mActivity.getResources().getString(R.string.next), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                EMMasterUtil.closeAlertDialog(mActivity, mAlertDialog);
                showTutorialOrHandleNext();
            }
        });
        // The checkbox handler reads the activity's controller to decide how to show steps after
        // the current one.
        EMCheckboxPointBooster checkBoxHandler = new EMCheckboxPointBooster(view, mActivity);
        checkBoxHandler.setCurrStep(mCurrStep);
        // The dialog is kept in mAlertDialog so the buttons and handleSurvey can close it.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }


    public void showOverview() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            // This only asks the activity for a VPN status check; it opens no dialog itself.
            mActivity.connectToVerto(mActivity, EMVertoConstant.VERTO_VPN_CHECK_STATUS_ONLY, 0);
        }
    }

    public void showOverviewButtonClick() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            // Unlike showOverviewAfterVertoProcess, this uses the cached mCurrStep without calling
            // determineStep.
            if (mCurrStep == getFinalStep()) {
                // display user messages when point booster got enabled
                handleFinalStep();
                // The notification service is stopped once the final step is reached.
                EMNotificationService.stopNotificationService(mActivity);
            } else {
                showOverviewStep();
            }
        }
    }

    public void showOverviewAfterVertoProcess() {
        if (EMMasterUtil.isValidActivity(mActivity)) {
            determineStep();
            if (mCurrStep == getFinalStep()) {
                // display user messages when point booster got enabled
                handleFinalStep();
                EMNotificationService.stopNotificationService(mActivity);
            } else {
                showOverviewStep();
            }
        }
    }

    public boolean isPointBoosterEnabled() {
        return mCurrStep == getFinalStep();
    }


}
