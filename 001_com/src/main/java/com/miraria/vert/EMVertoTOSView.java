/*
 * Shows the terms-of-service screen. The layout is fixed when the view is built, and the title and
 * body are chosen from the device's country code each time it is shown.
 */
package com.miraria.vert;

import android.os.Bundle;
import android.widget.TextView;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.view.EMTOSView;

public class EMVertoTOSView extends EMTOSView {

	private int layoutRes;

	public EMVertoTOSView(EMCoreActivity activity, Bundle bundle) {
		super(activity, bundle);
		// An int under "LAYOUT" in the bundle overrides the default layout. A null bundle or a
		// missing key uses the default.
		if (bundle != null && bundle.containsKey("LAYOUT")) {
			layoutRes = bundle.getInt("LAYOUT");
		} else {
			layoutRes = R.layout.tos_layout;
		}
	}

	@Override
	protected String getMenuAction() {
		// Fixed to back, so the menu leaves this screen.
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {	

		activity.setContentView(layoutRes);

		TextView tosTitle = (TextView) activity.findViewById(R.id.tosTitle);
		TextView tosText = (TextView) activity.findViewById(R.id.tosText);
		// Nothing is set unless both views exist in the chosen layout.
		if (tosText != null && tosTitle != null) {
			if (activity.getUserDevice().getCountryCode().equals("GB")) {
				tosTitle.setText(activity.getString(R.string.tos_title));
				tosText.setText(activity.getString(R.string.tos_text_uk));
			} else if (activity.getUserDevice().getCountryCode().equals("US")) {
				tosTitle.setText(activity.getString(R.string.tos_title));
				tosText.setText(activity.getString(R.string.tos_text_us));
			} else if (activity.getUserDevice().getCountryCode().equals("JP")) {
				tosTitle.setText(activity.getString(R.string.tos_title));
				tosText.setText(activity.getString(R.string.tos_text_jp));
			} else {
				// Any code other than GB, US or JP falls through to this text.
				tosTitle.setText(activity.getString(R.string.tos_title));
				tosText.setText(activity.getString(R.string.tos_text_in));
			}
		}
	}
}
