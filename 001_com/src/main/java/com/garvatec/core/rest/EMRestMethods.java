/*
 * Builds name/value parameter lists for named server methods and hands each to EMRestService as an
 * ACTION_SYNC intent. The list gets a "method" entry, is flattened into one JSON string under the
 * "PARAMS" extra, and the service is started, so each call returns before any network work.
 * Variants that supply a "RECEIVER" extra take the ResultReceiver from the calling context, an
 * activity or an intent service; the NoResult variants send none. Credentials come either from the
 * device object's sync data or from values the EMMasterUtil helpers read by key, and crash reports
 * are sent once per crash zone.
 */
package com.garvatec.core.rest;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.BuildConfig;
import com.garvatec.core.R;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.activity.EMCoreActivityAbstract;
import com.garvatec.core.model.EMTForm;
import com.garvatec.core.model.EMTUserProfile;
import com.garvatec.core.receiver.EMReferrerReceiver;
import com.garvatec.core.service.EMCoreIntentServiceAbstract;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.garvatec.core.util.EMMasterUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds no fields; every member is static, so calls share no state here beyond what the helpers
 * and the device object keep.
 */
public class EMRestMethods {
	/**
	 * Does nothing unless the device is non-null and its context implements EMRestResultHandler,
	 * because the receiver that carries the result back comes from that context. The caller's list
	 * is changed in place: "method" is appended to it.
	 */
	public static void sendRequest(EMCoreUserDevice userDevice, String method, List<NameValuePair> params) {
		if (userDevice != null && userDevice.getContext() instanceof EMRestResultHandler) {
			Intent intent = new Intent(Intent.ACTION_SYNC, null, userDevice.getContext(), EMRestService.class);

			intent.putExtra("RECEIVER", ((EMRestResultHandler) userDevice.getContext()).getResultReceiver());
			intent.putExtra("METHOD", method);
			// Only "register" with a known location gets the city-name flag and coordinates as
			// extras, beside the latitude and longitude that register may already have put in
			// PARAMS.
			if (method.equals("register") && userDevice.hasLocation()) {
				intent.putExtra("QUERY_CITY_NAME", true);
				intent.putExtra("LATITUDE", userDevice.getLatitude());
				intent.putExtra("LONGITUDE", userDevice.getLongitude());
			}
			// Appended after the caller's entries, so it replaces any "method" entry the caller
			// added, because JSONObject keeps the last value put for a name.
			params.add(new BasicNameValuePair("method", method));
			try {
				JSONObject paramsJson = new JSONObject();
				for (NameValuePair param : params) {
					// With org.json, putting a null value removes the name, so params whose value
					// is null are left out of the JSON. A repeated name keeps only its last value:
					// [token=a, token=b] sends "token":"b".
					paramsJson.put(param.getName(), param.getValue());
				}
				intent.putExtra("PARAMS", paramsJson.toString());
				userDevice.getContext().startService(intent);
			} catch (Exception e) {
				EMMasterUtil.showMessage(userDevice.getContext(),
						userDevice.getContext().getResources().getString(R.string.we_have_encountered_an_error));
			}
		}
	}

	/**
	 * Same intent as sendRequest but with no "RECEIVER" extra, so the context need not implement
	 * EMRestResultHandler and no result comes back to the caller.
	 */
	public static void sendRequestNoResult(EMCoreUserDevice userDevice, String method, List<NameValuePair> params) {
		if (userDevice != null) {
			Intent intent = new Intent(Intent.ACTION_SYNC, null, userDevice.getContext(), EMRestService.class);
			intent.putExtra("METHOD", method);
			if (method.equals("register") && userDevice.hasLocation()) {
				intent.putExtra("QUERY_CITY_NAME", true);
				intent.putExtra("LATITUDE", userDevice.getLatitude());
				intent.putExtra("LONGITUDE", userDevice.getLongitude());
			}
			params.add(new BasicNameValuePair("method", method));
			try {
				JSONObject paramsJson = new JSONObject();
				for (NameValuePair param : params) {
					paramsJson.put(param.getName(), param.getValue());
				}
				intent.putExtra("PARAMS", paramsJson.toString());
				userDevice.getContext().startService(intent);
			} catch (Exception e) {
				EMMasterUtil.showMessage(userDevice.getContext(),
						userDevice.getContext().getResources().getString(R.string.we_have_encountered_an_error));
			}
		}
	}

