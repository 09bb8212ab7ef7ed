/*
 * Shows the registration screen, choosing its layout by reward mode, and wires the register,
 * decline and terms buttons to the activity's handlers. Registering needs the terms checkbox
 * ticked. If the activity has disclosures, they are shown in a dialog first, and agreeing there
 * continues to the same pre-register or register step the button would take. Cancelling the dialog
 * unticks the checkbox, so the user must accept the terms again. With the NONE menu action, the
 * base class inflates no menu and menu selection does nothing.
 */
package com.garvatec.core.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMActivityUtil;
import com.garvatec.core.util.EMMasterUtil;

public class EMWelcomeView extends EMView {

    public EMWelcomeView(final EMCoreActivity aActivity, final Bundle aArgs) {
        super(aActivity, aArgs);
    }

    @Override
    protected String getMenuAction() {

        return "MENU_ACTION_NONE";

    }

    @Override
    public void doShow() {
        // Modes 2 and 3 get their own layouts, and every other value uses register_layout.
        int rewardMode = activity.getUserDevice().getRewardModeInt();
        if(rewardMode == 2){
            activity.setContentView(R.layout.register_layout_at_multi);
        } else if (rewardMode == 3) {
            activity.setContentView(R.layout.register_layout_none);
        } else {
            activity.setContentView(R.layout.register_layout);
        }

        Button btnRegister = (Button) activity.findViewById(R.id.buttonRegister);
        // Each button is looked up in the chosen layout and is only wired when present there.
        if (btnRegister != null) {
            btnRegister.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.tos);
                        if (!checkBox.isChecked()) {
                            EMMasterUtil.showMessage(activity, activity.getString(R.string.please_accept_tos));
                        } else {
                            // Disclosures come before either registration step. Without them, the
                            // pre-register view is shown when the activity has one, and otherwise
                            // registration starts directly.
                            if (activity.hasDisclosures()) {
                                handleDisclosures();
                            } else {
                                if (activity.hasPreRegisterView()) {
                                    activity.onHandlePreRegister();
                                } else {
                                    activity.onHandleRegister();
                                }
                            }
                        }
                    }
                }
            });
        }
        Button btnDecline = (Button) activity.findViewById(R.id.buttonDecline);
        if (btnDecline != null) {
            btnDecline.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.onHandleDecline();
                    }
                }
            });
        }
        Button btnTos = (Button) activity.findViewById(R.id.buttonTos);
        if (btnTos != null) {
            btnTos.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.onHandleTos();
                    }
                }
            });
        }
    }

    protected void handleDisclosures() {
        // Nothing is shown unless EMActivityUtil.isValidActivity accepts the activity.
        if (EMActivityUtil.isValidActivity(activity)) {
            // The checkbox is captured now so the cancel listener can untick it later.
            final CheckBox tos = (CheckBox) activity.findViewById(R.id.tos);
            EMDisclosuresView disclosuresView = new EMDisclosuresView(activity);
            final Dialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.disclosure_prominent_title)
                    .setView(disclosuresView).create();
            dialog.show();

            final OnClickListener agreeListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners cancel the dialog first. Agreeing then chooses pre-register
                    // or register by the same rule as the register button.
                    dialog.cancel();
                    if (activity.hasPreRegisterView()) {
                        activity.onHandlePreRegister();
                    } else {
                        activity.onHandleRegister();
                    }
                }
            };
            final OnClickListener cancelListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (tos != null) {
                        tos.setChecked(false);
                    }
                }
            };
            // Hands both listeners to the disclosures view, which decides when each one runs.
            disclosuresView.setListeners(agreeListener, cancelListener);
        }
    }
}
