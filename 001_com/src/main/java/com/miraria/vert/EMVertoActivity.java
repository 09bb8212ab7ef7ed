package com.miraria.vert;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garvatec.core.action_manager.EMActionManager;
import com.garvatec.core.activity.EMCoreInvitesActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMRestResultHelper;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.util.EMAnalyticsUtil;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;
import com.google.gson.reflect.TypeToken;
import com.miraria.vert.point_booster.EMPointBoosterController;
import com.miraria.vert.sync.EMStartTimerReceiver;

import java.lang.reflect.Type;

/**
 * The app's main (launcher) activity: the core activity with the app's own screens, its texts by
 * country, and the point booster, which drives the meter through EMVertoConnectionService.
 */
public class EMVertoActivity extends EMCoreInvitesActivity {

	private EMVertoUserDevice userDevice = null;
	private EMPointBoosterController pointBoosterController = null;
	private final EMVertoStatusController statusController = new EMVertoStatusController();
	private String currentVpnStatus = "";
	private boolean agentStopped = false;

	@NonNull
	@Override
	public EMVertoUserDevice getUserDevice() {
		//the context must be this activity: REST replies come back only to an EMRestResultHandler
		if (this.userDevice == null) {
			this.userDevice = EMVertoUserDevice.create(this);
		}
		return this.userDevice;
	}

	@Override
	public void resetUserDevice() {
		//built again from the stored state on the next getUserDevice
		this.userDevice = null;
	}

	@Override
	public void onCreateDefaultLogic() {
		//the checks must exist before any meter result sets them
		this.statusController.initChecks();
	}

	@Override
	public void configCore() {
		configCoreProfile(BuildConfig.DEBUG_PROFILE, EMConstantFlavor.DEBUG);
		//the device reads the flavor's reward mode from here
		EMMasterUtil.setIntValue(this, "REWARD_MODE", EMConstantFlavor.REWARD_MODE);
		//defaults by country; a stored CONFIG_BASE_URL or CONFIG_USERNAME is kept
		String countryCode = getUserDevice().getCountryCode();
		configCoreDefault(EMAppConfig.getUserName(countryCode), EMAppConfig.getBaseUrl(countryCode));
	}

	@Override
	public EMView getWelcomeView() {
		return new EMVertoWelcomeView(this, null);
	}

	@Override
	public EMView getMainView() {
		return new EMVertoRootView(this, null);
	}

	@Override
	public boolean hasPreRegisterView() {
		return true;
	}

	@Override
	public void onHandlePreRegister() {
		new EMVertoPreRegisterView(this, null).show();
	}

	@Override
	public void onHandleTos() {
		new EMVertoTOSView(this, null).show();
	}

	/**
	 * The terms were ticked on the welcome view; the pre-register and guardian views that call this
	 * have no terms box. The running text comes with result code 1 (REGISTER_RUNNING_MSG).
	 */
	@Override
	public void onHandleRegister() {
		EMRestMethods.register(getUserDevice());
	}

	/**
	 * Answers each key the core asks for with the app's text for the country and reward mode.
	 * REDEEM_VIEW sets the redeem layout and returns null.
	 */
	@Override
	public String getRewardTypeByCountry(final String aKey) {
		String result = null;
		if (aKey.equals("REGISTER_RUNNING_MSG")) {
			result = EMAppConfig.getRegisterRunningMsg(this);
		} else if (aKey.equals("REDEEM_RUNNING_MSG")) {
			result = EMAppConfig.getRedeemRunningMsg(this);
		} else if (aKey.equals("CHOOSE_REDEEM_TYPE")) {
			result = EMAppConfig.getRedeemType(this);
		} else if (aKey.equals("REDEEM_VIEW")) {
			EMAppConfig.setRedeemView(this);
		} else if (aKey.equals("REDEEM_FAILED_MSG")) {
			result = EMAppConfig.getRedeemStatusFailedMsg(this);
		} else if (aKey.equals("REDEEM_NO_DETAILS_MSG")) {
			result = EMAppConfig.getRedeemStatusNoDetailsMsg(this);
		} else if (aKey.equals("REDEEM_CANCELED_MSG")) {
			result = EMAppConfig.getRedeemStatusCanceledMsg(this);
		} else if (aKey.equals("REDEEM_SUCCESS_MSG")) {
			result = EMAppConfig.getRedeemStatusSuccessMsg(this);
		} else if (aKey.equals("REDEEM_DEFAULT_DETAILS_MSG")) {
			result = EMAppConfig.getRedeemDefaultDetailsMsg(this);
		}
		return result;
	}

