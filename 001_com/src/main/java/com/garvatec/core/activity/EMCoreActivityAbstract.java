/*
 * Defines what a core activity must provide: it handles REST results and buttons, and it exposes
 * the user device, views, view stack and retailer, while subclasses supply the bodies. The two
 * concrete helpers write stored settings only when those settings are absent. A profile, base URL
 * or username stored earlier therefore survives later calls.
 */
package com.garvatec.core.activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garvatec.config.EMConfigSettings;
import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.rest.EMRestResultHandler;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;
import com.garvatec.core.view.EMViewStack;

public abstract class EMCoreActivityAbstract extends Activity implements
        EMResultReceiver.Receiver, EMRestResultHandler, EMButtonInterface {

  protected static final String TAG = "EMActivity";

  @Override
  public abstract EMResultReceiver getResultReceiver();

  @NonNull
  public abstract EMCoreUserDevice getUserDevice();

  /**
   * Subclass hook that receives a REST result keyed by its method name; any failure reaches the
   * caller as EMException.
   */
  protected abstract void processRestResultMethods(String method, String resultData) throws EMException;

  public abstract void configCore();

  public abstract void configDebug();

  public abstract void onCreateDefaultLogic();

  public abstract void onCreateSyncLogic();

  public abstract void resetUserDevice();

  public abstract EMView getMainView();

  public abstract EMView getWelcomeView();

  public abstract EMViewStack getViewStack();

  @Override
  public abstract void onHandleAgent();

  public abstract void showRootView();

  public abstract String getRewardTypeByCountry(String key);

  public abstract void setRewardTypeByCountry(int aViewId);

  public abstract void stopAgent();

  public abstract EMTRetailer getCurrentRetailer();

  public abstract boolean hasPreRegisterView();

  public abstract void removeSurveyNotification();

  public abstract void handleWebResult(String resultValue, String id, String token, EMTForm form);

  public abstract void processRestResultErrorsCustom(String method, String message) throws EMException;

  public abstract void showNextInputOverview();

  public abstract void showInviteFeature();

  public abstract void showInviteFeature(boolean sendInviteDirect);

  public abstract void showFormCompletion();


  public void configCoreProfile(String umgebung, boolean isDebug) {

      // Set before the check so that configDebug runs only for debug builds, and so that every
      // class reading the static EMCoreConstant.DEBUG sees isDebug from then on.
      EMCoreConstant.DEBUG = isDebug;
      if (EMCoreConstant.DEBUG) {
          // define DEBUG VARS
          configDebug();
      }

      // The umgebung profile is applied through EMConfigSettings only when no current profile is
      // stored yet. A second call with a different umgebung leaves the first stored profile in
      // place.
      String currentProfile = EMMasterUtil.getKeyValue(this,
              "KEY_CONFIG_CURRENT_PROFILE");
      if (TextUtils.isEmpty(currentProfile)) {
          // no profile stored yet, apply the given one
          new EMConfigSettings(this).setProfileConfig(this, umgebung);
      }
  }


  /**
   * Each default is written only when its stored value is empty, so stored values win. For
   * example, a stored base URL is kept while an empty username is filled with defaultUsername. The
   * two keys are checked independently of each other.
   */
  public void configCoreDefault(String defaultUsername, String defaultBaseUrl) {

      String presetBaseUrl = EMMasterUtil.getKeyValue(this, "CONFIG_BASE_URL");
      if (TextUtils.isEmpty(presetBaseUrl)) {
          EMMasterUtil.setKeyValue(this, "CONFIG_BASE_URL", defaultBaseUrl);
      }
      String presetUserName = EMMasterUtil.getKeyValue(this, "CONFIG_USERNAME");
      if (TextUtils.isEmpty(presetUserName)) {
          EMMasterUtil.setKeyValue(this, "CONFIG_USERNAME", defaultUsername);
      }
  }
}
