/*
 * Shows the invite history screen: doShow titles the action bar, opens a help dialog when a stored
 * preference asks for it, then sets the layout and wires its reward text and buttons. Once that
 * layout is in place, updateInviteStatusList fills the list from invite data handed in by the
 * caller and updates the rewarded count. Two flags in the default shared preferences, both true
 * until set false, control the automatic help dialog and the invite button. The dialog's OK button
 * clears its own flag, and a static setter lets other code hide the button.
 */
package com.garvatec.core.invites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.activity.EMCoreInvitesActivity;
import com.garvatec.core.view.EMView;

import java.util.Collections;
import java.util.List;

public class EMInvitesView extends EMView {

	public static final String TAG = "EMInvitesView";
	/**
	 * Both preference keys live in the app's default shared preferences and read as true until
	 * something stores false under them.
	 */
	private static final String PREF_TAG_SHOULD_SHOW_POPUP = "show_invite_popup";
	private static final String PREF_TAG_SHOULD_SHOW_INVITE_FRIENDS_BUTTON = "show_invite_friends_button";

	// ============================================
	// Life Cycle
	// ============================================
	public EMInvitesView(EMCoreActivity activity, Bundle args) {
		// The args bundle is not used; the base view is built with null in its place.
		super(activity, null);
	}

	@Override
	protected String getMenuAction() {
		return "MENU_ACTION_BACK";
	}

	@Override
	public void doShow() {

		// Set action bar title
		activity.getActionBar().setTitle(R.string.invite_history);

		// Show help popup if needed
		if (shouldShowPopup()) {
			// The dialog is opened before the layout is set and sits over whatever content is set
			// after it.
			showInviteHelpPopup(activity);
		}

		// Show invite view
		showInvitesView();

	}

	// ============================================
	// Private Methods
	// ============================================

	private void showInvitesView() {

		// The layout must be set first: every findViewById below, and those in
		// updateInviteStatusList and updateInvitesRewarded, look up views in this layout.
		activity.setContentView(R.layout.invite_status_layout);

		TextView tvRewardValue = (TextView) activity.findViewById(R.id.reward_value);
		String inviteRewardAmount = activity.getUserDevice().getInviteRewardAmount();
		// A null or empty reward amount is displayed as 0.
		if (TextUtils.isEmpty(inviteRewardAmount)) {
			inviteRewardAmount = "0";
		}
		tvRewardValue.setText(inviteRewardAmount);

		// More info button
		Button btnMoreInfo = (Button) activity.findViewById(R.id.button_more_info);
		btnMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInviteHelpPopup(activity);
			}
		});

		// Invite button
		Button btnInvite = (Button) activity.findViewById(R.id.button_invite);
		// When the preference is false the button is removed from the layout with GONE, not just
		// made invisible, and gets no listener.
		if (shouldShowInviteFriendsButton()) {
			btnInvite.setVisibility(View.VISIBLE);
			btnInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The cast below needs the host activity to be an EMCoreInvitesActivity; any
					// other activity type fails with ClassCastException when the button is tapped.
					boolean inviteNow = true;
					((EMCoreInvitesActivity) activity).showInviteFeature(inviteNow);

				}
			});
		} else {
			btnInvite.setVisibility(View.GONE);
		}

	}

	/**
	 * Counts entries whose status is exactly "REWARDED", skipping null entries, and writes the
	 * label, a space and the count; e.g. statuses REWARDED, another status, REWARDED give the
	 * label followed by " 2".
	 */
	private void updateInvitesRewarded(List<EMInvite> invites) {
		int numInvitesRewarded = 0;
		for(EMInvite invite : invites){
			if(invite != null && invite.getInviteStatus().equals("REWARDED")) {
				numInvitesRewarded++;
			}
		}
		
		TextView tvInvitesRewarded = (TextView) activity.findViewById(R.id.invites_rewarded);
		tvInvitesRewarded.setText(activity.getText(R.string.invites_rewarded) + " " + String.valueOf(numInvitesRewarded));
	}
	
	// ============================================
	// Public Methods
	// ============================================

	public void updateInviteStatusList(List<EMInvite> invites) {

		// Sort invites
		Collections.sort(invites, new EMInviteComparator());

		// Collections.sort above reorders the caller's list in place, so the caller also sees the
		// sorted order, and the adapter is given that same list.
		ListView listView = (ListView) activity.findViewById(R.id.listView_invite);
		EMInviteHistAdapter adapter = new EMInviteHistAdapter(activity, invites);
		listView.setAdapter(adapter);

		updateInvitesRewarded(invites);
		
	}

	// ============================================
	// Preferences
	// ============================================

	private boolean shouldShowInviteFriendsButton() {
		// Shown by default
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_TAG_SHOULD_SHOW_INVITE_FRIENDS_BUTTON, true);
	}

	/**
	 * Static so other code can turn the invite button off with any Context before this view shows;
	 * commit writes the value synchronously.
	 */
	@SuppressWarnings("unused")
	public static void setShouldShowInviteFriendsButton(Context context, boolean shouldShow) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_TAG_SHOULD_SHOW_INVITE_FRIENDS_BUTTON, shouldShow);
		edit.commit();
	}

	/**
	 * Defaults to true, so the help dialog opens on each doShow until its OK button stores false.
	 */
	private boolean shouldShowPopup() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PREF_TAG_SHOULD_SHOW_POPUP, true);
	}

	private static void setShouldShowPopup(Context context, boolean shouldShow) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(PREF_TAG_SHOULD_SHOW_POPUP, shouldShow);
		edit.commit();
	}

	// ======================================
	// Pop Up and Dialogs
	// ======================================

	public static void showInviteHelpPopup(final Activity activity) {

		// No dialog is built when there is no activity or the activity is finishing.
		if (activity != null && !activity.isFinishing()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The dialog is not cancelable, so back or an outside tap does not close it; OK is the
			// only way out and also stores false, so doShow opens it automatically until then,
			// while the More info button can still open it at any time.
			builder.setTitle(R.string.invite_friends).setMessage(R.string.invite_help_details).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							setShouldShowPopup(activity, false);
						}
					}).show();
		}
	}

}
