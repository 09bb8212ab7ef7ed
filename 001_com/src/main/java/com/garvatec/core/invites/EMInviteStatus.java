/*
 * Invite status names kept as plain strings and mapped to display string and color resources.
 * getDisplayTextShort and getColor switch on the exact string and return a generic label or green
 * for anything unrecognized. getColorBasedOnExpiredDays grades a remaining-day count against the
 * expiry length. shouldSend accepts only eligible, sent or expired invites.
 */
package com.garvatec.core.invites;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.garvatec.core.R;

public class EMInviteStatus {
    public static final String NEW = "NEW";
    public static final String ELIGIBLE = "ELIGIBLE";
    public static final String SENT = "SENT";

    /**
     * These values contain spaces, unlike their constant names. Matching must use the exact text,
     * such as "NOT ELIGIBLE" rather than NOT_ELIGIBLE.
     */
    public static final String NOT_ELIGIBLE = "NOT ELIGIBLE";
    public static final String EXPIRED = "EXPIRED";
    public static final String REGISTERED = "REGISTERED";
    public static final String NOT_APPROVED = "NOT APPROVED";
    public static final String REGISTERED_ANOTHER = "REGISTERED ANOTHER";
    public static final String REWARDED = "REWARDED";
    public static final String REWARDED_ANOTHER = "REWARDED ANOTHER";

    // --------------------------------------------------------------------------------------------- //
    @StringRes
    public static int getDisplayTextShort(String status) {
        int stringId;

        // A String switch compares with equals and is case-sensitive, so "sent" in lower case
        // falls to the default. A null status throws NullPointerException.
        switch (status) {
            case NEW: {
                stringId = R.string.str_new;
                break;
            }

            case ELIGIBLE: {
                stringId = R.string.str_eligible;
                break;
            }

            case SENT: {
                stringId = R.string.str_sent;
                break;
            }

            case NOT_ELIGIBLE: {
                stringId = R.string.str_not_eligible;
                break;
            }

            case EXPIRED: {
                stringId = R.string.str_expired;
                break;
            }

            case REGISTERED: {
                stringId = R.string.str_registered;
                break;
            }

            case NOT_APPROVED: {
                stringId = R.string.str_not_approved;
                break;
            }

            case REGISTERED_ANOTHER: {
                stringId = R.string.str_registered_another;
                break;
            }

            case REWARDED: {
                stringId = R.string.str_rewarded;
                break;
            }

            case REWARDED_ANOTHER: {
                stringId = R.string.str_rewarded_another;
                break;
            }

            // Unknown statuses show the generic status string rather than failing.
            default: {
                stringId = R.string.status;
                break;
            }
        }

        return stringId;
    }

    // --------------------------------------------------------------------------------------------- //
    @ColorRes
    public static int getColorBasedOnExpiredDays(int numDaysLeft, int maxDays) {
        // The cut-offs are one third and two thirds of maxDays. With 10 days, fewer than 3.3 left
        // is red, fewer than 6.6 is yellow, and anything else is green. A maxDays of 0 or less
        // makes every non-negative count green.
        if (numDaysLeft < maxDays * 0.33f) {
            return R.color.my_red;
        }
        else if (numDaysLeft < maxDays * 0.66f) {
            return R.color.my_yellow;
        }
        else {
            return R.color.my_green;
        }
    }

    // --------------------------------------------------------------------------------------------- //
    @ColorRes
    public static int getColor(String status) {
        int colorId;

        // Green covers new, eligible, sent and registered invites. Rewarded is the only magenta
        // status, and the other named statuses are red.
        switch (status) {
            case NEW: {
                colorId = R.color.my_green;
                break;
            }
            case ELIGIBLE: {
                colorId = R.color.my_green;
                break;
            }
            case SENT: {
                colorId = R.color.my_green;
                break;
            }

            case NOT_ELIGIBLE: {
                colorId = R.color.my_red;
                break;
            }
            case EXPIRED: {
                colorId = R.color.my_red;
                break;
            }
            case REGISTERED: {
                colorId = R.color.my_green;
                break;
            }
            case NOT_APPROVED: {
                colorId = R.color.my_red;
                break;
            }
            case REGISTERED_ANOTHER: {
                colorId = R.color.my_red;
                break;
            }
            case REWARDED: {
                colorId = R.color.my_magenta;
                break;
            }

            case REWARDED_ANOTHER: {
                colorId = R.color.my_red;
                break;
            }

            // Unmatched statuses default to green, like the positive statuses.
            default: {
                colorId = R.color.my_green;
                break;
            }
        }

        return colorId;
    }

    // --------------------------------------------------------------------------------------------- //
    public static boolean shouldSend(EMInvite invite) {
        // Compares against literals equal to ELIGIBLE, SENT and EXPIRED. A null invite or null
        // status returns false instead of throwing, unlike the switch-based methods.
        return (invite != null &&
                invite.getInviteStatus() != null &&
                (invite.getInviteStatus().equals("ELIGIBLE") ||
                 invite.getInviteStatus().equals("SENT") ||
                 invite.getInviteStatus().equals("EXPIRED")));
    }

}
