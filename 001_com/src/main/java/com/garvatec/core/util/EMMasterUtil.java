package com.garvatec.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;
import java.util.Currency;
import java.util.Locale;

/**
 * The one entry point of the util chain; callers use EMMasterUtil.x for every helper.
 */
public class EMMasterUtil extends EMCrashUtils {

    /**
     * @return the string resource named aKey when the app runs in German and has it, else null
     */
    public static String getGermanString(Context context, String aKey) {
        return getLocalizedString(context, aKey, "de");
    }

    public static String getBurmeseString(Context context, String aKey) {
        return getLocalizedString(context, aKey, "my");
    }

    public static String getJapaneseString(Context context, String aKey) {
        return getLocalizedString(context, aKey, "ja");
    }

    /**
     * Null unless the current language is aLanguage and the app has a string named aKey, so
     * callers fall back to the server's text.
     */
    private static String getLocalizedString(Context context, String aKey, String aLanguage) {
        if (aKey == null || !aLanguage.equals(context.getResources().getConfiguration().locale.getLanguage())) {
            return null;
        }
        int id = context.getResources().getIdentifier(aKey, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * The currency symbol of the country as written there, e.g. "GB" gives "£"; "" when unknown.
     */
    public static String getCurrencySymbolByCountry(String aCountryCode) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(aCountryCode) && !locale.getCountry().isEmpty()
                    && !locale.getLanguage().isEmpty() && locale.getVariant().isEmpty()) {
                try {
                    return Currency.getInstance(locale).getSymbol(locale);
                } catch (IllegalArgumentException e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Rooted when the build is signed with test keys or an su binary or Superuser app is present.
     */
    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEqualOrGreaterThanApi(int aApiLevel) {
        return Build.VERSION.SDK_INT >= aApiLevel;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
