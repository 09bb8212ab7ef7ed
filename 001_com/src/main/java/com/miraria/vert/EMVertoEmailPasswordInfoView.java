/*
 * Shows a help screen that fills a localized template with the stored Verto email and password and
 * puts the result in the email_password text view.
 */
package com.miraria.vert;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;

public class EMVertoEmailPasswordInfoView extends EMView {

    public EMVertoEmailPasswordInfoView(EMCoreActivity aActivity, Bundle aArguments) {
        super(aActivity, aArguments);
    }

    @Override
    protected String getMenuAction() {
        return "MENU_ACTION_BACK";
    }

    @Override
    public void doShow() {
        activity.setContentView(R.layout.email_password_info_layout);
        TextView emailPassword = (TextView)activity.findViewById(R.id.email_password);
        String text = activity.getString(R.string.qa_a_email_password);
        // The template's placeholders are filled in order: stored email first, then stored
        // password.
        text = String.format(text, EMMasterUtil.getStringValue(activity, EMVertoConstant.KEY_VERTO_USER_EMAIL), EMMasterUtil.getStringValue(activity, EMVertoConstant.KEY_VERTO_USER_PASSWORD));
        emailPassword.setText(text);
    }
}
