package com.garvatec.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMTRegion;
import com.garvatec.core.util.EMMasterUtil;

public abstract class EMPreRegSurveyViewAbstract  extends EMView {
	
	public EMPreRegSurveyViewAbstract(EMCoreActivity activity, Bundle args) {
		super(activity, args);
	}
	
	/**
	 * Index 0 is the "choose" prompt; getEnglishGenderString maps it to "".
	 */
	protected void setGenderSpinner(Spinner spinner) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// First gender item is just a prompt
		String choose = activity.getResources().getString(R.string.choose);
		adapter.add(choose);
		
		adapter.add(activity.getString(R.string.male));
        adapter.add(activity.getString(R.string.female));

        spinner.setAdapter(adapter);

	}
	
	/**
	 * Maps the localized male/female label to fixed English text. Null, empty, the prompt or any
	 * other label all give "".
	 */
	protected String getEnglishGenderString(String originalGender) {
		return TextUtils.isEmpty(originalGender) ? 
				""
				:originalGender.equals(activity.getString(R.string.male))?
						"male"
						:  originalGender.equals(activity.getString(R.string.female))?
								"female" : "";
	}
	
	protected void setupPhoneNumberAndCallingCode() {
		// Try and show the calling code with a "+" in front
		EMTRegion region = activity.getUserDevice().getRegion();
		if (region != null) {
			TextView callingCode = (TextView) activity.findViewById(R.id.calling_code);
			callingCode.setText("+" + region.callingCode);
		}
		
		// Stripe out to the prefered / valid numeric only
		TextView phone = (TextView) activity.findViewById(R.id.phone_number);
		String rawPhoneNumber = activity.getUserDevice().getPhoneNumber();
		if (!TextUtils.isEmpty(rawPhoneNumber) && Patterns.PHONE.matcher(rawPhoneNumber).matches()) {
			// Only strip if it appears to be valid or we could strip valid characters like ext or pause before we know the number is correct
			String workPhoneNumber = rawPhoneNumber.replaceAll("[^\\d]", "");
			
			// Remove any duplicate calling code, in case we are reentering this activity
			if (region != null) {
				// Regex for a number starting with the calling code
				String regex = "^"+region.callingCode+".*";
				// callingCode is placed into the regex unchanged, and only one leading copy is
				// removed.
				if ( workPhoneNumber.matches(regex) ){
					workPhoneNumber = workPhoneNumber.substring(region.callingCode.length());
				}
			}
			
			// The normalized number is written back to the user device, not only shown in the
			// field.
			activity.getUserDevice().setPhoneNumber(workPhoneNumber);
			phone.setText(workPhoneNumber);			
		} else {
			// An empty or unmatched number shows a blank field but leaves the stored value
			// unchanged.
			phone.setText("");
		}
	}
	
	/**
	 * This method validates the phone number against the phone regex pattern and the raw rules that the 
	 * phone must be non empty, must contain only digits, and does not start with calling code.
	 * */
	protected void phoneNumberValidation( String rawPhoneNumber) throws EMException {
		// Checks run in order: empty, pattern, digits only, calling code prefix. The first failure
		// throws with its own message.
		if (TextUtils.isEmpty(rawPhoneNumber)) {
			throw  new EMException(activity.getString(R.string.please_enter_phone_number));
		}
		
		if (!Patterns.PHONE.matcher(rawPhoneNumber).matches()) {
			throw new EMException(activity.getString(R.string.invalid_phone_number));
		}
		
		// Patterns.PHONE accepts characters such as "+", spaces and dashes; this step rejects
		// anything but digits.
		if ( !TextUtils.isDigitsOnly(rawPhoneNumber)){
			throw new EMException(activity.getString(R.string.non_numeric_phone_number));
		}
		
		// Check for duplicate calling code in their number
		EMTRegion region = activity.getUserDevice().getRegion();
		if (region != null) {
			// Regex for a number starting with the calling code
			String regex = "^"+region.callingCode+".*";
			// Example: with calling code "44", the number "447700900123" is rejected.
			if ( rawPhoneNumber.matches(regex) ){
				throw new EMException(activity.getString(R.string.dup_calling_code));
			}
		}
	}

	/**
	 * Hides the keyboard once the text of the given field reaches xChars characters
	 * */
	protected void setEditTextHideKeyboardAfterXChars( final Activity activity,  final EditText et, final int xChars){
		if (et != null) {
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
			
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
					
				}
			
				@Override
				public void afterTextChanged(Editable s) {
					// This fires only when the length equals xChars exactly, so a paste that jumps
					// past it does not hide the keyboard.
					if (s.length() == xChars) {
						EMMasterUtil.hideKeyboard(activity, et);
					}					
				}
			});
		}
	}
}
