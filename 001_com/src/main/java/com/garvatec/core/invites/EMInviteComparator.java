/*
 * Compares invites by userInviteId so that larger ids come first. Identical references return 0
 * immediately.
 */
package com.garvatec.core.invites;

import java.util.Comparator;

/**
 * Sorts by descending userInviteId.
 */
public class EMInviteComparator implements Comparator<EMInvite> {
    @Override
    public int compare(EMInvite lhs, EMInvite rhs) {
        if (lhs == rhs) {
            return 0;
        }

        long lhsL = lhs.getUserInviteId();
        long rhsL = rhs.getUserInviteId();
        // Only the sign of the long difference is used. Ids 5 and 3 give 2, which returns -1, so 5
        // sorts first.
        long diffL = lhsL-rhsL;

        if (diffL == 0) {
            return 0;
        }
        else if (diffL > 0) {
            return -1;
        }
        else {
            return 1;
        }
    }
}
