package com.garvatec.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Root of the util chain (EMPrefsUtil extends it): facts about installed packages.
 */
public class EMAppUtil {

    /**
     * The versionCode of this app as text, sent as version_code; empty if it can't be read.
     */
    public static String getAppVersionCode(Context context) {
        try {
            return Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean doesPackageExist(Context context, String aPackageName) {
        try {
            context.getPackageManager().getPackageInfo(aPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