	/**
	 * Replies that reach here are successful; log and other background methods need nothing.
	 */
	@Override
	protected void processRestResultMethods(final String method, final String resultDataJson) throws EMException {
		if (method.equals("sync") || method.equals("register")) {
			EMRestResultHelper.processSyncData(this, method, resultDataJson);
			if (method.equals("register")) {
				//a new panel password: sign in to the meter again with it
				EMMasterUtil.setStringValue(this, EMVertoConstant.KEY_VERTO_USER_PASSWORD, getUserDevice().getSyncData().getPassword());
				EMMasterUtil.setBoolValue(this, EMVertoConstant.KEY_VERTO_SUCCESSFULLY_REGISTERED, false);
			}
			showRootView();
			new EMActionManager(getUserDevice()).performAction();
			if (method.equals("register")) {
				EMAnalyticsUtil.reportRegistrationMeter(this, getUserDevice());
			}
			//arm the daily background sync
			EMStartTimerReceiver.updateLastSyncTime(this);
			updateMeterNotification();
			connectToVerto(this, EMVertoConstant.VERTO_VPN_CHECK_STATUS_ONLY, 0, false);
			//a reward chosen in the popup dialog opens once the device is synced
			String popupRewardId = getIntent().getStringExtra("popup_reward_id");
			if (!TextUtils.isEmpty(popupRewardId)) {
				getIntent().removeExtra("popup_reward_id");
				showReward(popupRewardId);
			}
		} else if (method.equals("redeem")) {
			//the new redemption is in the history the status view reads
			EMRestResultHelper.processSyncData(this, method, resultDataJson);
			showRedeemStatusView(true);
		} else if (method.equals("get_form")) {
			Type type = new TypeToken<EMResultData<EMTForm>>() {}.getType();
			EMResultData<EMTForm> formResultData = EMRestResultHelper.getResultDataObject(this, type, method, resultDataJson);
			showFormView(formResultData.data);
		} else if (method.equals("submit")) {
			showFormStatusView();
			EMAnalyticsUtil.reportConversionSurvey(this);
		} else if (method.equals("request_customer_support")) {
			showGetQuickHelpStatusView();
		} else if (method.equals("read_invites")) {
			processInvitesRestResult(resultDataJson);
		}
	}

	public EMPointBoosterController getPointBoosterController() {
		if (this.pointBoosterController == null) {
			this.pointBoosterController = new EMPointBoosterController(this);
		}
		return this.pointBoosterController;
	}

	/**
	 * The toggle shows the stored state, not the tap: turning it on checks the meter first, turning
	 * it off uses the step already known.
	 */
	public void onPointBoosterButtonClicked(final boolean aChecked) {
		if (aChecked) {
			getPointBoosterController().showOverview();
		} else {
			getPointBoosterController().showOverviewButtonClick();
		}
		EMView view = getViewStack().getCurrentView();
		if (view instanceof EMVertoRootView) {
			((EMVertoRootView) view).setPointBoosterText();
		}
	}

	/**
	 * The last meter status, "" before any; the point booster steps are read from it.
	 */
	public String getCurrentVpnStatus() {
		return this.currentVpnStatus;
	}

	/**
	 * Asks the meter for its state. Mode 5 only checks it and then shows the overview; mode 6 also
	 * launches the certificate install or VPN permission it asks for. While the panel sign-in is
	 * not stored and aLoginCount (sign-ins made in this run) is 0, it signs in first.
	 */
	public void connectToVerto(final EMVertoActivity aActivity, final int aMode, final int aLoginCount) {
		connectToVerto(aActivity, aMode, aLoginCount, true);
	}

	/**
	 * aShowResult is false when the meter state is only refreshed after a sync, with no overview.
	 */
	private void connectToVerto(final EMVertoActivity aActivity, final int aMode, final int aLoginCount, final boolean aShowResult) {
		this.statusController.initChecks();
		String command = EMVertoConnectionService.COMMAND_CHECK_STATUS;
		if (aLoginCount == 0 && !EMMasterUtil.getBoolValue(aActivity, EMVertoConstant.KEY_VERTO_SUCCESSFULLY_REGISTERED)) {
			command = EMVertoConnectionService.COMMAND_LOGIN;
		}
		//a receiver of its own for each request: the service always answers with code 1, which the
		//REST receiver reads as "request running"
		EMResultReceiver vertoReceiver = new EMResultReceiver(new Handler(), new EMResultReceiver.Receiver() {
			@Override
			public void onReceiveResult(final int resultCode, final Bundle resultData) {
				handleVertoResult(resultData, aMode, aLoginCount, aShowResult);
			}
		});
		Intent intent = new Intent(aActivity, EMVertoConnectionService.class);
		intent.putExtra("RECEIVER", vertoReceiver);
		intent.putExtra(EMVertoConnectionService.KEY_COMMAND, command);
		aActivity.startService(intent);
	}

