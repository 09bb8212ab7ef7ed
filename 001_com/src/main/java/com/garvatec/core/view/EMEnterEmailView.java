package com.garvatec.core.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMButtonInterface;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

/**
 * View for entering in the user's email
 * */
public class EMEnterEmailView extends EMView implements TextView.OnEditorActionListener {

	private EditText etEmail;
	/**
	 * Stays null in the layout without a phone field, so doneHandler skips phone validation.
	 */
	private EditText etPhone; 
	private EMButtonInterface listener;
	/**	
	 * Constructor which simply sends all of the parameters to the super
	 *
	 * @param activity - reference to the containing activity
	 * @param args - initialization parameters
	 * @param listener - the button listener
	 */
	public EMEnterEmailView(EMCoreActivity activity, Bundle args, EMButtonInterface listener) {
		super(activity, args);
		this.listener = listener;
	}

	/**
	 * @return the menu action -- this is the back button for this view
	 */
	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}
	
	/**
	 * Shows this view on screen
	 */
	@Override
	public void doShow() {
		// reward mode 2 also asks for the phone number
		if( activity.getUserDevice().getRewardModeInt() == 2) {
			// Reward mode 2 uses the layout with the calling code and the phone field.
			setupAt();
		}
		else {
			setupGc();
		}

	}

	private void setupGc() {
		activity.setContentView(R.layout.email_layout);

		etEmail = (EditText) activity.findViewById(R.id.email);

		if (activity.getUserDevice()!=null && activity.getUserDevice().getEmail() != null) {
			etEmail.setText(activity.getUserDevice().getEmail());
		}

		etEmail.setOnEditorActionListener(this);

		Button btn = (Button) activity.findViewById(R.id.buttonNext);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doneHandler();
			}
		});
	}

	private void setupAt() {

		activity.setContentView(R.layout.email_layout_at);

		etEmail = (EditText) activity.findViewById(R.id.email);
		etPhone = (EditText) activity.findViewById(R.id.phone_number);

		// Try to show the calling code with a "+" in front
		String displayCallingCode = "+" + activity.getCurrentRetailer().callingCode;
		TextView callingCode = (TextView) activity.findViewById(R.id.calling_code);
		callingCode.setText(displayCallingCode);

		// prepopulate email
		if(activity.getUserDevice() != null && activity.getUserDevice().getEmail() != null) {
			etEmail.setText(activity.getUserDevice().getEmail());
		}
		// prepopulate phone
		if(activity.getUserDevice() != null && activity.getUserDevice().getPhoneNumber() != null) {
			etPhone.setText(activity.getUserDevice().getPhoneNumber());
		}

		// listener for the email field
		etEmail.setOnEditorActionListener(this);
		Button btn = (Button) activity.findViewById(R.id.buttonNext);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doneHandler();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// -1 matches no key code, so when event is null (a soft keyboard action) only actionId
		// decides.
		int keyCode = -1;

		if (event != null) {
			keyCode = event.getKeyCode();
		}

		// Done, Next (unless the phone field comes next), IME_NULL and any of the enter-style keys
		// all submit; returning true consumes the event.
		if ((actionId == EditorInfo.IME_ACTION_DONE)
				|| (actionId == EditorInfo.IME_ACTION_NEXT && etPhone == null)
				|| (actionId == EditorInfo.IME_NULL)
				|| (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
			doneHandler();
			return true;
		}
		return false;
	}

	/**
	 * Email is checked before phone, and the first invalid field returns without calling the
	 * listener.
	 */
	private void doneHandler() {
		String email = null;
		String phoneNumber = null;
		
		if (etEmail != null) {
			email = etEmail.getText().toString();

			EMMasterUtil.hideKeyboard(activity, etEmail);

			if( !EMMasterUtil.isValidEmail(activity, email)) {
				return;
			}
		}
		if(etPhone != null) {
			phoneNumber = etPhone.getText().toString();
			String callingCode = activity.getCurrentRetailer().callingCode;
			// The phone is validated against the retailer's calling code and the device's country
			// code.
			if( !EMMasterUtil.isValidPhoneNumber(activity, phoneNumber, callingCode, activity.getUserDevice().getCountryCode())) {
				return;
			}
		}
		// email is null only if etEmail was never set up (doShow not run), and then nothing is
		// submitted.
		if(listener != null  && email != null) {
			// phoneNumber stays null when no phone field is shown
			listener.onHandleEnterEmail(email, phoneNumber);
		}
	}
}