	/**
	 * Needs only a Context, so it can run from places with no device object. It never adds
	 * location extras, even for "register", and a caught exception produces no message.
	 */
	public static void sendRequestNoResult(Context aContext, String method, List<NameValuePair> params) {
		if (aContext != null) {
			Intent intent = new Intent(Intent.ACTION_SYNC, null, aContext, EMRestService.class);
			intent.putExtra("METHOD", method);
			params.add(new BasicNameValuePair("method", method));
			try {
				JSONObject paramsJson = new JSONObject();
				for (NameValuePair param : params) {
					paramsJson.put(param.getName(), param.getValue());
				}
				intent.putExtra("PARAMS", paramsJson.toString());
				aContext.startService(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The device and its sync data are dereferenced before sendRequest's null check, so both must
	 * be non-null here.
	 */
	public static void requestCustomerSupport(EMCoreUserDevice userDevice, String topicCode, String email) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		params.add(new BasicNameValuePair("topic_code", topicCode));
		params.add(new BasicNameValuePair("email", email));
		sendRequest(userDevice, "request_customer_support", params);
	}

	/**
	 * Gathers device identifiers, locale data, location, operator and profile into one list and
	 * sends it with a receiver, so the registration reply reaches the calling context.
	 */
	public static void register(EMCoreUserDevice userDevice) {
		if (EMCoreConstant.DEBUG)
			Log.v(userDevice.getClass().getSimpleName(), "register");
		List<NameValuePair> params = new LinkedList<NameValuePair>();

		params.add(new BasicNameValuePair("phone_number", userDevice.getPhoneNumber()));
		params.add(new BasicNameValuePair("imei", userDevice.getImei()));
		params.add(new BasicNameValuePair("make", userDevice.getMake()));
		params.add(new BasicNameValuePair("model", userDevice.getModel()));
		params.add(new BasicNameValuePair("is_tablet",
				Boolean.toString(EMMasterUtil.isDeviceATablet(userDevice.getContext()))));
		params.add(new BasicNameValuePair("fingerprint", userDevice.getFingerprint()));
		params.add(new BasicNameValuePair("subscriber_id", userDevice.getSubscriberId()));
		params.add(new BasicNameValuePair("common_operator_name", userDevice.getCommonOperatorName()));
		params.add(new BasicNameValuePair("mac_address", userDevice.getMacAddress()));
		params.add(new BasicNameValuePair("android_id", userDevice.getAndroidId()));
		params.add(new BasicNameValuePair("xd", userDevice.getAdvertisingId()));
		params.add(new BasicNameValuePair("referrer", EMReferrerReceiver.getReferrer(userDevice.getContext())));
		params.add(new BasicNameValuePair("GoogleRegistrationId", userDevice.getGoogleRegistrationId()));

		params.add(new BasicNameValuePair("is_rooted", Boolean.toString(EMMasterUtil.isDeviceRooted())));
		params.add(new BasicNameValuePair("timezone", TimeZone.getDefault().getID()));

		// Must run before the reads below; the latitude, longitude, city, zip and country values
		// are taken from the device after this call.
		userDevice.setLocation();
		// A null or exactly zero coordinate is left out, so the server gets latitude and longitude
		// only when the device has a non-zero value for each.
		if (userDevice.getLatitude() != null && userDevice.getLatitude() != 0)
			params.add(new BasicNameValuePair("latitude", Double.toString(userDevice.getLatitude())));
		if (userDevice.getLongitude() != null && userDevice.getLongitude() != 0)
			params.add(new BasicNameValuePair("longitude", Double.toString(userDevice.getLongitude())));
		if (!TextUtils.isEmpty(userDevice.getCityName()))
			params.add(new BasicNameValuePair("city_name", userDevice.getCityName()));
		if (!TextUtils.isEmpty(userDevice.getZipCode()))
			params.add(new BasicNameValuePair("zip_code", userDevice.getZipCode()));
		if (!TextUtils.isEmpty(userDevice.getCountryCode()))
			params.add(new BasicNameValuePair("country_code", userDevice.getCountryCode()));
		params.add(new BasicNameValuePair("reward_mode", userDevice.getRewardModeStr()));

		boolean selectedOperatorAdded = false;
		if (!TextUtils.isEmpty(userDevice.getSelectedOperatorName())) {
			try {
				// The name is URL-encoded in UTF-8 before it goes into the JSON, so "My Net" is
				// sent as "My+Net".
				String encodedSelectedOperator = URLEncoder.encode(userDevice.getSelectedOperatorName(), "UTF-8");
				params.add(new BasicNameValuePair("selected_operator_name", encodedSelectedOperator));
				// Set only once the encoded name is in the list; if the encoding throws, the flag
				// stays false and the error string is shown, but registration still goes on.
				selectedOperatorAdded = true;
			} catch (UnsupportedEncodingException e) {
				EMMasterUtil.showMessage(userDevice.getContext(),
						userDevice.getContext().getResources().getString(R.string.we_have_encountered_an_error));
			}

		}

		String packageName = userDevice.getInstallerPackageName();
		if (!TextUtils.isEmpty(packageName))
			params.add(new BasicNameValuePair("package_name", packageName));

		params.add(new BasicNameValuePair("register_information", userDevice.getDeviceRegisterInformation()));

		// Receives the flag that tells whether selected_operator_name is already in the list, and
		// adds the profile's params to the same list before it is sent.
		EMTUserProfile.setParams(params, userDevice.getUserProfile(), selectedOperatorAdded);

		sendRequest(userDevice, "register", params);
	}

	/**
	 * Identifies the device by IMEI alone, so it can be called before registration has filled the
	 * sync data.
	 */
	public static void logPreReg(EMCoreUserDevice userDevice, String aMsg) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("imei", userDevice.getImei()));
		params.add(new BasicNameValuePair("message", aMsg));
		sendRequest(userDevice, "log_prereg_message", params);
	}

	public static void logAgentRunning(EMCoreUserDevice userDevice) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		sendRequest(userDevice, "log_agent_running", params);
	}