	/**
	 * One result per command, told apart by its status.
	 */
	private void handleVertoResult(final Bundle aResult, final int aMode, final int aLoginCount, final boolean aShowResult) {
		if (aResult == null || !EMMasterUtil.isValidActivity(this)) {
			return;
		}
		String status = aResult.getString(EMVertoConnectionService.KEY_STATUS);
		String errorMsg = aResult.getString(EMVertoConnectionService.KEY_ERROR_MSG);
		Intent toLaunch = aResult.getParcelable(EMVertoConnectionService.KEY_INTENT);
		if (EMVertoConnectionService.VERTO_STATUS_SEND_DATA_SUCCESS.equals(status)) {
			return;
		}
		if (EMVertoConnectionService.VERTO_STATUS_LOGIN_SUCCESS.equals(status)) {
			//signed in to the panel: remember it and go on with the status checks
			EMMasterUtil.setBoolValue(this, EMVertoConstant.KEY_VERTO_SUCCESSFULLY_REGISTERED, true);
			this.currentVpnStatus = status;
			connectToVerto(this, aMode, aLoginCount + 1, aShowResult);
			return;
		}
		if (EMVertoConnectionService.VERTO_STATUS_LOGIN_FAIL.equals(status)) {
			//no step to go on with: the status is kept as it was
			this.statusController.setMeterSuccess();
			this.statusController.setLoginFailed(errorMsg);
			if (aShowResult) {
				EMMasterUtil.showMessage(this, getString(R.string.verto_login_failed, errorMsg));
			}
			return;
		}
		this.currentVpnStatus = status;
		if (EMVertoConnectionService.VERTO_STATUS_COULD_NOT_CONNECT.equals(status)) {
			this.statusController.setMeterFails(errorMsg);
		} else {
			this.statusController.setMeterSuccess();
			if (EMMasterUtil.getBoolValue(this, EMVertoConstant.KEY_VERTO_SUCCESSFULLY_REGISTERED)) {
				this.statusController.setLoginSuccess();
			}
			if (EMVertoConnectionService.VERTO_STATUS_VPN_ENABLED.equals(status)) {
				this.statusController.setVpnSuccess();
			} else if (EMVertoConnectionService.VERTO_STATUS_UNKNOWN_ERROR.equals(status)) {
				this.statusController.setVpnFails(errorMsg);
			} else if (toLaunch != null && aMode == EMVertoConstant.VERTO_VPN_CHECK_STATUS_AND_DO_SETUP) {
				//the user goes on with the setup; onActivityResult continues the chain
				boolean certificate = EMVertoConnectionService.VERTO_STATUS_NEED_CERT_INSTALL.equals(status);
				startActivityForResult(toLaunch, certificate ? EMVertoConstant.VERTO_VPN_CERT_REQUEST : EMVertoConstant.VERTO_VPN_PEMISSION_REQUEST);
				return;
			}
		}
		//metering stays stopped for a banned user or a finished panel
		EMMasterUtil.setAgentEnabled(this, this.statusController.isVpnOn() && !this.agentStopped);
		if (aShowResult) {
			getPointBoosterController().showOverviewAfterVertoProcess();
		} else {
			getPointBoosterController().determineStep();
			EMView view = getViewStack().getCurrentView();
			if (view instanceof EMVertoRootView) {
				view.show();
			}
		}
		updateMeterNotification();
	}

	//the "metering disabled" notification stays while the booster is off
	private void updateMeterNotification() {
		if (getPointBoosterController().isPointBoosterEnabled() || this.agentStopped) {
			EMNotificationService.stopNotificationService(this);
		} else {
			EMNotificationService.startNotificationService(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EMVertoConstant.VERTO_VPN_CERT_REQUEST || requestCode == EMVertoConstant.VERTO_VPN_PEMISSION_REQUEST) {
			if (resultCode == RESULT_OK) {
				//certificate installed or VPN allowed: on to the next setup step
				connectToVerto(this, EMVertoConstant.VERTO_VPN_CHECK_STATUS_AND_DO_SETUP, 0);
			} else {
				this.statusController.setVpnFails(requestCode == EMVertoConstant.VERTO_VPN_CERT_REQUEST ? "root certificate not installed" : "vpn permission not granted");
				getPointBoosterController().showOverviewAfterVertoProcess();
			}
		} else if (requestCode == EMVertoConstant.REQUEST_CODE_LOGIN) {
			//the account chosen in the pre-register email picker
			if (resultCode == RESULT_OK && data != null) {
				EMMasterUtil.setStringValue(this, EMVertoConstant.KEY_VERTO_USER_EMAIL, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
				EMView view = getViewStack().getCurrentView();
				if (view instanceof EMVertoPreRegisterView) {
					((EMVertoPreRegisterView) view).refreshEmailView();
				}
			}
		} else if (requestCode == 8765) {
			handleInvitesResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The agent is the meter: its button opens the point booster overview.
	 */
	@Override
	public void onHandleAgent() {
		getPointBoosterController().showOverview();
	}

	/**
	 * Metering stops for a banned user or when the panel is over. Logged once, as every reply
	 * checks the user state again.
	 */
	@Override
	public void stopAgent() {
		this.agentStopped = true;
		if (EMMasterUtil.getAgentEnabled(this)) {
			EMMasterUtil.setAgentEnabled(this, false);
			EMRestMethods.logAgentStopped(getUserDevice());
		}
		EMNotificationService.stopNotificationService(this);
	}

	@Override
	public void showNextInputOverview() {
		getPointBoosterController().showOverview();
	}
}
