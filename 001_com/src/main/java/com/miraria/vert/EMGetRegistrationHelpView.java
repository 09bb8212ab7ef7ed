/*
 * Support-request screen for registration problems: doShow fills the layout with the device's
 * identifiers and stored email and wires the send button to handleButtonClick. The handler checks
 * the email format, that a security code was typed and that it matches the EMSecurityCodeView;
 * each failure sets its own message and throws, and the catch shows it, falling back to a generic
 * text for any other exception. When all checks pass, sendEmail opens a mail chooser with a
 * subject from getSubjectInfo and the identifiers in the body, then finishes the activity.
 */
package com.miraria.vert;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMSecurityCodeView;

public class EMGetRegistrationHelpView extends EMVertoEmailSupportView {
	 
	/**
	 * Holds the constructor's activity as EMVertoActivity so getUserDevice().getUniqueId() can be
	 * read.
	 */
	EMVertoActivity mAct  = null;
	
	public EMGetRegistrationHelpView(EMVertoActivity activity, Bundle args) {
		super(activity, args);
		
		mAct = activity;
	}


	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}


	@Override
	public void doShow() {
		activity.setContentView(R.layout.registration_help_layout);
		// The IMEI and Android ID rows are filled only when a TelephonyManager is available;
		// otherwise they are left untouched.
		TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyMgr != null)  {
			TextView imeiText = (TextView) activity.findViewById(R.id.imei);			
			imeiText.setText( activity.getResources().getString(R.string.device_imei)+ telephonyMgr.getDeviceId());
			
			TextView androidIdText = (TextView) activity.findViewById(R.id.android_id);
			String androidId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			androidIdText.setText( activity.getResources().getString(R.string.device_android_id)+ androidId);
		}
		
		TextView uniqueIdText = (TextView) activity.findViewById(R.id.unique_id);
		uniqueIdText.setText( activity.getResources().getString(R.string.user_unique_id)+ mAct.getUserDevice().getUniqueId());

		TextView emailText = (TextView) activity.findViewById(R.id.email);
		emailText.setText( activity.getUserDevice().getEmail());
		 
		Button btn = (Button) activity.findViewById(R.id.send_support_request_button);		
		btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 handleButtonClick( );
				}
		});
	}

	public void handleButtonClick() {

		String errorString = "";
		if ( ! EMMasterUtil.isValidActivity(activity) )
			return;
		
		activity.getResources().getString(R.string.email_not_valid);

		try {

			// validate email
			TextView emailText = (TextView) activity.findViewById(R.id.email);			
			String email = emailText.getText().toString();

			
			// A non-matching address sets email_not_valid and the throw skips the remaining
			// checks.
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { 
				errorString = activity.getResources().getString(R.string.email_not_valid);
				throw new Exception( "invalid email");
			}
			
			// now validate securityCodeText
			TextView securityCodeText = (TextView) activity.findViewById(R.id.security_code_text);			
			String secutiryCode = securityCodeText.getText()
					.toString();
			if (TextUtils.isEmpty(secutiryCode)) {
				errorString = activity.getResources().getString(R.string.security_code_is_required);
				throw new Exception ( "security code missing");
			}
	

			EMSecurityCodeView securityCodeView = (EMSecurityCodeView) activity
					.findViewById(R.id.security_code_view);
			if (securityCodeView.match(secutiryCode) == false) {
				errorString = activity.getResources().getString(R.string.security_code_did_not_match);
				throw new Exception ( "security code invalid");
			}
			
			sendEmail(email);

		} // end of try
		catch (Exception aException) {
			
			// errorString is still empty only when the exception came from outside the three
			// checks, such as a missing view, so the generic customer_support_not_working text is
			// shown instead.
			if (TextUtils.isEmpty(errorString) ) { 
				errorString = activity.getResources().getString(R.string.customer_support_not_working);
			}
			EMMasterUtil.showMessage( activity, errorString);
			
		} // end of catch for try

	}

	/**
	 * Sends to the support address; aUserEmail, the user's address, goes in the body.
	 */
	private void sendEmail(String aUserEmail ) {
		String[] TO = { activity.getResources().getString(R.string.garvatec_email_id)};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getSubjectInfo());
		   
		TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Body layout: user_email_id plus the typed address, a blank line, user_unique_id plus the
		// id, then the IMEI and Android ID lines only when a TelephonyManager exists.
		String emailBody = activity.getResources().getString(R.string.user_email_id ) + aUserEmail;
		emailBody += "\n\n";
		emailBody += activity.getResources().getString(R.string.user_unique_id)+ mAct.getUserDevice().getUniqueId();
		emailBody += "\n\n";
		if (telephonyMgr != null)  {
			emailBody += activity.getResources().getString(R.string.device_imei)+ telephonyMgr.getDeviceId();
			emailBody += "\n\n";
			emailBody += activity.getResources().getString(R.string.device_android_id)+ Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

		try {
			// finish runs only if the chooser starts; on ActivityNotFoundException the toast is
			// shown and the activity stays open.
			activity.startActivity(Intent   						
					.createChooser(emailIntent, activity.getResources().getString(R.string.register_help_email_title)));	
			
			//finish activity after setting email
			activity.finish();
		
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, activity.getResources().getString(R.string.register_help_email_error), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public String getSubjectInfo() {

		// Subject is "<register_help_email_subject> <app_name> <country code>", for example ending
		// in " GB" for a device with country code GB.
		String appName  = activity.getResources().getString(R.string.app_name );
		String cCode = activity.getUserDevice().getCountryCode();
		
		return activity.getResources().getString(R.string.register_help_email_subject )+ " " +
				appName + " " + cCode;
	}
}
