/*
 * Builds and sends a support email. doShow shows a form whose send button composes a subject from
 * a fixed string plus the app name. It also composes a body with device identifiers, the stored
 * phone number and the user's typed message. sendEmail then opens a mail chooser addressed to the
 * support address and leaves the screen.
 */
package com.garvatec.core.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

public class EMCoreEmailSupportView extends EMView {

	public EMCoreEmailSupportView(EMCoreActivity aActivity, Bundle aSavedInstanceState) {
		super(aActivity, aSavedInstanceState);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.email_support_layout);

		Button btn = (Button) activity.findViewById(R.id.send_support_request_button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail(getSubjectInfo(), getBodyInformation());
			}
		});
	}
	
	protected void sendEmail(String aSubject, String aBody) {
		// Nothing is sent unless EMMasterUtil.isValidActivity accepts the activity, since the
		// launch, the toast and the resources all go through it.
		if (EMMasterUtil.isValidActivity(activity) == false) {
			return;
		}

		String[] garvatecEmailId = new String[] {activity.getResources().getString(R.string.garvatec_email_id)};
		// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient is
		// passed separately through EXTRA_EMAIL.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, garvatecEmailId);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, aBody);

		// The screen is left only after the chooser starts; if starting it throws, a short error
		// toast is shown and the form stays open.
		try {
			activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.support_email_title)));
			// Go back to previous activity
			activity.onBackPressed();
		} catch (Exception e) {
			Toast.makeText(activity, activity.getResources().getString(R.string.support_email_error), Toast.LENGTH_SHORT).show();
		}
	}

	public String getSubjectInfo() {
		String appName = activity.getResources().getString(R.string.app_name);
		return activity.getResources().getString(R.string.support_email_subject) + " " + appName;
	}

	public String getBodyInformation() {
		String emailText = "";

		// Every field, including the typed message, is added only when the telephony service is
		// returned; otherwise the body is empty.
		TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyMgr != null) {
			// Add IMEI information
			emailText += activity.getResources().getString(R.string.device_imei) + telephonyMgr.getDeviceId();
			// Each identifier is followed by a blank line, and the typed message ends with a
			// single newline.
			emailText += "\n";
			emailText += "\n";

			emailText += activity.getResources().getString(R.string.device_android_id) + Settings.Secure.getString(activity.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
			emailText += "\n";
			emailText += "\n";

			// Add phone number
			emailText += activity.getResources().getString(R.string.device_phone_number) + activity.getUserDevice().getPhoneNumber();
			emailText += "\n";
			emailText += "\n";

			// Add user support message
			EditText etEmailBody = (EditText) activity.findViewById(R.id.etEmailBody);
			emailText += etEmailBody.getText().toString();
			emailText += "\n";
		}

		return emailText;
	}
}
