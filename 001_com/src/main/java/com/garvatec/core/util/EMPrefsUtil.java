package com.garvatec.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class EMPrefsUtil extends EMAppUtil {

    public static SharedPreferences getSharedPrefs (Context context)
    {
        // The plain getters and setters all use the "APP_DATA" file. The ByAppId variants use a
        // different file, so keys are not shared between them.
        return context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context)
    {
        return getSharedPrefs(context).edit();
    }

    /**
     * @param   key - a key
     *
     * @return  a string that was saved in shared preferences
     */

    public static String getStringValue (Context context, String key)
    {
        // A missing key returns an empty string, never null.
        return getSharedPrefs(context).getString(key, "");
    }

    /**
     * @param   key - a key
     *
     * @return  an int that was saved in shared preferences
     */

    public static int getIntValue (Context context, String key)
    {
        // A missing key returns -1, the same as a stored -1. A key stored with another type throws
        // ClassCastException.
        return getSharedPrefs(context).getInt(key, -1);
    }

    /**
     * @param   key - a key
     *
     * @return  an long that was saved in shared preferences
     */

    public static long getLongValue (Context context, String key)
    {
        // A missing key returns -1, the same as a stored -1.
        return getSharedPrefs(context).getLong(key, -1);
    }

    /**
     * @param   key - a key
     *
     * @return  a boolean that was saved in shared preferences
     */

    public static boolean getBoolValue (Context context, String key)
    {
        // A missing key returns false, the same as a stored false.
        return getSharedPrefs(context).getBoolean(key, false);
    }

    public static boolean getBoolValue (Context context, String key, boolean aDefaultValue)
    {
        return getSharedPrefs(context).getBoolean(key, aDefaultValue);
    }

    /**
     * @param   key   - a key
     *          value - a string value that I will save
     *
     */
    public static void setStringValue (Context context, String key, String value)
    {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putString(key, value);
        // commit writes to disk synchronously and blocks the calling thread. Each setter writes
        // one key per call.
        edit.commit();
    }

    /**
     * @param   key   - a key
     *          value - an int value that I will save
     *
     */
    public static void setIntValue (Context context, String key, int value)
    {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * @param   key   - a key
     *          value - an long value that I will save
     *
     */
    public static void setLongValue (Context context, String key, long value)
    {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putLong(key, value);
        edit.commit();
    }

    public static void setBoolValue (Context context, String key, boolean value)
    {
        SharedPreferences.Editor edit = getEditor(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String getKeyValue(Context context, String key) {
        return getStringValue(context, key);
    }

    public static void setKeyValue(Context context, String key, String value){
        setStringValue(context, key, value);
    }

    public static String getKeyValue (Context context, String aKey, String aDefaultValue)
    {
        // A stored empty string counts as not saved and is replaced by the default.
        String valueToReturn = getKeyValue (context, aKey);

        // Check if not saved
        if (TextUtils.isEmpty(valueToReturn))
        {
            // Set the param default
            valueToReturn = aDefaultValue;
        }

        return valueToReturn;
    }

    /**
     * Preferences stored in a separate file from the app data
     *
     */
    public static SharedPreferences getSharedPrefsByAppId (Context context)
    {
        // Separate file named "com.garvatec.core". Values written here can't be read back with
        // getStringValue or getBoolValue.
        return context.getSharedPreferences("com.garvatec.core", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditorByAppId(Context context)
    {
        return getSharedPrefsByAppId(context).edit();
    }

    /**
     * @param context
     * @param value
     */
    public static void setBoolValueByAppId (Context context, String key, boolean value)
    {
        SharedPreferences.Editor edit = getEditorByAppId(context);
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolValueByAppId (Context context, String key, boolean aDefaultValue)
    {
        return getSharedPrefsByAppId(context).getBoolean(key, aDefaultValue);
    }

    /**
     * @param context
     * @param key
     * @param value
     */
    public static void setStringValueByAppId (Context context, String key, String value)
    {
        SharedPreferences.Editor edit = getEditorByAppId(context);
        edit.putString(key, value);
        edit.commit();
    }

    public static String getStringValueByAppId (Context context, String key)
    {
        // A missing key returns an empty string.
        return getSharedPrefsByAppId(context).getString(key, "");
    }
}
