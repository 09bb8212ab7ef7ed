/*
 * Shown after the last form element: it puts a title, an HTML summary of every element of the
 * form, built by EMFormReadOnlyView.getSummary, and a submit button on the shared summary layout.
 * The button hands the controller's current form to the activity to send.
 */
package com.garvatec.core.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;

/**
 * Last step of a form: shows the answers and submits the form.
 */
public class EMFormConfirmView extends EMView {

	private EMFormViewController controller;
	
	public EMFormConfirmView(EMCoreActivity aActivity, EMFormViewController aController) {
		// No args bundle is passed; the form comes from the controller.
		super(aActivity, null);
		controller = aController;
	}
	
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	@Override
	public void doShow() {
		activity.setContentView(R.layout.form_summary_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		((TextView) vg.findViewById(R.id.form_element_label)).setText(R.string.form_confirm_title);
		((TextView) vg.findViewById(R.id.form_summary)).setText(EMFormReadOnlyView.getSummary(controller.getForm().elements));
		
		// The summary layout's button is made visible and relabelled here because the read-only
		// screen uses the same layout with a Next label.
		Button button = (Button) vg.findViewById(R.id.form_button);
		button.setText(R.string.form_submit);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EMMasterUtil.hideKeyboard(activity);
				activity.submitForm(controller.getForm());
			}
		});
	}
}
