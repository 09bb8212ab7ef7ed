/*
 * Labels the three step checkboxes in an inflated point booster overview and marks each one as
 * finished, current or pending. The constructor needs a non-null view and activity: it takes the
 * activity's point booster controller, stores the checkboxes under keys 1 to 3, sets their texts
 * and disables them all. setCurrStep can then be called with a step number from the controller,
 * whose step constants 1 to 3 these keys must match.
 */
package com.miraria.vert.point_booster;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;

import com.miraria.vert.EMVertoActivity;
import com.miraria.vert.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class updates the checkbox UI in the point booster overview.
 */

public class EMCheckboxPointBooster {
    /**
     * Insertion order matters because setCurrStep pairs each entry with a counter that starts at
     * CHECKBOX_STARTING_IDX, instead of reading the keys.
     */
    private Map<Integer, CheckBox> checkboxes = new LinkedHashMap<Integer, CheckBox>();
    private int CHECKBOX_ENABLE_VPN = 1;
    private int CHECKBOX_COMPLETE_SMART_PANEL = 2;
    private int CHECKBOX_COMPLETE_REQUIRED_SURVEYS = 3;
    private int CHECKBOX_STARTING_IDX = CHECKBOX_ENABLE_VPN;
    EMPointBoosterController mPointBooster;

    // Constructors
    public EMCheckboxPointBooster(View aView, EMVertoActivity aAct) {
        if (aAct == null || aView == null) {
            throw new RuntimeException("aAct or aView is null");
        }
        mPointBooster = aAct.getPointBoosterController();
        setupCheckBoxHandler(aView, aAct);
    }

    /*****************
     * PRIVATE METHODS *
     *******************/
    private void setupCheckBoxHandler(View aView, EMVertoActivity aAct) {
        createCheckboxes(aView);
        setDefaultValues(aAct);
    }

    private void createCheckboxes(View aView) {
        checkboxes.put(CHECKBOX_ENABLE_VPN, (CheckBox) aView.findViewById(R.id.checkbox_enable_point_booster));
        checkboxes.put(CHECKBOX_COMPLETE_SMART_PANEL, (CheckBox) aView.findViewById(R.id.checkbox_complete_smart_panel));
        checkboxes.put(CHECKBOX_COMPLETE_REQUIRED_SURVEYS, (CheckBox) aView.findViewById(R.id.checkbox_complete_survey));
    }

    private void setDefaultValues(EMVertoActivity aAct) {
        String surveyText;
        // With a smart panel survey, the survey item is numbered "3" after the smart panel item
        // "2". Without one, the smart panel box is hidden and the survey item takes number "2".
        // The hidden box stays in the map, so later counters still line up with step numbers.
        if (aAct.getUserDevice().doesSmartPanelSurveyExist()) {
            checkboxes.get(CHECKBOX_COMPLETE_SMART_PANEL).setText(aAct.getString(R.string.checkbox_text_complete_smart_panel, "2"));
            surveyText = aAct.getString(R.string.checkbox_text_complete_about_me, "3");
        } else {
            checkboxes.get(CHECKBOX_COMPLETE_SMART_PANEL).setVisibility(View.GONE);
            surveyText = aAct.getString(R.string.checkbox_text_complete_about_me, "2");
        }

        // The default text shows the new-user reward amount. Once that reward is completed, it is
        // replaced by the "again" text, which has no amount.
        String newUserRewardText = aAct.getResources().getString(R.string.checkbox_text_enable_vpn, "1", aAct.getUserDevice().getNewUserRewardAmount());
        if (aAct.getUserDevice().isNewUserRewardCompleted()) {
            newUserRewardText = aAct.getResources().getString(R.string.checkbox_text_enable_vpn_again, "1");
        }
        checkboxes.get(CHECKBOX_ENABLE_VPN).setText(newUserRewardText);

        checkboxes.get(CHECKBOX_ENABLE_VPN).setText(newUserRewardText);
        checkboxes.get(CHECKBOX_COMPLETE_REQUIRED_SURVEYS).setText(surveyText);


        // Every box starts disabled; setCurrStep enables only the box for the current step.
        for (Map.Entry<Integer, CheckBox> entry : checkboxes.entrySet()) {
            CheckBox checkBox = entry.getValue();
            checkBox.setEnabled(false);
        }
    }

    /**
     * Example with aCurrStep 2: box 1 is checked, disabled and struck through, box 2 is enabled
     * and green, and box 3 takes the else branch. For -1 or 0, every box takes the else branch.
     * For 4, the final step, all three boxes are finished.
     */
    public void setCurrStep(int aCurrStep) {
        int counter = CHECKBOX_STARTING_IDX;
        for (Map.Entry<Integer, CheckBox> entry : checkboxes.entrySet()) {
            CheckBox checkBox = entry.getValue();
            if (counter < aCurrStep) {
                setCheckBoxToFinish(checkBox);
            } else if (aCurrStep == counter) {
                setCheckBoxToCurrStep(checkBox);
            } else {
                // A later step the controller already reports as finished is still checked and
                // struck through. Either way, the box ends up disabled.
                if (mPointBooster.isStepFinished(counter)) {
                    setCheckBoxToFinish(checkboxes.get(counter));
                } else {
                    setCheckBoxToFutureStep(checkboxes.get(counter));
                }
                setCheckBoxToFutureStep(checkBox);
            }
            counter++;
        }
    }

    private void setCheckBoxToFinish(CheckBox aCheckBox) {
        aCheckBox.setChecked(true);
        aCheckBox.setEnabled(false);
        // OR-ing the flag keeps any paint flags that are already set.
        aCheckBox.setPaintFlags(aCheckBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void setCheckBoxToCurrStep(CheckBox aCheckBox) {
        aCheckBox.setEnabled(true);
        aCheckBox.setTextColor(Color.GREEN);
    }

    private void setCheckBoxToFutureStep(CheckBox aCheckBox) {
        aCheckBox.setEnabled(false);
    }


}
