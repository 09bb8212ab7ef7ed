/*
 * Lets the user pick an app language from a radio list and save it. doShow inflates the layout,
 * and addLocaleOptions injects English and Indonesian buttons whose tags hold the locale code. The
 * select handler reads the checked button's tag, stores it under KEY_CONFIG_LOCALE, applies it
 * through EMConfigSettings and then goes back. Cancel and the menu action only go back.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

public class EMChangeLocaleView extends EMView {

	public EMChangeLocaleView(EMCoreActivity aActivity, Bundle aSavedInstanceState) {
		super(aActivity, aSavedInstanceState);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.change_locale_layout);
		addLocaleOptions();

		Button btnSelect = (Button)activity.findViewById(R.id.buttonSelect);
		if (btnSelect != null) {
			btnSelect.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (activity != null) {
						RadioGroup radioGroup = (RadioGroup) activity.findViewById(R.id.localeOptions);
						// When nothing is checked the group reports -1, the lookup yields null,
						// and the user is prompted to choose instead of a locale being saved.
						RadioButton selectedOption = (RadioButton)activity.findViewById(radioGroup.getCheckedRadioButtonId());

						if (selectedOption != null) {
							// The tag set in addLocaleOptions is the locale code; saving it
							// persists the choice, and setLanguage applies it right away.
							EMMasterUtil.setStringValue(activity, "KEY_CONFIG_LOCALE", selectedOption.getTag().toString());
							EMConfigSettings.setLanguage(activity, selectedOption.getTag().toString());
							
							activity.onBackPressed();
						} else {
							EMMasterUtil.showMessage(activity, activity.getString(R.string.select_locale));
						}
					}
				}
			});
		}

		Button btnCancel = (Button)activity.findViewById(R.id.buttonCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null) {
						activity.onBackPressed();
					}
				}
			});
		}
	}

	private void addLocaleOptions() {
		RadioGroup radioGroup = (RadioGroup)activity.findViewById(R.id.localeOptions);

		if (radioGroup != null) {
			// The buttons get no explicit id; RadioGroup assigns one to each child added without
			// an id, which getCheckedRadioButtonId relies on.
			RadioButton radioButton = new RadioButton(activity);
			radioButton.setText(R.string.english_language);
			radioButton.setTag(activity.getString(R.string.english_locale));
			radioGroup.addView(radioButton, 0);

			radioButton = new RadioButton(activity);
			radioButton.setText(R.string.indonesian_language);
			radioButton.setTag(activity.getString(R.string.indonesian_locale));
			radioGroup.addView(radioButton, 1);
		}
	}
	
	@Override
	public boolean handleMenuSelect() {
		// getMenuAction returns MENU_ACTION_BACK in this class, so the menu always goes back;
		// returning true marks the selection as handled.
		if (getMenuAction().equals("MENU_ACTION_BACK")) {
			// Go back to call parent activity
			activity.onBackPressed();
		}
		
		return true;
	}
}
