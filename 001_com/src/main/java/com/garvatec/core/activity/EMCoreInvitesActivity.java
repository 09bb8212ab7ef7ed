/*
 * Adds the invite feature to the core activity, with two paths. The direct path shares an invite
 * link through the system share chooser, and handleInvitesResult picks up the chooser's result by
 * matching request code 8765. The other path shows a processing view and asks the server for the
 * invite history. That path continues when processInvitesRestResult is handed the result JSON,
 * which it turns into invites and shows in a new invites view.
 */
package com.garvatec.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.invites.EMInvite;
import com.garvatec.core.invites.EMInviteRestMethods;
import com.garvatec.core.invites.EMInviteUtils;
import com.garvatec.core.invites.EMInvitesView;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMInvitesUtil;
import com.garvatec.core.util.EMMasterUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public abstract class EMCoreInvitesActivity extends EMCoreActivity {

  @Override
  public void showInviteFeature() {
    showInviteFeature(false);
  }

  @Override
  public void showInviteFeature(boolean sendInviteDirect) {
    if (sendInviteDirect) {
      String inviteText = this.getString(R.string.invite_text_option_3);
      sendInviteShareIntent(inviteText);
    } else {
      showProcessingView(this.getString(R.string.get_invite_history_msg));
      EMInviteRestMethods.callReadInvites(this);
    }
  }

  /**
   * Builds the link from the base URL minus its last four characters, then bin/invite/, the
   * formatted phone number and that number's hash; for example, a base URL of 20 characters keeps
   * its first 16. A missing base URL or phone number, the encoding or algorithm exceptions of the
   * hash step, or no app to share with all end in an error message and a client log entry instead
   * of a crash.
   */
  private void sendInviteShareIntent(String inviteMsg) {
    try {
      String baseUrl = EMMasterUtil.getStringValue(this, "CONFIG_BASE_URL");
      if (TextUtils.isEmpty(baseUrl)) {
        throw new EMException("TextUtils.isEmpty(baseUrl)");
      }
      // drop the last four characters of the base url
      baseUrl = baseUrl.substring(0, baseUrl.length() - 4);

      if (TextUtils.isEmpty(getUserDevice().getPhoneNumber())) {
        throw new EMException("TextUtils.isEmpty(getUserDevice().getPhoneNumber())");
      }
      String phonenumber = EMInvite.formatPhoneNumber(getUserDevice().getPhoneNumber());
      String phoneHash = EMInvitesUtil.getHashedInvitePhoneNumber(phonenumber);

      String inviteUrl = baseUrl + "bin/invite/" + phonenumber + "/" + phoneHash;

      String body = inviteMsg + " " + inviteUrl;

      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
      sendIntent.putExtra(Intent.EXTRA_TEXT, body);
      sendIntent.setType("text/plain");
      String title = getString(R.string.invite_chooser_text);
      Intent chooser = Intent.createChooser(sendIntent, title);
      // 8765 must match the request code checked in handleInvitesResult.
      startActivityForResult(chooser, 8765);

    } catch (EMException | ActivityNotFoundException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
      EMMasterUtil.showMessage(this, this.getString(R.string.invite_send_error));
      EMRestMethods.logClientMessage(getUserDevice(), "Send Invite Error: " + e.getMessage());
    }
  }

  /**
   * Only logs the chooser's result code, and only in debug builds; other request codes are
   * ignored.
   */
  public void handleInvitesResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 8765) {
      if (EMCoreConstant.DEBUG) {
        Log.d(TAG, "handleInvitesResult() - resultCode: " + resultCode);
      }
    }
  }

  public void processInvitesRestResult(String resultDataJson) {
    List<EMInvite> invites = EMInviteUtils.getInvitesFromJson(resultDataJson);
    EMInvitesView invitesView = new EMInvitesView(this, null);
    invitesView.show(); // must call show() for populating views
    invitesView.updateInviteStatusList(invites);
  }
}
