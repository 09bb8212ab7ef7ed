/*
 * Exercises invites from the home screen: the info dialog with its reward amount, the share
 * chooser's text with the link, and the invites history after invites are created and updated
 * through EMInviteRestMethods. Each REST call is followed by runServices before the history is
 * read. openHistory reaches the screen from home every time and dismisses the first-time
 * explanation dialog when it appears.
 */
package com.miraria.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garvatec.core.invites.EMInvite;
import com.garvatec.core.invites.EMInviteHistAdapter;
import com.garvatec.core.invites.EMInviteRestMethods;
import com.garvatec.core.invites.EMInviteStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 15: invite info from home, sending an invite, the invites screen with its history and statuses. */
@RunWith(RobolectricTestRunner.class)
public class EMInvitesTest extends EMAppHarness {

	/**
	 * Set by the test before openHistory runs, because openHistory reads its strings from this
	 * activity.
	 */
	private EMVertoActivity activity;

	private void openHistory() throws Exception {
		tap(activity.getString(R.string.invite_friends));
		tap(activity.getString(R.string.invite_history));
		if (dialogMessage() != null) {
			// the invites screen explains itself the first time
			tap(activity.getString(android.R.string.ok));
		}
	}

	/**
	 * Builds an invite from a JSON object that holds only the invitee's name and phone number.
	 */
	private static EMInvite invite(String name, String phone) throws Exception {
		return new EMInvite(new JSONObject().put("inviteeName", name).put("inviteePhoneNumber", phone));
	}

	@Test
	public void inviteInfoSendingAndTheHistoryWithItsStatuses() throws Exception {
		activity = startRegistered("inviter@example.com");
		tap(activity.getString(R.string.invite_friends));
		assertEquals(activity.getString(R.string.invite_info_msg, "200"), dialogMessage());
		tap(activity.getString(R.string.invite_now));
		// The share goes through a chooser, so the share intent itself is the EXTRA_INTENT wrapped
		// inside the started activity's intent.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(activity.getString(R.string.invite_text_option_3) + " http://127.0.0.1:"));
		// The link carries the member's own phone number, and the second invite below uses that
		// same number.
		assertTrue(text, text.contains("/bin/invite/2125550143/"));

		// the invites made with the invites app: a friend, then this member's own number
		EMInviteRestMethods.callCreateInvites(activity, Arrays.asList(invite("Ann", "3105550100"), invite("Me", "2125550143")));
		runServices();
		openHistory();
		// Me is listed before Ann, the reverse of the order they were created in, and the invite
		// to the member's own number is Not eligible.
		assertTrue(screenText(), screenText().contains("Me\nNot eligible\n2125550143\nAnn\nEligible\n3105550100\n"));
		assertTrue(screenText().contains(activity.getString(R.string.invites_rewarded) + " 0\n"));

		// The adapter's list is in screen order, so index 1 is Ann; setting SENT on it and passing
		// that one-item sublist to callUpdateInvites changes only Ann.
		List<EMInvite> shown = ((EMInviteHistAdapter) ((ListView) activity.findViewById(R.id.listView_invite)).getAdapter()).getList();
		shown.get(1).setInviteStatus(EMInviteStatus.SENT);
		EMInviteRestMethods.callUpdateInvites(activity, shown.subList(1, 2));
		runServices();
		// Going back and reopening rebuilds the history from the updated invites, where a Sent
		// invite also shows a 30-day expiry.
		activity.onBackPressed();
		openHistory();
		assertTrue(screenText(), screenText().contains("Ann\nSent\n3105550100\nExpires in\n 30 \ndays\n"));
	}
}