	public static void logAgentStopped(EMCoreUserDevice userDevice) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		sendRequest(userDevice, "log_agent_stopped", params);
	}

	public static void logSurveyAction(EMCoreUserDevice userDevice, String questionnaireId, String action) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		params.add(new BasicNameValuePair("questionnaire_id", questionnaireId));
		params.add(new BasicNameValuePair("action", action));
		sendRequest(userDevice, "log_survey_action", params);
	}

	/**
	 * Takes credentials as arguments and goes through the no-result Context path; logCrashMessage
	 * uses it to send stack traces.
	 */
	public static void logClientMessage(Context aContext, String aToken, String aUserDeviceId, String aMsg) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", aUserDeviceId));
		params.add(new BasicNameValuePair("token", aToken));
		params.add(new BasicNameValuePair("message", aMsg));
		sendRequestNoResult(aContext, "log_client_message", params);
	}

	public static void getForm(EMCoreUserDevice userDevice, String rewardId) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		params.add(new BasicNameValuePair("reward_id", rewardId));
		sendRequest(userDevice, "get_form", params);
	}

	/**
	 * The whole list comes from the device's own helper, which gets the reward id together with
	 * the profile and address fields; this method only adds the method name through sendRequest.
	 */
	public static void getForm(EMCoreUserDevice userDevice, String rewardId, String facebookUserId, String firstName,
			String lastName, String gender, String email, String birthday, double fbLatitude, double fbLongitude,
			String fbStreet, String fbCity, String fbState, String fbZipCode, String fbCountry, String otherDtlsString) {
		List<NameValuePair> params = userDevice.getFacebookParams(rewardId, facebookUserId, firstName, lastName,
				gender, email, birthday, fbLatitude, fbLongitude, fbStreet, fbCity, fbState, fbZipCode, fbCountry,
				otherDtlsString);
		sendRequest(userDevice, "get_form", params);
	}

	public static void saveFacebookData(EMCoreUserDevice userDevice, Context context, String facebookUserId,
			String firstName, String lastName, String gender, String email, String birthday, Double fbLatitude,
			Double fbLongitude, String fbStreet, String fbCity, String fbState, String fbZipCode, String fbCountry,
			String otherDtlsString) {

		// Same helper as getForm, but with null for the reward id; the other arguments are passed
		// through unchanged.
		List<NameValuePair> params = userDevice.getFacebookParams(null, facebookUserId, firstName, lastName, gender,
				email, birthday, fbLatitude, fbLongitude, fbStreet, fbCity, fbState, fbZipCode, fbCountry,
				otherDtlsString);
		sendRequest(userDevice, "process_facebook_data", params);
	}

	/**
	 * Appends credentials to the caller's list, so they replace any user_device_id or token the
	 * caller already put in. This overload sends with a receiver.
	 */
	public static void logCrashReport(EMCoreUserDevice userDevice, Context context, List<NameValuePair> params) {
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		sendRequest(userDevice, "log_crash", params);
	}

	/**
	 * Same as the overload above, but sent with no result receiver.
	 */
	public static void logCrashReport(EMCoreUserDevice userDevice, List<NameValuePair> params) {
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		sendRequestNoResult(userDevice, "log_crash", params);
	}

	public static void submit(EMCoreUserDevice userDevice, EMTForm form) {
		Gson gson = new Gson();
		// The form is serialised to one JSON string and then put into PARAMS as a string value, so
		// it is escaped a second time: {"a":1} travels as "form_json":"{\"a\":1}".
		String formJson = gson.toJson(form);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		params.add(new BasicNameValuePair("form_json", formJson));

		sendRequest(userDevice, "submit", params);
	}

	/**
	 * Uses only stored values, so it can run without a device object or a result handler; the
	 * reply is not delivered to the caller.
	 */
	public static void uploadBinaryData(Context aContext, byte[] binaryData) {
		String userDeviceId = EMMasterUtil.getStringValueByAppId(aContext, "USER_DEVICE_ID");
		String token = EMMasterUtil.getStringValueByAppId(aContext, "TOKEN");
		// Fall back to the default preferences when the app-id scoped values are missing
		if (TextUtils.isEmpty(userDeviceId)) {
			userDeviceId = EMMasterUtil.getStringValue(aContext, "USER_DEVICE_ID");
		}
		if (TextUtils.isEmpty(token)) {
			token = EMMasterUtil.getStringValue(aContext, "TOKEN");
		}
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDeviceId));
		params.add(new BasicNameValuePair("token", token));
		// The empty-string prefix turns the OS release string, for example "13", into the value;
		// it is not the numeric API level.
		params.add(new BasicNameValuePair("sdk_version", "" + Build.VERSION.RELEASE));
		// NO_WRAP keeps the Base64 text on one line; 3 input bytes become 4 characters with no
		// trailing newline.
		params.add(new BasicNameValuePair("base_64_data", Base64.encodeToString(binaryData, Base64.NO_WRAP)));

		sendRequestNoResult(aContext, "upload_data", params);
	}

	public static void uploadBinaryData(EMCoreUserDevice userDevice, byte[] binaryData) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		params.add(new BasicNameValuePair("sdk_version", "" + Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("base_64_data", Base64.encodeToString(binaryData, Base64.NO_WRAP)));

		sendRequest(userDevice, "upload_data", params);
	}

	/**
	 * Passes null as the redemption phone number, so redeem leaves out the phone_number parameter.
	 */
	public static void redeem(EMCoreUserDevice userDevice, String retailerProductId, String email) {
		redeem(userDevice, retailerProductId, email, null);
	}

	public static void redeemPln(EMCoreUserDevice userDevice, String retailerProductId, String email,
			String plnNumber, String phoneNumber) {
		// Joins the two values with an underscore and sends them as phone_number: "123" and "456"
		// give "123_456".
		redeem(userDevice, retailerProductId, email, plnNumber + "_" + phoneNumber);
	}

	public static void redeem(EMCoreUserDevice userDevice, String retailerProductId, String email,
			String redemptionPhoneNumber) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
		params.add(new BasicNameValuePair("retailer_product_id", retailerProductId));
		params.add(new BasicNameValuePair("email", email));
		if (redemptionPhoneNumber != null)
			params.add(new BasicNameValuePair("phone_number", redemptionPhoneNumber));

		sendRequest(userDevice, "redeem", params);
	}

	/**
	 * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main thread,
	 * so the lookup and the request run on a new thread. Any exception there is caught inside the
	 * thread.
	 */
	public static void setAdvertisingId(final EMCoreUserDevice userDevice) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					AdvertisingIdClient.Info adInfo;
					try {
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(userDevice.getContext());
						if (adInfo != null) {
							String advertistingId = adInfo.getId();
							List<NameValuePair> params = new LinkedList<NameValuePair>();
							params.add(new BasicNameValuePair("user_device_id",
									userDevice.getSyncData().userDeviceId));
							params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));
							params.add(new BasicNameValuePair("advertising_id", advertistingId));
							// The id is stored on the device object before the request is sent, so
							// it is there for later calls even before the server replies.
							userDevice.setAdvertistingId(advertistingId);
							sendRequest(userDevice, "set_advertising_id", params);
						}
					} catch (Exception e1) {
					}

				}

			}).start();

		} catch (Exception e) {

		}
	}

	/**
	 * With an empty message, sync_log is just the underscore and OS release, for example "_13".
	 */
	public static void sync(EMCoreUserDevice userDevice) {
		sync(userDevice, "");
	}

	public static void sync(EMCoreUserDevice userDevice, String syncMsg) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDevice.getSyncData().userDeviceId));
		params.add(new BasicNameValuePair("token", userDevice.getSyncData().token));

		// The locale is sent only when a value is stored under KEY_CONFIG_LOCALE; otherwise the
		// parameter is left out.
		String locale = EMMasterUtil.getStringValue(userDevice.getContext(), "KEY_CONFIG_LOCALE");
		if (!TextUtils.isEmpty(locale))
			params.add(new BasicNameValuePair("locale", locale));
		params.add(new BasicNameValuePair("sync_log", syncMsg + "_" + Build.VERSION.RELEASE));
		// Reports whether the device says its meter service is running, as "true" or "false".
		params.add(new BasicNameValuePair("is_meter_running", Boolean.toString(userDevice.isMeterServiceRunning())));
		sendRequest(userDevice, "sync", params);
	}

	/**
	 * Reads the device id by key, not from sync data. The call resolves to the activity overload
	 * of sendRequest, which passes the token as an extra instead of a param.
	 */
	public static void uploadBinaryData(EMCoreActivity aActivity, byte[] binaryData) {
		String userDeviceId = EMMasterUtil.getKeyValue(aActivity, "USER_DEVICE_ID");
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDeviceId));
		params.add(new BasicNameValuePair("base_64_data", Base64.encodeToString(binaryData, Base64.NO_WRAP)));

		sendRequest("upload_data", aActivity, params);
	}

	/**
	 * Same as the activity variant, but it resolves to the intent-service overload, which appends
	 * the token to the params.
	 */
	public static void uploadBinaryData(EMCoreIntentServiceAbstract aService, byte[] binaryData) {
		String userDeviceId = EMMasterUtil.getKeyValue(aService, "USER_DEVICE_ID");
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("user_device_id", userDeviceId));
		params.add(new BasicNameValuePair("base_64_data", Base64.encodeToString(binaryData, Base64.NO_WRAP)));

		sendRequest("upload_data", aService, params);
	}

	/**
	 * Credentials are read by key from the activity; the request goes through the activity
	 * overload, so its reply comes to that activity's receiver.
	 */
	public static void logClientMessage(EMCoreActivityAbstract activity, String aMsg) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("message", aMsg));
		params.add(new BasicNameValuePair("user_device_id", EMMasterUtil.getKeyValue(activity, "USER_DEVICE_ID")));
		params.add(new BasicNameValuePair("token", EMMasterUtil.getKeyValue(activity, "TOKEN")));
		sendRequest("log_client_message", activity, params);
	}

	/**
	 * Takes the id and token from the device's getUserDeviceId and getToken, not from getSyncData,
	 * and sends with no result receiver.
	 */
	public static void logClientMessage(EMCoreUserDevice userDevice, String aMsg) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("message", aMsg));
		params.add(new BasicNameValuePair("user_device_id", userDevice.getUserDeviceId()));
		params.add(new BasicNameValuePair("token", userDevice.getToken()));
		sendRequestNoResult(userDevice, "log_client_message", params);
	}

	/**
	 * The activity must be non-null; unlike the device variants there is no guard. The base URL,
	 * username and token read by key travel as intent extras next to PARAMS.
	 */
	public static void sendRequest(String method, EMCoreActivityAbstract aContext, List<NameValuePair> params) {

		Intent intent = new Intent(Intent.ACTION_SYNC, null, aContext, EMRestService.class);
		intent.putExtra("RECEIVER", aContext.getResultReceiver());
		String token = EMMasterUtil.getKeyValue(aContext, "TOKEN");
		String base_url = EMMasterUtil.getKeyValue(aContext, "CONFIG_BASE_URL");
		String username = EMMasterUtil.getKeyValue(aContext, "CONFIG_USERNAME");
		intent.putExtra("CONFIG_USERNAME", username);
		intent.putExtra("CONFIG_BASE_URL", base_url);
		intent.putExtra("TOKEN", token);
		intent.putExtra("METHOD", method);
		params.add(new BasicNameValuePair("method", method));
		try {
			JSONObject paramsJson = new JSONObject();
			for (NameValuePair param : params) {
				paramsJson.put(param.getName(), param.getValue());
			}
			intent.putExtra("PARAMS", paramsJson.toString());
			aContext.startService(intent);
		} catch (Exception e) {
			EMMasterUtil.showMessage(aContext,
					aContext.getResources().getString(R.string.we_have_encountered_an_error));
		}
	}

	/**
	 * Differs from the activity overload in one way: the token is appended to the params after the
	 * caller's entries and is not sent as a "TOKEN" extra. Since the last put wins, it replaces
	 * any token the caller supplied.
	 */
	public static void sendRequest(String method, EMCoreIntentServiceAbstract aContext, List<NameValuePair> params) {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, aContext, EMRestService.class);
		intent.putExtra("RECEIVER", aContext.getResultReceiver());
		String token = EMMasterUtil.getKeyValue(aContext, "TOKEN");
		String base_url = EMMasterUtil.getKeyValue(aContext, "CONFIG_BASE_URL");
		String username = EMMasterUtil.getKeyValue(aContext, "CONFIG_USERNAME");
		intent.putExtra("CONFIG_USERNAME", username);
		intent.putExtra("CONFIG_BASE_URL", base_url);
		intent.putExtra("METHOD", method);
		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("token", token));
		try {
			JSONObject paramsJson = new JSONObject();
			for (NameValuePair param : params) {
				paramsJson.put(param.getName(), param.getValue());
			}
			intent.putExtra("PARAMS", paramsJson.toString());
			aContext.startService(intent);
		} catch (Exception e) {
			EMMasterUtil.showMessage(aContext,
					aContext.getResources().getString(R.string.we_have_encountered_an_error));
		}
	}

	/**
	 * Each value falls back on its own, so the device id may come from the app-id store and the
	 * token from the default store, or the other way round.
	 */
	public static void logCrashMessageByAppIdSharedPrefs(Context aContext, String aCrashZone, Exception e) {
		String userDeviceId = EMMasterUtil.getStringValueByAppId(aContext, "USER_DEVICE_ID");
		String token = EMMasterUtil.getStringValueByAppId(aContext, "TOKEN");
		if (TextUtils.isEmpty(userDeviceId)) {
			userDeviceId = EMMasterUtil.getStringValue(aContext, "USER_DEVICE_ID");
		}
		if (TextUtils.isEmpty(token)) {
			token = EMMasterUtil.getStringValue(aContext, "TOKEN");
		}
		logCrashMessage(aContext, token, userDeviceId, aCrashZone, e);
	}

	/**
	 * Nothing is sent when the device id is empty, and in that case the zone is not marked, so a
	 * later call that has an id can still report it.
	 */
	public static void logCrashMessage(Context aContext, String aToken, String aUserDeviceId, String aCrashZone,
			Exception e) {
		// Each crash zone is reported only once; the zone is then marked with the app version
		if (!TextUtils.isEmpty(aUserDeviceId) && EMMasterUtil.isValidCrash(aCrashZone)
				&& !EMMasterUtil.isMessageSentByAppId(aContext, aCrashZone)) {
			// The stack trace is printed into an in-memory writer, so the whole trace is sent as
			// the message text.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logClientMessage(aContext, aToken, aUserDeviceId, sw.toString());
			// Marked only after the message has been handed to sendRequestNoResult. The stored
			// value is the library's version name, so the zone stays suppressed until that key is
			// cleared.
			EMMasterUtil.setStringValueByAppId(aContext, aCrashZone, BuildConfig.VERSION_NAME);
		}
	}
}
