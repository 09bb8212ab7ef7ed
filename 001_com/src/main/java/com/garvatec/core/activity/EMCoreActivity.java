/*
 * Serves as the base screen of the app. It keeps a stack of views, sends back presses and menu
 * events to the view on top, and turns each REST result delivered to its result receiver into
 * error handling, method-specific processing and a user-state check. At creation it takes one of
 * three paths: a debug-config path, a first-run path that shows the welcome view when no user
 * device id exists, or a sync path for a registered device. The retailer and retailer product
 * chosen in the UI are held here and read by the redeem flow. The form controller is shared by
 * form display, back presses and form completion, and subclasses hook in through the default-empty
 * methods and by overriding the main and welcome views.
 */
package com.garvatec.core.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatec.config.EMDebugConfigView;
import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.exception.EMHandledException;
import com.garvatec.core.google_apis.EMLocationHandler;
import com.garvatec.core.google_apis.EMLocationHolder;
import com.garvatec.core.model.EMResultData;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTPluginConfig;
import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.model.EMTRetailerProduct;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.rest.EMRestResultHelper;
import com.garvatec.core.rest.EMResultReceiver;
import com.garvatec.core.util.EMAnalyticsUtil;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMBannedView;
import com.garvatec.core.view.EMCoreRootView;
import com.garvatec.core.view.EMErrorView;
import com.garvatec.core.view.EMFormStatusView;
import com.garvatec.core.view.EMGetQuickHelpStatusView;
import com.garvatec.core.view.EMNoThanksView;
import com.garvatec.core.view.EMRedeemStatusView;
import com.garvatec.core.view.EMRedeemView;
import com.garvatec.core.view.EMRewardDescView;
import com.garvatec.core.view.EMTOSView;
import com.garvatec.core.view.EMView;
import com.garvatec.core.view.EMViewStack;
import com.garvatec.core.view.EMWelcomeView;
import com.garvatec.core.view.form.EMFormViewController;
import com.garvatec.core.view.form.EMFormWebView;
import com.facebook.AppEventsLogger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Implements EMLocationHolder so views can reach the location handler through getLocationHandler,
 * which returns non-null only after onCreate took the first-run path.
 */
public abstract class EMCoreActivity extends EMCoreActivityAbstract implements EMLocationHolder {

	/**
	 * Built lazily by getResultReceiver, so every REST call made with it reports back to the same
	 * receiver and thus to onReceiveResult.
	 */
	protected EMResultReceiver receiver = null;
	/**
	 * Built in onCreate before any view is shown; the navigation, menu and show methods below all
	 * dereference it without a null check.
	 */
	protected EMViewStack viewStack = null;
	protected EMTRetailer currentRetailer = null;
	protected EMTRetailerProduct currentRetailerProduct = null;
	/**
	 * Non-null while a form is being shown; onBackPressed steps it back, and showFormStatusView
	 * and showFormCompletion drop it.
	 */
	protected EMFormViewController formViewController = null;
	/**
	 * Set only on the first-run path in onCreate, so on the sync and debug paths it stays null.
	 */
	private EMLocationHandler mLocationHandler = null;
	/**
	 * Raised by a debug-action launch and consumed once by showRootViewDebugDefault.
	 */
	private boolean showConfigView = false;
	/**
	 * Starts as an empty string, not null, so getWebSurveyResult never returns null unless null is
	 * set.
	 */
	private String webSurveyResult = "";

	public String getWebSurveyResult() {
		return webSurveyResult;
	}

