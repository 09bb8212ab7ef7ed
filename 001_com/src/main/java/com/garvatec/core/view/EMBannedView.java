/*
 * Shows a blocking error screen whose only action uninstalls the app. doShow swaps in the error
 * layout and fills in the message when one was given. It then turns the layout's retry button into
 * an uninstall button that passes the activity's own package to EMMasterUtil.removeThisApp.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

public class EMBannedView extends EMView {

    /**
     * An empty value leaves the layout's default text in place, because doShow only overwrites the
     * text when this is non-empty.
     */
    String mErrorMsg;

    public EMBannedView(EMCoreActivity aActivity, Bundle aSavedInstanceState) {
        super(aActivity, aSavedInstanceState);
        mErrorMsg = "";
    }

    public EMBannedView(EMCoreActivity aActivity, Bundle aSavedInstanceState, String anErrorMsg) {
        super(aActivity, aSavedInstanceState);
        mErrorMsg = anErrorMsg;
    }

    @Override
    protected String getMenuAction() {
        return "MENU_ACTION_NONE";
    }

    @Override
    public void doShow() {
        activity.setContentView(R.layout.garvatec_error_view);

        TextView errorMsg = (TextView) activity.findViewById(R.id.errorMsg);

        if (!TextUtils.isEmpty(mErrorMsg)) {
            errorMsg.setText(mErrorMsg);
        }

        // The layout's retry button is reused here and relabelled as uninstall rather than given
        // its own view.
        Button uninstallButton = ((Button)activity.findViewById(R.id.tryAgainButton));

        uninstallButton.setText(R.string.uninstall);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    EMMasterUtil.removeThisApp(activity, activity.getPackageName());
                }
            }
        });
    }
}
