package com.garvatec.core.user_device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.model.EMTInviteConfig;
import com.garvatec.core.model.EMTPluginConfig;
import com.garvatec.core.model.EMTPopupSurvey;
import com.garvatec.core.model.EMTRegion;
import com.garvatec.core.model.EMTRetailer;
import com.garvatec.core.model.EMTSyncData;
import com.garvatec.core.model.EMTTransaction;
import com.garvatec.core.model.EMTUserProfile;
import com.garvatec.core.util.EMMasterUtil;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This device: the state the server synced (EMTSyncData), what the user entered, and the
 * platform's identifiers. load() restores the state from the app's preferences (APP_DATA), store()
 * writes it back; init() reads the identifiers. While EMCoreConstant.DEBUG is set, the values of
 * the debug profile (EMConfigSettings) replace the country, operator, location, phone number, IMEI,
 * installer package and subscriber id.
 */
public abstract class EMCoreUserDeviceAbstract {

    protected Context context;

    private EMTSyncData syncData = new EMTSyncData();
    private String phoneNumber;
    private String selectedOperatorName;
    private EMTUserProfile userProfile;
    private String advertisingId;

    private String imei;
    private String subscriberId;
    private String commonOperatorName;
    private String countryCode = "";
    private String macAddress;
    private String androidId;
    private String installerPackageName;
    private Double latitude;
    private Double longitude;
    private String cityName;
    private String zipCode;

    protected EMCoreUserDeviceAbstract() {
    }

    protected abstract void init();

    protected abstract void load();

    public abstract void processSyncData(EMTSyncData aSyncData);

    public abstract void store();

    public Context getContext() {
        return context;
    }

