/*
 * Static helpers that pick country-specific string resources from a country code, each falling
 * back to a generic resource for any other code. The code is compared with equals() on the
 * argument, so it must not be null.
 */
package com.miraria.vert;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;

public class EMVertoMasterUtils extends EMMasterUtil {

    /**
     * Three countries have their own carrier lists: "JP", "GB" and "US"; any other code, e.g.
     * "FR", gets carrier_options.
     */
    public static String[] getCarrierOptionsByCountry(EMCoreActivity aActivity, String aCountry) {
        if (aCountry.equals("JP")) {
            return aActivity.getResources().getStringArray(R.array.carrier_options_jp);
        } else if (aCountry.equals("GB")) {
            return aActivity.getResources().getStringArray(R.array.carrier_options_uk);
        } else if (aCountry.equals("US")) {
            return aActivity.getResources().getStringArray(R.array.carrier_options_us);
        }

        return aActivity.getResources().getStringArray(R.array.carrier_options);
    }

    /**
     * Unlike the carrier list, "US" has no entry here and gets the generic carrier_other.
     */
    public static String getDefaultCarrierByCountry(EMCoreActivity aActivity, String aCountry) {
        if (aCountry.equals("JP")) {
            return aActivity.getString(R.string.carrier_other_jp);
        } else if (aCountry.equals("GB")) {
            return aActivity.getString(R.string.carrier_other_uk);
        }

        return aActivity.getString(R.string.carrier_other);
    }

    /**
     * Only "JP" has a separate device list; every other code gets devices_options.
     */
    public static String[] getDeviceOptionsByCountry(EMCoreActivity aActivity, String aCountry) {
        if (aCountry.equals("JP")) {
            return aActivity.getResources().getStringArray(R.array.devices_options_jp);
        }

        return aActivity.getResources().getStringArray(R.array.devices_options);
    }

    /**
     * Only "JP" has its own smartphone list.
     */
    public static String[] getSmartPhoneOptionsByCountry(EMCoreActivity aActivity, String aCountry) {
        if (aCountry.equals("JP")) {
            return aActivity.getResources().getStringArray(R.array.device_sp_options_jp);
        }

        return aActivity.getResources().getStringArray(R.array.device_sp_options);
    }

    /**
     * "JP" and "GB" have their own invalid-password messages; other codes, including "US", get the
     * generic one.
     */
    public static String getInvalidPasswordMsgByCountry(EMCoreActivity aActivity, String aCountry) {
        if (aCountry.equals("JP")) {
            return aActivity.getResources().getString(R.string.invalid_password_char_jp);
        } else if (aCountry.equals("GB")) {
            return aActivity.getResources().getString(R.string.invalid_password_char_uk);
        }

        return aActivity.getResources().getString(R.string.invalid_password_char);
    }
}
