/*
 * Builds the support form when shown: a topic spinner headed by a prompt entry, an email field
 * filled in from the user's device record, and a send button. The button checks the topic first
 * and then the email, and only when both pass hands the chosen topic's code and the trimmed email
 * to the activity.
 */
package com.garvatec.core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Support request form: the user picks a topic and gives an email address, and the activity sends
 * the request.
 */
public class EMGetQuickHelpView extends EMView {

	public EMGetQuickHelpView(EMCoreActivity aActivity, Bundle aArgs) {
		super(aActivity, aArgs);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {
		activity.setContentView(R.layout.get_quick_help_layout);

		// Position 0 is the "choose" prompt; position p is topic p - 1 of both topic arrays.
		ArrayList<String> topics = new ArrayList<String>();
		topics.add(activity.getString(R.string.choose));
		topics.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.quick_help_topics)));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, topics);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner topicSpinner = (Spinner) activity.findViewById(R.id.quick_help_topic);
		topicSpinner.setAdapter(adapter);

		final EditText emailText = (EditText) activity.findViewById(R.id.quick_help_email);
		// The user may edit this address before sending; the trimmed text is what gets checked and
		// sent.
		emailText.setText(activity.getUserDevice().getEmail());

		Button sendButton = (Button) activity.findViewById(R.id.quick_help_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = topicSpinner.getSelectedItemPosition();
				String email = emailText.getText().toString().trim();
				// Catches both the prompt at position 0 and -1, which Spinner gives when nothing
				// is selected; either shows a message and sends nothing.
				if (position < 1) {
					EMMasterUtil.showMessage(activity, activity.getString(R.string.quick_help_choose_topic));
				} else if (EMMasterUtil.isValidEmail(activity, email)) {
					EMMasterUtil.hideKeyboard(activity);
					// The codes array must list its codes in the same order and number as the
					// topics array, or the wrong code is sent or the index runs out of range; e.g.
					// position 3 reads code index 2.
					String topicCode = activity.getResources().getStringArray(R.array.quick_help_topic_codes)[position - 1];
					activity.onHandleSupportRequest(topicCode, email);
				}
			}
		});
	}
}