	public void setWebSurveyResult(final String webSurveyResult) {
		this.webSurveyResult = webSurveyResult;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass hook and configCore run before viewStack is built, so at this point
		// viewStack is still null.
		onCreateDefaultLogic();
		configCore();
		this.viewStack = new EMViewStack(this);
		String action = this.getIntent().getAction();
		// The null test comes first because a launch intent may carry no action; on this path
		// showRootView also opens the config view, since showConfigView is now true.
		if (action != null && action.equals("INTENT_DEBUG_CONFIG")) {
			this.showConfigView = true;
			//wherever you land we will end up being showRootViewDebugDefault
			showRootView();
		}
		else if (TextUtils.isEmpty(this.getUserDevice().getUserDeviceId())) {
			//report the install to tapjoy
			EMAnalyticsUtil.reportInstallTapjoy(this); 
			// Only a device with no user device id gets a location handler; onDestroy stops its
			// updates.
			this.mLocationHandler = new EMLocationHandler();    		
			showRootView();
		} else {
			// A registered device skips showRootView here; what it sees is driven by the sync
			// result, which arrives later through onReceiveResult.
			onCreateSyncLogic();
			//will force and always sync at startup
			EMRestMethods.sync(this.getUserDevice());
		}
	}

	@Override
	public void onCreateDefaultLogic() {
		//subclass will override this if needed
	}

	@Override
	public void onCreateSyncLogic() {
		//subclass will override this if needed
	}

