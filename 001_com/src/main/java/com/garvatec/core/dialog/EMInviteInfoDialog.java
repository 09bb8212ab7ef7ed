package com.garvatec.core.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;

/**
 * Explains the invite reward and leads to the invite feature.
 */
public class EMInviteInfoDialog {

	/**
	 * Invite now sends invites at once, history shows the invites sent so far, not now only closes.
	 */
	public static void showInvitePopup(final EMCoreActivity activity) {
		if (activity != null && !activity.isFinishing()) {
			String amount = activity.getUserDevice().getInviteRewardAmount();
			// As in EMInvitesView, a missing amount is shown as "0".
			if (TextUtils.isEmpty(amount)) {
				amount = "0";
			}
			new AlertDialog.Builder(activity)
					.setTitle(R.string.invite_friends)
					.setMessage(activity.getString(R.string.invite_info_msg, amount))
					.setPositiveButton(R.string.invite_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							activity.showInviteFeature(true);
						}
					})
					.setNeutralButton(R.string.invite_history, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							activity.showInviteFeature();
						}
					})
					.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		}
	}

}
