/*
 * Checks pure lookups on invite data without the app harness. It covers the order
 * EMInviteComparator gives, the colour and short text EMInviteStatus gives each status, and the
 * countdown colour computed from a day count.
 */
package com.garvatec.core.invites;

import static org.junit.Assert.assertEquals;

import com.garvatec.core.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Invite statuses: their colours, the expiry countdown's colour, and the history's order. */
@RunWith(RobolectricTestRunner.class)
public class EMInviteStatusTest {

	private static EMInvite invite(long id, String phone) throws Exception {
		// Only the id and phone are set, so the comparator must decide from these fields alone.
		return new EMInvite(new JSONObject().put("userInviteId", id).put("inviteePhoneNumber", phone));
	}

	@Test
	public void historyListsTheNewestInviteFirst() throws Exception {
		// The ids 3, 9, 5 arrive unsorted, and sorting must put them in descending order.
		List<EMInvite> invites = new ArrayList<>(Arrays.asList(invite(3, "3105550103"), invite(9, "3105550109"), invite(5, "3105550105")));
		Collections.sort(invites, new EMInviteComparator());
		assertEquals(9, invites.get(0).getUserInviteId());
		assertEquals(5, invites.get(1).getUserInviteId());
		assertEquals(3, invites.get(2).getUserInviteId());
		// one number invited twice: the newer invite still comes first
		assertEquals(1, new EMInviteComparator().compare(invite(3, "3105550100"), invite(9, "3105550100")));
	}

	@Test
	public void lostInvitesShowRedRewardedMagentaAndTheCountdownRedsInItsLastThird() {
		// All five statuses that lose the invite share one colour.
		for (String lost : new String[] {EMInviteStatus.NOT_ELIGIBLE, EMInviteStatus.EXPIRED, EMInviteStatus.NOT_APPROVED,
				EMInviteStatus.REGISTERED_ANOTHER, EMInviteStatus.REWARDED_ANOTHER}) {
			assertEquals(lost, R.color.my_red, EMInviteStatus.getColor(lost));
		}
		assertEquals(R.color.my_magenta, EMInviteStatus.getColor(EMInviteStatus.REWARDED));
		assertEquals(R.color.my_green, EMInviteStatus.getColor(EMInviteStatus.REGISTERED));
		// "PENDING" is not a named constant here: an unlisted status gets green and the generic
		// short text R.string.status.
		assertEquals(R.color.my_green, EMInviteStatus.getColor("PENDING"));
		assertEquals(R.string.status, EMInviteStatus.getDisplayTextShort("PENDING"));

		// With a total of 30, a value of 9 is red, 10 through 19 is yellow, and 20 or more is
		// green. The bounds therefore sit at 10 and 20, one and two thirds of 30.
		assertEquals(R.color.my_red, EMInviteStatus.getColorBasedOnExpiredDays(9, 30));
		assertEquals(R.color.my_yellow, EMInviteStatus.getColorBasedOnExpiredDays(10, 30));
		assertEquals(R.color.my_yellow, EMInviteStatus.getColorBasedOnExpiredDays(19, 30));
		assertEquals(R.color.my_green, EMInviteStatus.getColorBasedOnExpiredDays(20, 30));
	}
}