	@Override
	public void configDebug() {
		EMDebugConfigView.setupNotification(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (EMCoreConstant.DEBUG) {
			// Logged only in debug builds; the activate call below runs in every build and pairs
			// with deactivateApp in onPause.
			Log.d("EMActivity", "facebookLogEventToFB (fb_mobile_activate_app)" + getString(R.string.facebook_app_id));
		}
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
		EMAnalyticsUtil.logEventToFB(this, "fb_mobile_activate_app");
	}

	@Override
	protected void onPause() {
		// The device state is stored before super.onPause so it is saved whenever the screen
		// leaves the foreground; the null guard covers a device that was never set.
		if (this.getUserDevice() != null) {
			this.getUserDevice().store();
		}
		if (EMCoreConstant.DEBUG) {
			Log.d("EMActivity", "facebookLogEventToFB (deactivateApp)" + getString(R.string.facebook_app_id));
		}
		AppEventsLogger.deactivateApp(this, getString(R.string.facebook_app_id));
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Updates are stopped before the reference is dropped; the handler is non-null only on the
		// first-run path.
		if (this.mLocationHandler != null) {
			this.mLocationHandler.stopLocationUpdates();
			this.mLocationHandler = null;
		}
		super.onDestroy();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
		EMView view = null;
		// When popToBack returns null the activity finishes and the final show is skipped;
		// otherwise the view returned here serves only as that null test.
		view = this.viewStack.popToBack();
		if (view == null) {
			finish();
		} else {
			// While a form is open, its controller steps back along with the stack pop.
			if (this.formViewController != null) {
				this.formViewController.goBack();
			}
			// The view to show is re-read from the stack top after the pop.
			view = this.viewStack.getCurrentView();
		}
		if (view != null) {
			view.show();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean ret = false;
		// The top view decides the menu; with an empty stack this returns false, and Android then
		// shows no menu.
		EMView view = this.viewStack.getCurrentView();
		if (view != null) {
			ret = view.setMenu(menu, this.getMenuInflater());
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		EMView view = this.viewStack.getCurrentView();
		//something wrong, try to show the root garvatec view
		if (view == null) {
			// An empty stack falls back to the root view; so does a view whose handleMenuSelect
			// returns false. The event is always reported as consumed.
			this.showRootView();
		}
		if (view != null) {
			if (!view.handleMenuSelect()) {
				this.showRootView();
			}    		
		}
		return true;
	}

	@Override
	public EMResultReceiver getResultReceiver() {
		if (this.receiver == null) {
			// A no-argument Handler binds to the calling thread's looper, so the first caller
			// decides which thread results are posted on.
			this.receiver = new EMResultReceiver(new Handler(), this);
		}
		return this.receiver;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultMessage) {
		// Split from the default so a subclass can override this and still call
		// onReceiveResultDefault.
		onReceiveResultDefault(resultCode, resultMessage);
	}

	protected void onReceiveResultDefault(final int resultCode, final Bundle resultMessage) {
		// The bundle must carry the METHOD and RESULT keys; a null bundle would throw here.
		String method = resultMessage.getString("METHOD");
		String resultDataJson = resultMessage.getString("RESULT");
		if (EMCoreConstant.DEBUG) {
			Log.v("EMActivity", "method: " + method);
		}
		if (EMCoreConstant.DEBUG) {
			Log.v("EMActivity", "resultDataJson: " + resultDataJson);
		}

		//make sure result is success and if has detail error show it nobody likes to see a crash
		boolean success = EMRestResultHelper.isRestResultSuccess(this, resultCode, method);
		// When the helper reports failure, no further processing happens in this method.
		if (success) {
			try {
				// The order matters: any server error in the payload throws before the
				// method-specific step, and the user-state check runs only when both earlier steps
				// complete without an exception.
				processRestResultErrors(method, resultDataJson);
				processRestResultMethods(method, resultDataJson);
				processUserStateDefault();
			}
			catch (EMException e) {
				// EMHandledException is dropped with no log or message; every other EMException is
				// reported below.
				if (!(e instanceof EMHandledException)) {
					//method we execute to check the connection in background silently don't show error
					if (EMCoreConstant.isBackgroundMethod(method)) { 
						if (EMCoreConstant.DEBUG) {
							Log.e("onReceiveError", "Error " + e.getMessage());
						}
					//show the real error to developer
					} else if (EMCoreConstant.DEBUG) {
						// Debug builds print the stack trace and show the raw exception message;
						// release builds show the generic string instead.
						Log.e("onReceiveError", "Error " + e.getMessage());
						e.printStackTrace();
						showErrorView(e.getMessage());
					} 
					//to users show a friendly message
					else {
						showErrorView(this.getResources().getString(R.string.we_have_encountered_an_error));
					}
				}
			}
		}
	}

	private void processRestResultErrors(final String method, final String resultDataJson) throws EMException {
		// The anonymous TypeToken subclass keeps the generic type EMResultData<Object> at runtime
		// despite erasure. The parsed object is discarded, so the call is made only for the
		// exceptions it can throw.
		Type typeofT = new TypeToken<EMResultData<Object>>() {
		}.getType();
		EMRestResultHelper.getResultDataObject(this, typeofT, method, resultDataJson);
	}

	@Override
	public void processRestResultErrorsCustom(final String method, final String message) throws EMException {
		//custom action if need to be specify action depending on the server message
		if (message == null) {
			// Because onReceiveResultDefault skips EMHandledException, a null message that reaches
			// it produces no error view. A non-null message passes through this default with no
			// effect.
			throw new EMHandledException("message = null");
		}
	}
	/**
	 * has a predesign logic for getting a mainView, welcomeView.
	 * However if you want to override the behavior override this method
	 */
	@Override
	public void showRootView() {
		// The root view is shown first, so the debug step can set up its notification and config
		// view after it.
		showRootViewDefault();
		showRootViewDebugDefault();
	}

	protected final void showRootViewDefault() {
		if (EMCoreConstant.DEBUG) {
			Log.v("EMActivity", "showRootViewDefault");
		}
		EMView view = null;
		//always will always default pop to the rootView 
		//so just simply remove all the views
		EMCoreRootView rootView = this.viewStack.popToRoot();
		//ok then get the view to show
		//if the userDeviceId is empty we go with the welcomeView
		//or if show main view, because don't have nothing in the stack
		if (TextUtils.isEmpty(this.getUserDevice().getUserDeviceId())) { 
			// With no user device id the welcome view wins, even if a root view was popped.
			view = getWelcomeView();
		}
		else if (rootView == null) {
			// A registered device with no root on the stack gets a new main view.
			view = getMainView();
		}
		//we will use the rootView the one popped
		else {
			view = rootView;
		}
		view.show();
	}

	public final void showRootViewDebugDefault() {
		if (EMCoreConstant.DEBUG) {
			// In debug builds the notification is set up on every root-view show, not just at
			// launch.
			EMDebugConfigView.setupNotification(this);
		}
		//condition to determine if show the config view or not
		if (this.showConfigView && EMCoreConstant.DEBUG) {
			EMDebugConfigView.setupDebugMode(this);
			// Resetting the flag means the config view opens once per debug launch instead of on
			// every later showRootView.
			showConfigView = false;
		}

	}

	@Override
	public boolean hasPreRegisterView() {
		// By default there is no pre-register step; subclasses return true to enable one.
		return false;
	}

	@Override
	public void onHandlePreRegister() {

	}

	/**
	 * method should override by the subclass
	 * predesign the logic return the mainView
	 */
	@Override
	public EMView getMainView() {
		// The default main view is a bare root view with no extras; subclasses replace it.
		return new EMCoreRootView(this, null);
	}

	/**
	 * method should override by the subclass
	 * predesign the logic return the welcomeView
	 */
	@Override
	public EMView getWelcomeView() {
		return new EMWelcomeView(this, null);
	}

	/**
	 * shows the processing layout with the given wait message
	 */
	public void showProcessingView(final String msg) {

		// The processing layout replaces the content view directly and bypasses the view stack.
		// The options menu is invalidated so it is rebuilt for the new content.
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		this.invalidateOptionsMenu();
		setContentView(R.layout.processing_layout);
		TextView textView = (TextView) findViewById(R.id.please_wait_msg);
		if (textView != null) {
			textView.setText(msg);
		}
	}

	public void showRedeemStatusView(final boolean success) {
		// A null error type means the STATUS_TYPE_NAME extra is left out.
		showRedeemStatusView(success, null);
	}

	public void showRedeemStatusView(final boolean success, final String serverErrorType) {
		EMView rootView = this.viewStack.popToRoot();
		if (rootView == null) {
			rootView = getMainView();
		}
		Bundle extras = new Bundle();
		// The status view reads its outcome from these extras; the stack is cut to its root before
		// the status view is shown.
		extras.putBoolean("SUCCESS", success);
		if (serverErrorType != null) {
			extras.putString("STATUS_TYPE_NAME", serverErrorType);
		}
		new EMRedeemStatusView(this, extras).show();
	}

	protected void showGetQuickHelpStatusView() {
		EMView rootView = this.viewStack.popToRoot();
		if (rootView == null) {
			rootView = getMainView();
		}
		// The stack is cut to its root before the help status view is shown.
		new EMGetQuickHelpStatusView(this, null).show();
	}

	protected void showFormStatusView() {
		//no need it is showing the rootview
		@SuppressWarnings("unused")
		EMView rootView = this.viewStack.popToRoot();
		//the form is done: later back presses are not the form's
		this.formViewController = null;

		// The stack is cut to its root first, so the status view starts from the root.
		new EMFormStatusView(this, null).show();
	}

	public void showFormView(final EMTForm form) {
		showFormView(form, false, false);
	}

	public void showFormView(final EMTForm form, final boolean aIsPopupSurvey) {
		showFormView(form, aIsPopupSurvey, false);
	}

	public void showFormView(final EMTForm form, final boolean isPopupSurvey, final boolean isPreRegisterSurvey) {
		try {    		
			// Each call replaces any earlier controller, which is dropped without being closed
			// here.
			this.formViewController = new EMFormViewController(this, form);
			this.formViewController.setIsPopupSurvey(isPopupSurvey);
			this.formViewController.setIsPreRegisterSurvey(isPreRegisterSurvey);
			this.formViewController.showView();
		} catch(Exception e) {
			EMView rootView = this.viewStack.popToRoot();
			if (rootView != null) {
				rootView.show();
			}
			//having an issue enhance the logic
			EMMasterUtil.showMessage(this, this.getResources().getString(R.string.unable_to_show_form));
		}
	}

	public void showErrorView(final String aErrorMsg) {
		//if not login just show an alert
		if (TextUtils.isEmpty(this.getUserDevice().getUserDeviceId())) {
			showRootView();
			EMMasterUtil.showMessage(this, aErrorMsg);
		}
		//if logged in, clear the view stack and present an error view full screen
		else {
			// A registered device instead gets a full-screen error view on an emptied stack.
			this.viewStack.clearStack();
			new EMErrorView(this, null, aErrorMsg).show();
		}
	}

	public void showBannedView(final String aErrorMsg) {
		// The stack is emptied before the banned view is shown, and stopAgent runs after it.
		this.viewStack.clearStack();
		new EMBannedView(this, null, aErrorMsg).show();
		//might need to put at the onDestroy
		stopAgent();
	}

	public void submitForm(final EMTForm form) {
		//no need it is showing the rootview
		@SuppressWarnings("unused")
		EMView rootView = this.viewStack.popToRoot();
		// The stack is cut to its root before the submit call; the result comes back through
		// onReceiveResult.
		EMRestMethods.submit(this.getUserDevice(), form);
	}

	public void showPlugin(final String actionName, final String aPackageName, final String aAppName, final String aButtonName, final String aRewardName, final String aRewardValue) {
		// Plugin state decides the launch. An upgrade state adds the min-version and message
		// extras when they are non-empty, and a disable state shows its message and returns
		// without launching. Any other state, or no config, launches with the base extras only.
		EMTPluginConfig pluginConfig = this.getUserDevice().getPluginConfig();
		Intent intent = new Intent();
		if (pluginConfig != null && !TextUtils.isEmpty(pluginConfig.state)) {
			if (pluginConfig.state.equals("INVITE_STATE_UPGRADE")) {
				if (!TextUtils.isEmpty(pluginConfig.minVersionCode)) {
					intent.putExtra("KEY_INVITE_MIN_VERSIONCODE", pluginConfig.minVersionCode);
				}
				if (!TextUtils.isEmpty(pluginConfig.messageHtml)) {
					intent.putExtra("KEY_INVITE_MSG", pluginConfig.messageHtml);
				}
			} else if (pluginConfig.state.equals("INVITE_STATE_DISABLE")) {
				EMMasterUtil.showMessage(this, pluginConfig.messageHtml);
				return;
			}
		}
		// The base extras pass config values, this app's package name, the device token, the user
		// id, the invite reward details and the reward name and value to the target activity.
		intent.putExtra("CONFIG_USERNAME", EMMasterUtil.getKeyValue(this, "CONFIG_USERNAME"));
		intent.putExtra("CONFIG_BASE_URL", EMMasterUtil.getKeyValue(this, "CONFIG_BASE_URL"));
		intent.putExtra("KEY_PACKAGE_NAME", getPackageName());
		intent.putExtra("KEY_TOKEN", this.getUserDevice().getToken());
		intent.putExtra("KEY_USERID", this.getUserDevice().getUserDeviceId());
		intent.putExtra("KEY_INVITE_REWARD_AMOUNT", this.getUserDevice().getInviteRewardAmount());
		intent.putExtra("KEY_INVITE_REWARD_AVAILABLE", this.getUserDevice().isInviteAvailable());
		intent.putExtra("KEY_REWARD_NAME", aRewardName);
		intent.putExtra("KEY_REWARD_VALUE", aRewardValue);
		intent.setAction(actionName);
		// An empty package name leaves the intent implicit, so Android resolves it by action
		// alone.
		if (!TextUtils.isEmpty(aPackageName)) {
			intent.setPackage(aPackageName);
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ae) {
			showPluginInstall(aPackageName, getResources().getString(R.string.install_plugin_google_play, aAppName, aButtonName), getResources().getString(R.string.install_plugin));
		}
	}
	/**
	 * 
	 * @param actionName
	 * @param aRewardName
	 * @param aRewardValue
	 * @return return true if there is an app that can handle the action
	 * otherwise will return false
	 */
	public boolean showRewardPage(final String actionName, final String aRewardName, final String aRewardValue) {
		// Builds the same intent as showPlugin, plus KEY_SHOW_REWARD_DESC set to true. It reports
		// failure as false instead of offering an install, and a disable state also returns false
		// after showing its message.
		boolean canDoForMeActionName = false;
		EMTPluginConfig pluginConfig = this.getUserDevice().getPluginConfig();
		Intent intent = new Intent();
		if (pluginConfig != null && !TextUtils.isEmpty(pluginConfig.state)) {
			if (pluginConfig.state.equals("INVITE_STATE_UPGRADE")) {
				if (!TextUtils.isEmpty(pluginConfig.minVersionCode)) {
					intent.putExtra("KEY_INVITE_MIN_VERSIONCODE", pluginConfig.minVersionCode);
				}
				if (!TextUtils.isEmpty(pluginConfig.messageHtml)) {
					intent.putExtra("KEY_INVITE_MSG", pluginConfig.messageHtml);
				}
			} else if (pluginConfig.state.equals("INVITE_STATE_DISABLE")) {
				EMMasterUtil.showMessage(this, pluginConfig.messageHtml);
				return canDoForMeActionName;
			}
		}
		intent.putExtra("CONFIG_USERNAME", EMMasterUtil.getKeyValue(this, "CONFIG_USERNAME"));
		intent.putExtra("CONFIG_BASE_URL", EMMasterUtil.getKeyValue(this, "CONFIG_BASE_URL"));
		intent.putExtra("KEY_PACKAGE_NAME", getPackageName());
		intent.putExtra("KEY_TOKEN", this.getUserDevice().getToken());
		intent.putExtra("KEY_USERID", this.getUserDevice().getUserDeviceId());
		intent.putExtra("KEY_INVITE_REWARD_AMOUNT", this.getUserDevice().getInviteRewardAmount());
		intent.putExtra("KEY_INVITE_REWARD_AVAILABLE", this.getUserDevice().isInviteAvailable());
		intent.putExtra("KEY_SHOW_REWARD_DESC", true);
		intent.putExtra("KEY_REWARD_NAME", aRewardName);
		intent.putExtra("KEY_REWARD_VALUE", aRewardValue);
		intent.setAction(actionName);
		// the plugin's action is its package name (see showPlugin's callers): only it gets the token
		intent.setPackage(actionName);
		try {
			startActivity(intent);
			canDoForMeActionName = true;
		} catch (ActivityNotFoundException ae) {
			canDoForMeActionName = false;
		}
		return canDoForMeActionName;
	}

	protected void showPluginInstall(final String aPackageName, final String aMsg, final String aPositiveButtonName) {
		// No dialog is built while the activity is finishing.
		if (!isFinishing()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getResources().getString(R.string.meter_message));
			alertDialogBuilder
			.setMessage(aMsg)
			.setNegativeButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,final int which) {
					dialog.cancel();
				}
			})
			.setPositiveButton(aPositiveButtonName, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.cancel();
					// The positive button closes the dialog and opens the store page for the given
					// package.
					EMMasterUtil.showAppInGooglePlay(EMCoreActivity.this, aPackageName);
				}
			})
			.show();
		}
	}

	protected void showInstallInviteFeature(final String aMsg, final String aPositiveButtonName) {
		if (!isFinishing()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getResources().getString(R.string.meter_message));
			alertDialogBuilder
			.setMessage(aMsg)
			.setNegativeButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,final int which) {
					dialog.cancel();
				}
			})
			.setPositiveButton(aPositiveButtonName, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {

					dialog.cancel();
					// Unlike showPluginInstall, the store page opened here is for a fixed package,
					// not a parameter.
					EMMasterUtil.showAppInGooglePlay(EMCoreActivity.this, "com.embeepay.invites");
				}
			})
			.show();
		}
	}

	public void showReward(final String aReward) {
		// A null or empty reward id, or a finishing activity, shows nothing.
		if (!isFinishing() && !TextUtils.isEmpty(aReward)) {
			Bundle extras = new Bundle();
			extras.putString("REWARD_ITEM_ID", aReward);
			new EMRewardDescView(this, extras).show();
		}
	}

	@Override
	public void onHandleRegister() {
		// The current layout must hold the tos checkbox; registration proceeds only when it is
		// checked.
		CheckBox tosCheckBox = (CheckBox) findViewById(R.id.tos);
		if (!tosCheckBox.isChecked()) {
			EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_accept_tos));
		} else {
			// The processing view is shown before the request, and the register result replaces it
			// through onReceiveResult.
			this.showProcessingView(this.getString(R.string.checking_if_qualifies));
			EMRestMethods.register(this.getUserDevice());
		}
	}

	@Override
	public void onHandleDecline() {
		new EMNoThanksView(this, null, this).show();
	}

	@Override
	public void onHandleExit() {
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public void onHandleEnterEmail(final String email, final String phoneNumber) {
		// The email is stored before redeeming. The product used is the first one of the current
		// retailer, not currentRetailerProduct, so a current retailer with at least one product is
		// required; airtime mode also sends the phone number.
		this.getUserDevice().setEmail(email);
		if (this.getUserDevice().isAirtimeMode() ) {
			EMRestMethods.redeem(this.getUserDevice(), this.getCurrentRetailer().retailerProducts.get(0).retailerProductId, email, phoneNumber);
		} else {
			EMRestMethods.redeem(this.getUserDevice(), this.getCurrentRetailer().retailerProducts.get(0).retailerProductId, email);
		}
	}

	@Override
	public void onHandleTos() {
		new EMTOSView(this, null).show();

	}

	@Override
	public void onHandleRefresh() {
		EMRestMethods.sync(this.getUserDevice());
	}

	@Override
	public void onHandleRedeem() {
		// The retailer is checked before the product, and each message has an airtime-mode
		// variant.
		if (currentRetailer == null) {
			if (this.getUserDevice().isAirtimeMode()) {
				EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_choose_before_continuing_at));
			} else {
				EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_choose_before_continuing));
			}
		} else if (currentRetailerProduct == null) {
			if (this.getUserDevice().isAirtimeMode()) {
				EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_choose_the_amount_before_continuing_at));
			} else {
				EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_choose_the_amount_before_continuing));
			}
		} else {
			new EMRedeemView(this, this, null).show();
		}
	}

	@Override
	public void onRedeemFinish() {
		// This is true only when the current retailer's name equals this exact string.
		boolean plnAction = getCurrentRetailer() != null
				&& "PLN Prepaid Electricity Voucher".equals(getCurrentRetailer().retailerName);
		//check if we are having an error
		if (findViewById(R.id.email) == null) {
			EMMasterUtil.showMessage(this, this.getResources().getString(R.string.we_have_encountered_an_error));
		} else {
			String email = ((TextView) findViewById(R.id.email)).getText().toString();
			// The email is stored on the device before validation, so even an invalid entry is
			// kept.
			this.getUserDevice().setEmail(email);
			// Checks run in order: email format, then the retailer and product selection, then the
			// retailer-specific input. Only the first failing check shows a message.
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				EMMasterUtil.showMessage(this, this.getResources().getString(R.string.invalid_email));
			} else if (this.currentRetailerProduct == null || this.currentRetailer == null) {
				if (this.getUserDevice().isAirtimeMode()) {
					EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_go_back_and_choose_at));
				} else {
					EMMasterUtil.showMessage(this, this.getResources().getString(R.string.please_go_back_and_choose));
				}
			} else if (plnAction) {
				// This branch needs the pln and phone_number fields in the layout, and both must
				// pass validation before redeemPln is called; otherwise nothing is sent.
				String plnNumber = ((EditText) findViewById(R.id.pln)).getText().toString();
				String phoneNumber = ((EditText) findViewById(R.id.phone_number)).getText().toString();
				if (EMMasterUtil.isValidPlnNumber(this, plnNumber) && EMMasterUtil.isValidPhoneNumber(this, phoneNumber, null, null)) {
					EMRestMethods.redeemPln(this.getUserDevice(), this.currentRetailerProduct.retailerProductId, email, plnNumber, phoneNumber);
				}
			} else if (this.getUserDevice().getRewardModeInt() == 2) {
				String phoneNumber = ((TextView) findViewById(R.id.phone_number)).getText().toString();
				String code = this.getCurrentRetailer().callingCode;
				if (EMMasterUtil.isValidPhoneNumber(this, phoneNumber, code, this.getUserDevice().getCountryCode())) {
					EMRestMethods.redeem(this.getUserDevice(), this.currentRetailerProduct.retailerProductId, email, phoneNumber);
				}
			} else {
				// Every other case redeems with the email alone.
				EMRestMethods.redeem(this.getUserDevice(), this.currentRetailerProduct.retailerProductId, email);
			}

		}
	}

	@Override
	public void onHandleSupportRequest(final String topicCode, final String email) {
		EMRestMethods.requestCustomerSupport(this.getUserDevice(), topicCode, email);
	}

	@Override
	public void onHandleMobileInfo(final String phoneNumber) {
		// The phone number is stored on the device before registering, so the register call sends
		// it.
		this.getUserDevice().setPhoneNumber(phoneNumber);
		EMRestMethods.register(this.getUserDevice());
	}

	/**
	 * @return the currentRetailer
	 */
	@Override
	public EMTRetailer getCurrentRetailer() {
		return this.currentRetailer;
	}

	/**
	 * @return the currentRetailerProduct
	 */
	public EMTRetailerProduct getCurrentRetailerProduct() {
		return this.currentRetailerProduct;
	}

	@Override
	public EMViewStack getViewStack() {
		return this.viewStack;
	}

	@Override
	public EMLocationHandler getLocationHandler() {
		return this.mLocationHandler;
	}

	public void setCurrentRetailer(final EMTRetailer retailer) {
		this.currentRetailer = retailer;
	}

	public void setCurrentRetailerProduct(
			final EMTRetailerProduct retailerProduct) {
		this.currentRetailerProduct = retailerProduct;

	}
	/* Get the result of the web form */
	@Override
	public void handleWebResult(final String resultValue, final String id,
			final String token, final EMTForm form) {
		// Web form results go to the shared default handler in EMFormWebView.
		EMFormWebView.handleWebResultDefault(this, resultValue, id, token, form);
	}
	/* Remove the survey notification or put here to not implement on all apps */
	@Override
	public void removeSurveyNotification() {

	}

	@Override
	public void showFormCompletion() {
		// Only when the controller's position is zero or below is the stack popped once and the
		// controller dropped; at any other position nothing changes.
		if (this.formViewController != null && this.formViewController.getPosition() <= 0) {
			this.getViewStack().popToBack();    		
			this.formViewController = null;
		}
	}

	@Override
	public void setRewardTypeByCountry(final int aViewId) {
		//no need for sea
	}

	@Override
	public String getRewardTypeByCountry(final String aKey) {
		return null;
	}

	public void processUserStateDefault() {
		// A banned_user state shows a fixed message, and panel_over formats its message with the
		// state action. Both replace the screen with the banned view and stop the agent, while any
		// other state leaves the screen as it is.
		if (this.getUserDevice().getUserState().equals("banned_user")) {
			showBannedView(getString(R.string.user_banned));
		} else if (this.getUserDevice().getUserState().equals("panel_over")) {
			String actionToDo = this.getUserDevice().getUserStateAction();
			showBannedView(getString(R.string.panel_over, actionToDo));
		}
	}

	public boolean hasDisclosures() {
		// Returns true by default; subclasses may override it.
		return true;
	}
}
