/*
 * Walks the help screens from a registered start and from a new user's start. Support emails leave
 * through a chooser intent, quick help through a server request, and the panel password appears
 * from the server's device state. The registration help form only sends after the security code is
 * typed as the view draws it. sentEmail reads each email through the activity's shadow.
 */
package com.miraria.vert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import host.EMHost;

/** Job 9: help topics, support email, quick help, panel email and password, registration help. */
@RunWith(RobolectricTestRunner.class)
public class EMHelpTest extends EMAppHarness {

	/** The email the chooser that was started offers to send. */
	private Intent sentEmail(EMVertoActivity activity) {
		// getNextStartedActivity removes the intent it returns, so each call reads the next
		// recorded start.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The email must be addressed to exactly one recipient, the support address.
		assertArrayEquals(new String[] {activity.getString(R.string.garvatec_email_id)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		return email;
	}

	@Test
	public void topicsAnswersSupportEmailQuickHelpAndPanelPassword() throws Exception {
		EMVertoActivity activity = startRegistered("help@example.com");
		tap("Help");
		tap("What is the point booster?");
		// screenText puts the title and the answer on their own lines, so the answer follows the
		// first newline.
		assertTrue(screenText().startsWith("What is the point booster?\nThe point booster measures how you use your phone"));

		// Back returns to the help topics screen, where the support email entry is.
		activity.onBackPressed();
		tap(activity.getString(R.string.email_customer_support));
		((TextView) activity.findViewById(R.id.etEmailBody)).setText("My points are missing");
		tap(activity.getString(R.string.send));
		// The body ends with the typed text and a newline.
		assertTrue(sentEmail(activity).getStringExtra(Intent.EXTRA_TEXT).endsWith("My points are missing\n"));

		tap(activity.getString(R.string.get_quick_help));
		String send = activity.getString(R.string.quick_help_send);
		// tapForMessage returns the prompt and closes it; no topic has been chosen yet.
		assertEquals(activity.getString(R.string.quick_help_choose_topic), tapForMessage(send));
		((Spinner) activity.findViewById(R.id.quick_help_topic)).setSelection(1);
		EMHost.idle();
		tap(send);
		// Spinner position 1 arrives as topic code MISSING_REWARD, sent along with the registered
		// email.
		Map<String, String> request = server.getRequests("request_customer_support").get(0);
		assertEquals("MISSING_REWARD", request.get("topic_code"));
		assertEquals("help@example.com", request.get("email"));
		assertEquals(activity.getString(R.string.quick_help_status_msg), text(R.id.screen_message));

		activity.onBackPressed();
		tap("Help");
		tap(activity.getString(R.string.qa_q_email_password));
		// The password shown comes from the server's device state.
		String password = server.getDeviceState(deviceId()).get("password").getAsString();
		assertEquals(activity.getString(R.string.qa_a_email_password, "help@example.com", password), text(R.id.email_password));
	}

	@Test
	public void registrationHelpSendsTheDeviceDetailsOnceTheSecurityCodeIsTyped() throws Exception {
		EMVertoActivity activity = startNew();
		tap("Help");
		tap(activity.getString(R.string.register_help));
		((TextView) activity.findViewById(R.id.email)).setText("cannot.register@example.com");
		((TextView) activity.findViewById(R.id.security_code_text)).setText("wrong");
		String send = activity.getString(R.string.send);
		// A wrong code only shows a message; nothing is sent yet.
		assertEquals(activity.getString(R.string.security_code_did_not_match), tapForMessage(send));

		// the code as the view draws it
		final StringBuilder code = new StringBuilder();
		// Only this drawText overload is overridden, and it appends each drawn piece, so code
		// gathers the text the view draws through that overload.
		activity.findViewById(R.id.security_code_view).draw(new Canvas() {
			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				code.append(text, start, end);
			}
		});
		((TextView) activity.findViewById(R.id.security_code_text)).setText(code);
		tap(send);

		// The body starts with the email label and the typed address; sending also finishes the
		// activity.
		assertTrue(sentEmail(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.user_email_id) + "cannot.register@example.com\n"));
		assertTrue(activity.isFinishing());
	}
}
