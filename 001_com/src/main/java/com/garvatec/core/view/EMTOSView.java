/*
 * Sets the terms layout as the activity's content and fills its title and text from string
 * resources, with a back action in the menu.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Shows the terms of service. Apps extend it to show their own terms.
 */
public class EMTOSView extends EMView {

	public EMTOSView(EMCoreActivity aActivity, Bundle aArgs) {
		super(aActivity, aArgs);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.tos_layout);

		TextView tosTitle = (TextView) activity.findViewById(R.id.tosTitle);
		TextView tosText = (TextView) activity.findViewById(R.id.tosText);
		// The text is set only when the layout has both ids; a layout lacking either is shown as
		// it stands instead of throwing.
		if (tosTitle != null && tosText != null) {
			tosTitle.setText(R.string.tos_title);
			tosText.setText(R.string.tos_text);
		}
	}
}
