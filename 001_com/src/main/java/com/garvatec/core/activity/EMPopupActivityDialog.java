/*
 * Shows a popup built from intent extras: an HTML message, a notification status that chooses the
 * OK action, a reward id and a foreground flag. The window is not touch-modal, so touches outside
 * it reach the windows behind. Every exit goes through close(), which starts the main activity
 * while the foreground flag is set and then finishes. A link click requests the reward form over
 * REST and clears that flag. Any REST result received here also closes the popup.
 */
package com.garvatec.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMRestResultHandler;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.helpers.EMTextViewLinkHandler;

public class EMPopupActivityDialog extends Activity implements EMRestResultHandler,
    EMResultReceiver.Receiver {

  public static final String TAG = "EMNotificationReminder";
  private String notificationStatus = null;
  private String rewardId = null;
  private boolean isForeground = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    Intent intent = getIntent();
    String html = intent.getStringExtra("popup_message_html");
    notificationStatus = intent.getStringExtra("EXTRA_NOTIFICATION_STATUS");
    rewardId = intent.getStringExtra("EXTRA_SHOW_REWARD");
    isForeground = intent.getBooleanExtra("EXTRA_FOREGROUND", false);

    if (EMCoreConstant.DEBUG) {
      Log.v(TAG, "notificationStatus: " + notificationStatus);
      Log.v(TAG, "rewardId: " + rewardId);
    }

    if (!TextUtils.isEmpty(html)) {

      // set info message
      TextView message = (TextView) findViewById(R.id.popup_title);
      message.setText(Html.fromHtml(html));
      Linkify.addLinks(message, Linkify.ALL);
      message.setMovementMethod(new EMTextViewLinkHandler() {

        @Override
        public void onLinkClick(String url) {
          if (EMCoreConstant.DEBUG) {
            Log.v(TAG, "clicked: " + url);
          }
          // Clearing the flag means that a later close does not also start the main activity.
          EMRestMethods.getForm(EMCoreUserDevice.create(EMPopupActivityDialog.this), rewardId);
          isForeground = false;
        }
      });
    }

    // Without a notification status there is no OK action to run, so the popup closes right after
    // setup.
    if (TextUtils.isEmpty(notificationStatus)) {
      close();
    }
  }

  /**
   * CLIENT_NOTIFICATION_UPDATE_APP opens this app's store page and popup_reward_id opens the main
   * activity on the reward; any other status just closes the popup.
   */
  public void handle_popup_ok(View view) {
    if (notificationStatus.equals("CLIENT_NOTIFICATION_UPDATE_APP")) {
      EMMasterUtil.showAppInGooglePlay(this, this.getPackageName());
    } else if (notificationStatus.equals("popup_reward_id")) {
      EMMasterUtil.startMainActivityReward(this, rewardId);
    }
    close();
  }

  public void handle_dismiss(View view) {
    close();
  }

  @Override
  public EMResultReceiver getResultReceiver() {
    return new EMResultReceiver(new Handler(), this);
  }

  @Override
  public void onReceiveResult(int resultCode, Bundle resultData) {
    String method = resultData.getString("METHOD");
    String resultDataJson = resultData.getString("RESULT");

    if (EMCoreConstant.DEBUG) {
      Log.v(TAG, "method: " + method);
    }
    if (EMCoreConstant.DEBUG) {
      Log.v(TAG, "resultDataJson: " + resultDataJson);
    }

    close();
  }

  private void close() {
    // The isFinishing check stops a second close, such as a result arriving after OK, from
    // starting the main activity twice.
    if (!isFinishing()) {
      if (isForeground) {
        // open main in case we got from background by notification (User not yet active)
        EMMasterUtil.startMainActivity(this);
      }
      finish();
    }
  }


}
