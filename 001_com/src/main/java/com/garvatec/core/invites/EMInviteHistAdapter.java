/*
 * Adapter for invite history rows. getView reuses row views through a ViewHolder kept in the view
 * tag. It fills in name and phone, plus a status label whose text and color come from
 * EMInviteStatus. An expiry section appears only for SENT invites with days remaining. The
 * remaining days are colored relative to the configured expiry length from getExpirationInDays,
 * which falls back to 0 when the config is absent or not a number.
 */
package com.garvatec.core.invites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.model.EMTInviteConfig;

import java.util.List;

/**
 * Invite history row adapter
 */
public class EMInviteHistAdapter extends EMInviteAdapterBase {
    public EMInviteHistAdapter(EMCoreActivity activity, List<EMInvite> inviteList) {
        super(activity, inviteList);
    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvStatus;

        ViewGroup layoutExpire;
        TextView tvExpiredDateBeforeHand;
        TextView tvExpiredDate;
        TextView tvExpiredDateAfterHand;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final EMInvite invite = getItem(position);
        ViewHolder holder;

        // A recycled row already carries its holder in the tag. Only a newly inflated row looks up
        // its child views.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.invite_status_row, parent, false);
            holder.tvName = (TextView)v.findViewById(R.id.textView_name);
            holder.tvPhone = (TextView)v.findViewById(R.id.textView_phone);
            holder.tvStatus = (TextView)v.findViewById(R.id.textView_status);

            holder.layoutExpire = (ViewGroup)v.findViewById(R.id.layout_expire);
            holder.tvExpiredDate = (TextView)v.findViewById(R.id.textView_expired_date);
            holder.tvExpiredDateBeforeHand = (TextView)v.findViewById(R.id.textView_expired_date_start);
            holder.tvExpiredDateAfterHand = (TextView)v.findViewById(R.id.textView_expired_date_end);

            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tvName.setText(invite.getInviteeName());
        holder.tvPhone.setText(invite.getInviteePhoneNumber());

        // Unknown status strings fall back to the generic status text and to green.
        String statusMsg = v.getResources().getString(EMInviteStatus.getDisplayTextShort(invite.getInviteStatus()));
        int color = v.getResources().getColor(EMInviteStatus.getColor(invite.getInviteStatus()));
        holder.tvStatus.setText(statusMsg);
        holder.tvStatus.setTextColor(color);

        // ----- update expiration date -------------------------------------- //
        int daysLeft = invite.getDaysUntilExpired();
        // For a SENT invite with 3 days left, the row shows the before text, " 3 ", and the after
        // text. Any other status, or zero or negative days, hides the section, so a recycled row
        // never keeps an old expiry.
        if (invite.getInviteStatus().equals(EMInviteStatus.SENT) &&
            daysLeft > 0) {

            holder.layoutExpire.setVisibility(View.VISIBLE);
            holder.tvExpiredDate.setText(" " + Integer.toString(daysLeft) + " ");
            holder.tvExpiredDateBeforeHand.setText(v.getResources().getString(R.string.str_expired_beforehand_txt));
            holder.tvExpiredDateAfterHand.setText(v.getResources().getString(R.string.str_expired_afterwards_txt));

            // With a 30-day expiry, 5 days left is below 9.9 and shows red, 15 is below 19.8 and
            // shows yellow, and 25 shows green.
            int colorId = EMInviteStatus.getColorBasedOnExpiredDays(daysLeft,
                                                                    getExpirationInDays());
            int expColor = v.getResources().getColor(colorId);
            holder.tvExpiredDate.setTextColor(expColor);
        }
        else {
            holder.layoutExpire.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * A missing user device or config throws NullPointerException, and a null or non-numeric value
     * throws NumberFormatException. Either way the result stays 0, which puts every positive day
     * count in the green band.
     */
    public int getExpirationInDays() {
        int days = 0;
        try {
            EMTInviteConfig config = mActivity.getUserDevice().getInviteConfig();
            days = Integer.parseInt(config.expirationInDays);
        }
        catch (NullPointerException | NumberFormatException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }

        return days;
    }
}
