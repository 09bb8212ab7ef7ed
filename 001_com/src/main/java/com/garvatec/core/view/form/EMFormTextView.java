/*
 * Shows one text element of a form: the controller adds the label and Next button, and this class
 * configures the edit field from the element's hint, maximum length, flags and any earlier value.
 * Each edit is pushed to the controller as the current element's value, and the keyboard type
 * follows the element's format flags.
 */
package com.garvatec.core.view.form;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTFormElement;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;

public class EMFormTextView extends EMView {

	private EMFormViewController controller;
	private EMTFormElement element;
	
	public EMFormTextView(EMCoreActivity aActivity, EMFormViewController aController, EMTFormElement aElement) {
		super(aActivity, null);
		controller = aController;
		element = aElement;
	}
	
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	@Override
	public void doShow() {
		activity.setContentView(R.layout.form_text_layout);
		
		ViewGroup vg = (ViewGroup) activity.findViewById(R.id.form_element_layout);
		controller.setupLabel(vg, element);
		setupEditText(vg);
		controller.setupNextButton(vg);
	}
	
	private void setupEditText(ViewGroup vg) {
		EditText editText = (EditText) vg.findViewById(R.id.form_editText);
		editText.setHint(element.hint);
		editText.setInputType(getInputType());
		
		// A missing or non-numeric maxLength gives -1 and "0" gives 0, so neither sets a limit;
		// e.g. "10" caps input at ten characters.
		int maxLength = EMMasterUtil.isValidInteger(element.maxLength);
		if (maxLength > 0) {
			// Replaces any filters the layout declared for this field.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		
		// An earlier answer is shown again; an empty value leaves the hint visible.
		if (!TextUtils.isEmpty(element.value)) {
			editText.setText(element.value);
			// A read-only answer that came from the server is locked; if the server sent it empty,
			// the field stays editable so the user can fill it.
			if ( (element.hasFlag("READONLY")) && (!element.isEmptyFromServer) ) {
				editText.setEnabled(false);
			}
		}
		
		// The typed text is the element's value, so Next validates what is on screen.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is added after the prefill above, so restoring the earlier value
				// does not call back into the controller.
				controller.setCurrElementValue(s.toString());
			}
		});
	}
	
	/**
	 * Keyboard that suits the format the element's flags ask for (see EMTFormElement.validate).
	 */
	private int getInputType() {
		// Flags are checked in this order, so an element carrying both email and numeric flags
		// gets the email keyboard.
		if (element.hasFlag("EMAIL_FORMAT_REQUIRED")) {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (element.hasFlag("PHONE_NUMBER_FORMAT_REQUIRED")) {
			return InputType.TYPE_CLASS_PHONE;
		} else if (element.hasFlag("BIRTHDATE_FORMAT_REQUIRED") || element.hasFlag("DATE_FORMAT_REQUIRED")) {
			return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
		} else if (element.hasFlag("NUMERIC_FORMAT_REQUIRED") || element.hasFlag("BIRTHYEAR_FORMAT_REQUIRED")
				|| (element.token != null && element.token.contains("POSTAL_CODE"))) {
			// Also reached by a token containing POSTAL_CODE with no format flag; a null token is
			// skipped by the check above.
			return InputType.TYPE_CLASS_NUMBER;
		}
		return InputType.TYPE_CLASS_TEXT;
	}
}
