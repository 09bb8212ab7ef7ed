/*
 * Shows the guardian consent form, pops up an explanatory message, and turns part of the fourth
 * consent item into a link that opens EMVertoTOSView. Submit succeeds only when every consent
 * checkbox in the layout is checked; it then marks the held user profile as consented, stores the
 * profile on the user device and calls the activity's registration handler. Until then, a message
 * is shown and nothing is saved.
 */
package com.miraria.vert;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTUserProfile;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;

public class EMVertoGuardianConsentView extends EMView {
    /**
     * The profile passed in by the caller; it is changed and saved only after full consent.
     */
    private EMTUserProfile userProfile;

    public EMVertoGuardianConsentView(EMCoreActivity aActivity, EMTUserProfile aUserProfile, Bundle aArguments) {
        super(aActivity, aArguments);
        userProfile = aUserProfile;
    }

    @Override
    protected String getMenuAction() {
        return "MENU_ACTION_BACK";
    }

    @Override
    public void doShow() {
        // The layout must be set before the popup and the view lookups below, which search it.
        activity.setContentView(R.layout.guardian_consent);

        EMMasterUtil.showMessage(activity, activity.getString(R.string.guardian_consent_popup_msg));

        setTosClickableText();
        
        Button btnFinish = (Button) activity.findViewById(R.id.button_submit);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!isGuardianConsentComplete()) {
                    EMMasterUtil.showMessage(activity, activity.getString(R.string.guardian_consent_not_provided));
                } else {
                    // Consent is stored as the string "true", not as a boolean.
                    userProfile.setGuardianConsent(Boolean.toString(true));
                    activity.getUserDevice().setUserProfile(userProfile);
                    activity.onHandleRegister();
                }
            }
        });
    }

    /**
     * A checkbox missing from the layout counts as checked, so only boxes that are present must be
     * ticked.
     */
    private boolean isGuardianConsentComplete() {
        CheckBox consentBox1 = (CheckBox)activity.findViewById(R.id.consentItem1);
        CheckBox consentBox2 = (CheckBox)activity.findViewById(R.id.consentItem2);
        CheckBox consentBox3 = (CheckBox)activity.findViewById(R.id.consentItem3);
        CheckBox consentBox4 = (CheckBox)activity.findViewById(R.id.consentItem4);

        return (consentBox1 == null || consentBox1.isChecked()) && (consentBox2 == null || consentBox2.isChecked())
                && (consentBox3 == null || consentBox3.isChecked()) && (consentBox4 == null || consentBox4.isChecked());
    }

    private void setTosClickableText() {
        TextView tosTextView = (TextView)activity.findViewById(R.id.consentItemText4);
        if (tosTextView != null) {
            String completeText = activity.getString(R.string.guardian_consent_item_4);
            String clickableText = activity.getString(R.string.guardian_consent_clickable_tos);
            int startPos = completeText.indexOf(clickableText);
            int endPos = startPos + clickableText.length();
            // LinkMovementMethod lets taps on the ClickableSpan reach its onClick.
            tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // BufferType.SPANNABLE makes getText() return a Spannable, which the cast on the next
            // line relies on.
            tosTextView.setText(completeText, TextView.BufferType.SPANNABLE);
            Spannable mySpannable = (Spannable) tosTextView.getText();
            ClickableSpan myClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new EMVertoTOSView(activity, null).show();
                }
            };
            // tapping the text outside the link toggles the fourth consent box
            tosTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox consentBox4 = (CheckBox)activity.findViewById(R.id.consentItem4);
                    if (consentBox4 != null) {
                        if (consentBox4.isChecked()) {
                            consentBox4.setChecked(false);
                        } else {
                            consentBox4.setChecked(true);
                        }
                    }
                }
            });
            mySpannable.setSpan(myClickableSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