    /**
     * Reads the platform's identifiers. Telephony values the app may not read (no permission) stay
     * null; the country falls back from the SIM to the network to the locale, and is "" at worst.
     */
    protected void initDefault() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (tm != null) {
            commonOperatorName = tm.getNetworkOperatorName();
            country = TextUtils.isEmpty(tm.getSimCountryIso()) ? tm.getNetworkCountryIso() : tm.getSimCountryIso();
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                logDebug(e);
            }
            try {
                subscriberId = tm.getSubscriberId();
            } catch (SecurityException e) {
                logDebug(e);
            }
            try {
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = tm.getLine1Number();
                }
            } catch (SecurityException e) {
                logDebug(e);
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        countryCode = country == null ? "" : country.toUpperCase(Locale.US);

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            macAddress = wifi.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            logDebug(e);
        }
        installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    protected void loadDefault() {
        Gson gson = new Gson();
        EMTSyncData stored = gson.fromJson(EMMasterUtil.getStringValue(context, "SYNC_DATA"), EMTSyncData.class);
        syncData = stored == null ? new EMTSyncData() : stored;
        phoneNumber = EMMasterUtil.getStringValue(context, "PHONE_NUMBER");
        selectedOperatorName = EMMasterUtil.getStringValue(context, "SELECTED_OPERATOR_NAME");
        userProfile = gson.fromJson(EMMasterUtil.getStringValue(context, "USER_PROFILE"), EMTUserProfile.class);
        advertisingId = EMMasterUtil.getStringValue(context, "ADVERTISING_ID");
    }

    /**
     * The reply replaces the synced state by the EMTSyncData copy rules; a reply without an email
     * keeps the one known. The result is stored at once.
     */
    protected void processSyncDataDefault(EMTSyncData aSyncData) {
        EMTSyncData merged = new EMTSyncData(aSyncData);
        if (merged.email == null) {
            merged.email = syncData.email;
        }
        syncData = merged;
        storeDefault();
    }

    /**
     * USER_DEVICE_ID and TOKEN go to both preference files, since readers look in either.
     */
    protected void storeDefault() {
        Gson gson = new Gson();
        EMMasterUtil.setStringValue(context, "SYNC_DATA", gson.toJson(syncData));
        EMMasterUtil.setStringValue(context, "USER_DEVICE_ID", getUserDeviceId());
        EMMasterUtil.setStringValue(context, "TOKEN", getToken());
        EMMasterUtil.setStringValueByAppId(context, "USER_DEVICE_ID", getUserDeviceId());
        EMMasterUtil.setStringValueByAppId(context, "TOKEN", getToken());
        EMMasterUtil.setStringValue(context, "PHONE_NUMBER", phoneNumber);
        EMMasterUtil.setStringValue(context, "SELECTED_OPERATOR_NAME", selectedOperatorName);
        EMMasterUtil.setStringValue(context, "USER_PROFILE", userProfile == null ? null : gson.toJson(userProfile));
    }

    /**
     * No required survey is pending among the action items.
     */
    public boolean isRequireSurveyCompleted() {
        for (EMTActionItem item : getActionItems()) {
            if (item != null && "true".equals(item.isRequired)) {
                return false;
            }
        }
        return true;
    }

    public String getRequiredSurveyId() {
        return getSyncData().getRequiredSurveyId();
    }

    /**
     * Example: "com.example.app:10:v85" (package, Android release, version code).
     */
    public String getDeviceRegisterInformation() {
        return context.getPackageName() + ":" + Build.VERSION.RELEASE + ":v" + EMMasterUtil.getAppVersionCode(context);
    }

    public EMTSyncData getSyncData() {
        return syncData;
    }

    public List<EMTActionItem> getActionItems() {
        return getSyncData().getActionItems();
    }

    public List<EMTTransaction> getHistory() {
        return getSyncData().getHistory();
    }

    public List<EMTRetailer> getCatalog() {
        return getSyncData().getCatalog();
    }

    public EMTInviteConfig getInviteConfig() {
        return getSyncData().getInviteConfig();
    }

    public EMTPluginConfig getPluginConfig() {
        return getSyncData().getPluginConfig();
    }

    /**
     * Empty until the device is registered.
     */
    public String getUserDeviceId() {
        return getSyncData().userDeviceId;
    }

    public String getToken() {
        return getSyncData().token;
    }

    public String getEmail() {
        return getSyncData().email;
    }

    public void setEmail(String aEmail) {
        getSyncData().email = aEmail;
    }

    public String getPhoneNumber() {
        return getDebugValue("PHONE_NUMBER_DEBUG", phoneNumber);
    }

    public void setPhoneNumber(String aPhoneNumber) {
        phoneNumber = aPhoneNumber;
    }

    public String getBalanceInCurrency() {
        return getSyncData().balanceInCurrency;
    }

    public String getCurrencyPerDay() {
        return getSyncData().currencyPerDay;
    }

    /**
     * The points the point booster earns, synced as bonusScore.
     */
    public String getCurrencyPerPointBooster() {
        return getSyncData().bonusScore;
    }

    /**
     * ISO country in upper case, never null.
     */
    public String getCountryCode() {
        return getDebugValue("COUNTRY_CODE_DEBUG", countryCode);
    }

    /**
     * 0 gift card, 1 airtime, 2 airtime in several countries, 3 no reward. The app stores its
     * flavor's mode under REWARD_MODE; -1 (the default) gets the default screens.
     */
    public int getRewardModeInt() {
        return EMMasterUtil.getIntValue(context, "REWARD_MODE");
    }

    public String getRewardModeStr() {
        return Integer.toString(getRewardModeInt());
    }

    public boolean isAirtimeMode() {
        int rewardMode = getRewardModeInt();
        return rewardMode == 1 || rewardMode == 2;
    }

    public String getShowRewardId() {
        EMTPopupSurvey showRewardData = getSyncData().getShowRewardData();
        return showRewardData == null ? null : showRewardData.rewardId;
    }

    public String getShowRewardType() {
        EMTPopupSurvey showRewardData = getSyncData().getShowRewardData();
        return showRewardData == null ? null : showRewardData.rewardType;
    }

    public String getShowRewardMsg() {
        EMTPopupSurvey showRewardData = getSyncData().getShowRewardData();
        return showRewardData == null ? null : showRewardData.messageHtml;
    }

    public String getShowRewardMsgKey() {
        EMTPopupSurvey showRewardData = getSyncData().getShowRewardData();
        return showRewardData == null ? null : showRewardData.messageKey;
    }

    public void setShowRewardData(EMTPopupSurvey aShowRewardData) {
        getSyncData().setShowRewardData(aShowRewardData);
    }

    public EMTActionItem getRewardBasedOnId(String aRewardId) {
        return getSyncData().getActionItemBasedOnId(aRewardId);
    }

    /**
     * The amount of the invite reward among the action items, or null when there is none.
     */
    public String getInviteRewardAmount() {
        for (EMTActionItem item : getActionItems()) {
            if (item != null && item.shortText != null && item.type != null && item.isInvite()) {
                return item.amountInCurrency;
            }
        }
        return null;
    }

    /**
     * Invites are on when the synced invite config has a state other than INVITE_STATE_DISABLE.
     */
    public boolean isInviteAvailable() {
        String state = getInviteConfig().state;
        return !TextUtils.isEmpty(state) && !state.equals("INVITE_STATE_DISABLE");
    }

    /**
     * The region of the device's country, with its telephone calling code from the platform's
     * phone number data; null when the country or its code is unknown.
     */
    public EMTRegion getRegion() {
        try {
            Class<?> phoneNumberUtil = Class.forName("com.android.i18n.phonenumbers.PhoneNumberUtil");
            Object instance = phoneNumberUtil.getMethod("getInstance").invoke(null);
            int code = (Integer) phoneNumberUtil.getMethod("getCountryCodeForRegion", String.class)
                    .invoke(instance, getCountryCode());
            if (code > 0) {
                EMTRegion region = new EMTRegion();
                region.callingCode = Integer.toString(code);
                return region;
            }
        } catch (Exception e) {
            logDebug(e);
        }
        return null;
    }

    public void setUserProfile(EMTUserProfile aUserProfile) {
        userProfile = aUserProfile;
    }

    public EMTUserProfile getUserProfile() {
        return userProfile;
    }

    public void setSelectedOperatorName(String aSelectedOperatorName) {
        selectedOperatorName = aSelectedOperatorName;
    }

    public String getSelectedOperatorName() {
        return selectedOperatorName;
    }

    public void setFacebookUserId(String aFacebookUserId) {
        getSyncData().facebookUserId = aFacebookUserId;
    }

    /**
     * The type's name in the app's language when it has one (resource "<name>_short_text", as for
     * rewards), else the server's name.
     */
    public String getTransTypeString(EMTTransaction aTrans) {
        String key = aTrans.transTypeName + "_short_text";
        String name = EMMasterUtil.getGermanString(context, key);
        if (name == null) {
            name = EMMasterUtil.getBurmeseString(context, key);
        }
        if (name == null) {
            name = EMMasterUtil.getJapaneseString(context, key);
        }
        return name == null ? aTrans.transTypeName : name;
    }

    /**
     * The server's details text, "" when it sent none.
     */
    public String getTransDetailsDisplay(EMTTransaction aTrans) {
        return aTrans.detailsDisplay == null ? "" : aTrans.detailsDisplay;
    }

    public String getImei() {
        return getDebugValue("IMEI_DEBUG", imei);
    }

    public String getMake() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public String getSubscriberId() {
        return getDebugValue("KEY_CONFIG_SUB_ID", subscriberId);
    }

    public String getCommonOperatorName() {
        return getDebugValue("COMMON_OPERATOR_DEBUG", commonOperatorName);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * The advertising id last received (setAdvertistingId), "" before the first one.
     */
    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * The push registration id, kept under GOOGLE_REGISTRATION_ID; "" when the app has none.
     */
    public String getGoogleRegistrationId() {
        return EMMasterUtil.getStringValue(context, "GOOGLE_REGISTRATION_ID");
    }

    public String getCityName() {
        return getDebugValue("KEY_CONFIG_CITY_DEBUG", cityName);
    }

    public String getZipCode() {
        return getDebugValue("KEY_CONFIG_ZIPCODE_DEBUG", zipCode);
    }

    public String getInstallerPackageName() {
        return getDebugValue("KEY_CONFIG_PACKAGENAME", installerPackageName);
    }

    /**
     * Null while unknown.
     */
    public Double getLatitude() {
        String debugLatitude = getDebugValue("KEY_CONFIG_LATITUDE_DEBUG", null);
        return TextUtils.isEmpty(debugLatitude) ? latitude : Double.valueOf(debugLatitude);
    }

    public Double getLongitude() {
        String debugLongitude = getDebugValue("KEY_CONFIG_LONGITUDE_DEBUG", null);
        return TextUtils.isEmpty(debugLongitude) ? longitude : Double.valueOf(debugLongitude);
    }

    public boolean hasLocation() {
        return getLatitude() != null && getLongitude() != null;
    }

    /**
     * Takes the current location (EMMasterUtil.lookupLocation) and its city and postal code from
     * the platform's Geocoder. Keeps the previous values when there is no fix or no permission.
     */
    public void setLocation() {
        try {
            Location location = EMMasterUtil.lookupLocation(context);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (Geocoder.isPresent()) {
                    List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        cityName = addresses.get(0).getLocality();
                        zipCode = addresses.get(0).getPostalCode();
                    }
                }
            }
        } catch (Exception e) {
            // SecurityException without location permission, IOException when the geocoder can't
            // be reached.
            logDebug(e);
        }
    }

    /**
     * The parameters of get_form and process_facebook_data with the data of a social login.
     */
    public List<NameValuePair> getFacebookParams(String aRewardId, String aFacebookUserId, String aFirstName,
            String aLastName, String aGender, String aEmail, String aBirthday, Double aLatitude, Double aLongitude,
            String aStreet, String aCity, String aState, String aZipCode, String aCountry, String aOther) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("user_device_id", getUserDeviceId()));
        params.add(new BasicNameValuePair("token", getToken()));
        params.add(new BasicNameValuePair("reward_id", aRewardId));
        params.add(new BasicNameValuePair("facebook_user_id", aFacebookUserId));
        params.add(new BasicNameValuePair("first_name", aFirstName));
        params.add(new BasicNameValuePair("last_name", aLastName));
        params.add(new BasicNameValuePair("gender", aGender));
        params.add(new BasicNameValuePair("email", aEmail));
        params.add(new BasicNameValuePair("birthday", aBirthday));
        params.add(new BasicNameValuePair("latitude", aLatitude == null ? null : aLatitude.toString()));
        params.add(new BasicNameValuePair("longitude", aLongitude == null ? null : aLongitude.toString()));
        params.add(new BasicNameValuePair("street", aStreet));
        params.add(new BasicNameValuePair("city", aCity));
        params.add(new BasicNameValuePair("state", aState));
        params.add(new BasicNameValuePair("zip_code", aZipCode));
        params.add(new BasicNameValuePair("country", aCountry));
        params.add(new BasicNameValuePair("other_details", aOther));
        return params;
    }

    public void setAdvertistingId(String aAdvertisingId) {
        advertisingId = aAdvertisingId;
        EMMasterUtil.setStringValue(context, "ADVERTISING_ID", aAdvertisingId);
    }

    /**
     * The core's meter (agent) is on.
     */
    public boolean isMeterServiceRunning() {
        return EMMasterUtil.getAgentEnabled(context);
    }

    /**
     * The server asks for an upload of the meter data.
     */
    public boolean isTriggerUploadStatusTrue() {
        return "true".equalsIgnoreCase(getSyncData().triggerUpload);
    }

    /**
     * The stored debug value of aKey while EMCoreConstant.DEBUG is set and one is stored, else
     * aValue.
     */
    private String getDebugValue(String aKey, String aValue) {
        if (EMCoreConstant.DEBUG) {
            String debugValue = EMMasterUtil.getStringValue(context, aKey);
            if (!TextUtils.isEmpty(debugValue)) {
                return debugValue;
            }
        }
        return aValue;
    }

    private static void logDebug(Exception e) {
        if (EMCoreConstant.DEBUG) {
            e.printStackTrace();
        }
    }
}
