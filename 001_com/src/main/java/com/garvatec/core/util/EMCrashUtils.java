package com.garvatec.core.util;

import android.content.Context;

import com.garvatec.core.BuildConfig;

public class EMCrashUtils extends EMFormatUtil {

    /**
     * Check if the crash type is one that should be reported
     *
     * @param aType
     * @return
     */
    public static boolean isValidCrash (String aType)
    {
        // A null type throws NullPointerException from the string switch. Only these three types
        // count as reportable; any other string gives false.
        switch (aType) {
            case "CRASH_DATABASE":
            case "CRASH_SERVICE":
            case "CRASH_ACCESSIBILITY_SERVICE":
                return true;
            default:

                return false;
        }
    }

    /**
     * @param  context
     * @param aKey
     * @return
     */
    public static boolean isMessageSent (Context context, String aKey)
    {
        // True only when the stored value is the library's version name. An unsaved key reads as empty
        // and gives false.
        return getStringValue(context, aKey).equals(BuildConfig.VERSION_NAME);
    }

    /**
     * @param  context
     * @param aKey
     * @return
     */
    public static boolean isMessageSentByAppId (Context context, String aKey)
    {
        // Same check, but reads the separate per-app-id preferences file.
        return getStringValueByAppId(context, aKey).equals(BuildConfig.VERSION_NAME);
    }
}
