/*
 * Shows the registration welcome screen. The layout is chosen from the reward mode. The Register
 * button then goes through the terms checkbox, disclosures, the pre-register step and
 * registration, in that priority. The decline button is hidden, and the terms button opens the
 * terms view. Each Register or terms tap sends a pre-registration log line describing what
 * happened.
 */
package com.miraria.vert;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMWelcomeView;

public class EMVertoWelcomeView extends EMWelcomeView {

	private EMVertoActivity mAct;

	public EMVertoWelcomeView(EMVertoActivity activity, Bundle bundle) {
		super(activity, bundle);
		mAct = activity;
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_HELP";
	}

	@Override
	public void doShow() {

		// Mode 2 uses the multi layout and mode 3 the no-reward layout. Any other value uses the
		// default layout, with the country reward type applied to it.
		int rewardMode = activity.getUserDevice().getRewardModeInt();

		if (rewardMode == 2) {
			activity.setContentView(R.layout.register_layout_at_multi);
		} else if (rewardMode == 3) {
			activity.setContentView(R.layout.register_layout_none);
		} else {
			activity.setContentView(R.layout.register_layout);
			activity.setRewardTypeByCountry(R.layout.register_layout);
		}

		Button btnRegister = (Button) activity.findViewById(R.id.buttonRegister);
		if (btnRegister != null) {
			btnRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null) {
						CheckBox tos = (CheckBox) activity.findViewById(R.id.tos);
						String logMessage = "!tos";
						// logMessage starts as "!tos" and is replaced per branch, so the
						// disclosures branch still logs "!tos". The finally block logs once per
						// tap, and an exception adds an earlier log carrying its message.
						try {
							if (!tos.isChecked()) {
								logMessage = "!tos countryCode(" + activity.getUserDevice().getCountryCode() + ")localeISO3(" + activity.getResources().getConfiguration().locale.getISO3Language() + ") getDisplayLanguage(" + activity.getResources().getConfiguration().locale.getDisplayLanguage() + ")";
								EMMasterUtil.showMessage(activity, activity.getString(R.string.please_accept_tos));
							} else if (activity.hasDisclosures()) {
								handleDisclosures();
							} else if (activity.hasPreRegisterView()) {
								activity.onHandlePreRegister();
								logMessage = "hasPreRegisterView countryCode(" + activity.getUserDevice().getCountryCode() + ")localeISO3(" + activity.getResources().getConfiguration().locale.getISO3Language() + ") getDisplayLanguage(" + activity.getResources().getConfiguration().locale.getDisplayLanguage() + ")";
							} else {
								activity.onHandleRegister();
								logMessage = "onHandleRegister countryCode(" + activity.getUserDevice().getCountryCode() + ")localeISO3(" + activity.getResources().getConfiguration().locale.getISO3Language() + ") getDisplayLanguage(" + activity.getResources().getConfiguration().locale.getDisplayLanguage() + ")";
							}
						} catch (Exception e) {
							EMRestMethods.logPreReg(activity.getUserDevice(), e.getMessage());
						} finally {
							EMRestMethods.logPreReg(activity.getUserDevice(), logMessage);
						}
					}
				}
			});
		}

		Button btnDecline = (Button) activity.findViewById(R.id.buttonDecline);
		// Decline is hidden whenever the chosen layout contains it.
		if (btnDecline != null)
			btnDecline.setVisibility(View.GONE);

		Button btnTos = (Button) activity.findViewById(R.id.buttonTos);
		if (btnTos != null) {
			btnTos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null) {
						activity.onHandleTos();
						EMRestMethods.logPreReg(activity.getUserDevice(), "onHandleTos");
					}
				}
			});
		}
	}

	@Override
	public boolean handleMenuSelect() {

		// Uses the typed activity kept in mAct for the help view, and returns true for every
		// selection.
		if (getMenuAction().equals("MENU_ACTION_HELP")) {
			new EMVertoHelpTopicsView(mAct, null).show();
		}

		return true;
	}
}
