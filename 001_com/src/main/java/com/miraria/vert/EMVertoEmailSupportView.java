/*
 * Supplies the support-email subject for the screen inherited from EMCoreEmailSupportView, adding
 * the app name and the device's country code.
 */
package com.miraria.vert;

import android.os.Bundle;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.view.EMCoreEmailSupportView;

public class EMVertoEmailSupportView extends EMCoreEmailSupportView {

    public EMVertoEmailSupportView(EMCoreActivity aActivity, Bundle aArguments) {
        super(aActivity, aArguments);
    }

    @Override
    public String getSubjectInfo() {
        String appName = activity.getResources().getString(R.string.app_name);
        String cCode = activity.getUserDevice().getCountryCode();
        // Joins three parts with single spaces, e.g. subject "Support", app "App" and code "US"
        // give "Support App US".
        return activity.getResources().getString(R.string.support_email_subject) + " " + appName + " " + cCode;
    }
}
