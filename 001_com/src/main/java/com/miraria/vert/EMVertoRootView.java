/*
 * Builds and refreshes the home status screen. showHomeView sets the status layout, fills the
 * balance and the daily earn rate, resets the spinners, then wires and labels the Point Booster
 * toggle. The earn rate, the toggle, its label and the status word all read the same flag, the
 * activity's Point Booster controller state, so calling showHomeView or setPointBoosterText after
 * that flag changes brings the screen back in step with it. Menu selections route a back action to
 * the activity and a help action to the help topics view.
 */
package com.miraria.vert;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvatec.core.view.EMCoreRootView;

public class EMVertoRootView extends EMCoreRootView {
	
	protected EMVertoActivity activity;
	
	public EMVertoRootView(EMVertoActivity act, Bundle bundle) {
		super(act, bundle);
		activity = act;
	}
	
	@Override
	public boolean handleMenuSelect() {
		
		// The two checks are independent, and true is returned for any action, so every menu
		// selection counts as handled.
		if (getMenuAction().equals("MENU_ACTION_BACK")) {
			activity.onBackPressed();
		}
		
		if (getMenuAction().equals("MENU_ACTION_HELP")) {
			new EMVertoHelpTopicsView(activity, null).show();
		}
		
		return true;
	}
	
	@Override
	public void showHomeView() {

		// The content view must be set first, because every findViewById below searches that
		// layout.
		setStatusLayoutDefault();
		setAgentStatusText();

		((TextView)activity.findViewById(R.id.balance_in_currency)).setText(activity.getUserDevice().getBalanceInCurrency());
		// With the booster off the rate shows as "0" followed by the points-per-day label,
		// whatever the device's own rate is.
		if (activity.getPointBoosterController().isPointBoosterEnabled())
			((TextView)activity.findViewById(R.id.earn_rate)).setText(activity.getUserDevice().getCurrencyPerDay() + " " + activity.getResources().getString(R.string.meter_points_per_day));
		else 
			((TextView)activity.findViewById(R.id.earn_rate)).setText("0" + " " + activity.getResources().getString(R.string.meter_points_per_day));

		resetSpinners();
		setPointBoosterClickListener();
		setPointBoosterText();
	
	}
	
	@Override
	protected void setStatusLayoutDefault() {
		activity.setContentView(R.layout.status_layout);
		activity.setRewardTypeByCountry(R.layout.status_layout);
	}

	private void setPointBoosterClickListener() {
		ToggleButton tb = (ToggleButton)activity.findViewById(R.id.point_booster_toggle);
		// The toggle is looked up again at click time, and its checked state is read after
		// Android's ToggleButton has flipped it, so the activity receives the new on/off value.
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton tb = (ToggleButton)activity.findViewById(R.id.point_booster_toggle);
				activity.onPointBoosterButtonClicked(tb.isChecked());
			}
		});
		
	}
	
	// Sets the Point Booster Text based on the setting of the Point Booster controller
	public void setPointBoosterText() {
		String pbText = null;
		String toggleText = null;
		TextView tv = (TextView)activity.findViewById(R.id.point_booster_text);
		ToggleButton tb = (ToggleButton)activity.findViewById(R.id.point_booster_toggle);
		
		if (activity.getPointBoosterController().isPointBoosterEnabled()) {
			String pointBoosterReward = activity.getUserDevice().getCurrencyPerPointBooster();
			// A null or empty reward is shown as "--" rather than as a blank in the formatted
			// text.
			if (TextUtils.isEmpty(pointBoosterReward)) {
				pointBoosterReward = "--";
			}
			pbText = activity.getString(
					R.string.point_booster_text_on, pointBoosterReward);
			toggleText = activity.getString(R.string.point_booster_button_on);
		} else {
			pbText = activity.getString(R.string.point_booster_text_off);
			toggleText = activity.getString(R.string.point_booster_button_off);
		}
		// The null checks let this run on layouts that lack either view.
		if (tv!= null) {
			tv.setText(pbText);
		}
		if (tb != null) {
			tb.setText(toggleText);
			// The checked state is taken from the controller rather than from the last tap, so the
			// toggle shows the controller's actual state.
			tb.setChecked(activity.getPointBoosterController().isPointBoosterEnabled());
		}
	}

	@Override
	protected void setAgentStatusText() {
		TextView agentStatusText = (TextView)activity.findViewById(R.id.active_status);
		if (agentStatusText != null) {
			if (activity.getPointBoosterController().isPointBoosterEnabled()) {
				agentStatusText.setText("RUNNING");
			} else {
				agentStatusText.setText("DISABLED");
			}
		}
	}
	
}
