/*
 * Fills the shared one-line message layout with the support-request text when shown, and asks the
 * activity for a back action in the menu.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Confirms that a support request was sent.
 */
public class EMGetQuickHelpStatusView extends EMView {

	public EMGetQuickHelpStatusView(EMCoreActivity aActivity, Bundle aArgs) {
		super(aActivity, aArgs);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		// Uses the same screen_message_layout as the form-status screen; only the string resource
		// set below differs.
		activity.setContentView(R.layout.screen_message_layout);
		((TextView) activity.findViewById(R.id.screen_message)).setText(R.string.quick_help_status_msg);
	}
}
