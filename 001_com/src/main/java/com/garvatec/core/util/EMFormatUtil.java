/*
 * Static helpers for turning raw values into display, log or upload form, and for checking user
 * input. Server date strings go through one lazily built formatter shared by every caller of
 * getDateInputFormatter. Device info is serialized to JSON with Gson and then gzipped by compress.
 * The Activity-taking validators pass a string resource to showMessage at the first rule an input
 * breaks. The numeric parsers return -1 when parsing fails, and isLeftValueGreater compares those
 * results. Telephony codes are mapped to readable names.
 */
package com.garvatec.core.util;

import android.app.Activity;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.R;
import com.embeepay.embeemeter.model.EMTDeviceInfoContainer;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.zip.GZIPOutputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EMFormatUtil extends EMAlertDialogUtil {

    /**
     * The method converts a date to millis
     *
     * @param serverDate
     * @return
     */
    public static long getMillisFromServerFormat(String serverDate) {
        // Returns 0 when the text can't be parsed or is null, so 0 stands for both failure and the
        // epoch.
        return getMillisFromFormat(serverDate, getDateInputFormatter());
    }

    /**
     * Built on first use and then reused. Server text is read as Los Angeles wall-clock time in
     * the "yyyy-MM-dd HH:mm:ss" pattern, and Locale.US keeps the parsing independent of the device
     * locale.
     */
    public static SimpleDateFormat getDateInputFormatter() {
        if (DATE_INPUT_FORMATTER == null) {
            DATE_INPUT_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            DATE_INPUT_FORMATTER.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        }

        return DATE_INPUT_FORMATTER;
    }

    /**
     * Null until getDateInputFormatter first runs.
     */
    private static SimpleDateFormat DATE_INPUT_FORMATTER;

    /**
     * Each caught exception leaves millis at 0. A null serverDate ends in the NullPointerException
     * branch and a non-matching string in the ParseException branch.
     */
    private static long getMillisFromFormat(String serverDate, SimpleDateFormat dateFormat) {
        long millis = 0;
        try {

            Date date = dateFormat.parse(serverDate);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return millis;

    }

    /**
     * @param aLoc
     * @param aType
     * @return
     */
    public static String formatLocation(Location aLoc, String aType) {
        // A missing location gives an empty string rather than the "Latitude ..." text.
        if (aLoc == null) {
            return "";
        }

        double lat = aLoc.getLatitude();
        double longitude = aLoc.getLongitude();
        double accuracy = aLoc.getAccuracy();

        // Stays empty if String.format throws. Otherwise each number prints through %s, for
        // example latitude 1.5 gives "Latitude 1.5".
        String return_value = "";
        try {
            //noinspection UnnecessaryLocalVariable,UnusedAssignment,UnusedAssignment,UnusedAssignment
            return_value = String.format("Latitude %s Longitude %s Accuracy %s Type %s", lat, longitude, accuracy, aType);
        } catch (IllegalFormatException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }

        return return_value;
    }

    /**
     * @param longString
     * @param tag
     */
    public static void lineByLineLog(String tag, String longString) {
        // Each newline-separated piece becomes its own debug entry under the same tag. Trailing
        // empty pieces are dropped by split.
        String[] lines = longString.split("\n");

        for (String line : lines) {
            Log.d(tag, line);
        }
    }

    /**
     * @param jsonstring
     * @return
     */
    public static String formatJsonString(String jsonstring) {
        // Re-serializes the JSON object with four-space indentation. Null or non-object input
        // yields an empty string.
        String message = "";

        try {
            JSONObject json = new JSONObject(jsonstring);
            //noinspection UnnecessaryLocalVariable,UnusedAssignment
            message = json.toString(4);
        } catch (NullPointerException npe) {
            message = "";
        } catch (JSONException jsone) {
            message = "";
        }

        return message;
    }

    /**
     * Logs the text in chunks so long text is not truncated
     *
     * @param TAG
     * @param longText
     */
    public static void longLog(String TAG, String longText) {
        // Splits the text into 2000-character debug entries. For example, 4500 characters log as
        // 0–2000, 2000–4000 and 4000–4500. A length that is an exact multiple, such as 4000, makes
        // one more pass that logs an empty final chunk.
        int maxLogSize = 2000;
        for (int i = 0; i <= longText.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > longText.length() ? longText.length() : end;
            Log.d(TAG, longText.substring(start, end));
        }
    }

    /**
     * @param string
     * @return
     * @throws IOException
     */
    public static byte[] compress(String string) throws IOException {
        // The string length is only the starting buffer capacity. The buffer grows as needed.
        ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        // Uses the platform default charset, while compressUTF encodes as UTF-8 explicitly.
        gos.write(string.getBytes());
        // Closing the gzip stream writes its trailer, so it must come before toByteArray or the
        // bytes would be incomplete.
        gos.close();
        byte[] compressed = os.toByteArray();
        os.close();
        return compressed;
    }

    /**
     * @param string
     * @return
     * @throws IOException
     */
    public static byte[] compressUTF(String string) throws IOException {
        // Same steps as compress, but the bytes handed to gzip are UTF-8 regardless of the device
        // default.
        ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(EncodingUtils.getBytes(string, "UTF-8"));
        gos.close();
        byte[] compressed = os.toByteArray();
        os.close();
        return compressed;
    }

    /**
     * @param aContainer
     * @return
     */
    public static byte[] getCompressedJson(EMTDeviceInfoContainer aContainer) {
        // The whole container goes through Gson's default field serialization before compression.
        Gson gson = new Gson();
        String json = gson.toJson(aContainer);

        // Stays null if compression throws, so callers receive null instead of an array.
        byte[] jsonStringCompressed = null;

        try {
            jsonStringCompressed = compress(json);
        } catch (IOException e) {
            if (EMCoreConstant.DEBUG) {
                Log.i("EMUserDevice", "Error Json");
            }
        }

        // In debug builds the uncompressed JSON is logged through longLog after compression,
        // chunked because device info can be long.
        if (EMCoreConstant.DEBUG) {
            longLog("EMUserDevice", "json: " + json);
        }

        return jsonStringCompressed;
    }

    /**
     * @param emailStr
     * @return
     */
    public static boolean isValidEmail (Activity activity, String emailStr)
    {
        // A non-matching address triggers the invalid_email message before returning false.
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailStr);

        if (!matcher.matches()) {
            showMessage(activity, activity.getResources().getString(R.string.invalid_email));
            return false;
        }

        return true;
    }

    /**
     * Same pattern check with no user message.
     */
    public static boolean isValidEmail (String emailStr)
    {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailStr);
        return matcher.matches();
    }

    /**
     * @param phoneNumber
     * @param callingCode
     * @return
     */
    public static boolean isValidPhoneNumber (Activity activity, String phoneNumber, String callingCode, String countryCode)
    {
        // The checks run in a fixed order and stop at the first failure, each with its own
        // message. Patterns.PHONE accepts separators, so "12-34" passes it and is then rejected by
        // isDigitsOnly.
        if (TextUtils.isEmpty(phoneNumber)) {
            showMessage(activity, activity.getResources().getString(R.string.please_enter_phone_number));
            return false;
        }

        if (!Patterns.PHONE.matcher(phoneNumber).matches()) {
            showMessage(activity, activity.getResources().getString(R.string.invalid_phone_number));
            return false;
        }

        if (!TextUtils.isDigitsOnly(phoneNumber)) {
            showMessage(activity, activity.getResources().getString(R.string.non_numeric_phone_number));
            return false;
        }

        // For country "IN" the number must be exactly 10 digits, and the calling-code prefix check
        // is skipped.
        if (!TextUtils.isEmpty(countryCode) && countryCode.equals("IN"))
        {
            if(phoneNumber.length()!=10)
            {
                showMessage(activity, activity.getResources().getString(R.string.incorrect_mobile_number_length_india));
                return false;
            }
        }
        else if(!TextUtils.isEmpty(callingCode)){

            // Rejects a number that already starts with the calling code. For example, callingCode
            // "91" and number "9112345678" lead to the dup_calling_code message.
            if (phoneNumber.matches("^"+callingCode+".*")) {
                showMessage(activity, activity.getResources().getString(R.string.dup_calling_code));
                return false;
            }
        }

        return true;
    }

    /**
     *
     * @param plnNumber
     * @return
     */
    public static boolean isValidPlnNumber(Activity activity, String plnNumber)
    {
        // Unlike isValidPhoneNumber, every check runs and a single message is shown for any
        // failure.
        boolean result = true;

        if (plnNumber == null)
        {
            result = false;
        }

        // A null input is checked as "", so it also fails the length rule. Trimming means
        // surrounding spaces don't count toward the 11 digits.
        plnNumber = plnNumber == null ? "" : plnNumber.trim();

        // isDigitsOnly returns true for "", so an empty entry is caught only by the length check.
        if (!TextUtils.isDigitsOnly(plnNumber))
        {
            result = false;
        }

        final int TARGET_LENGTH = 11;

        if (plnNumber.length() != TARGET_LENGTH)
        {
            result = false;
        }

        if (!result)
        {
            showMessage(activity, activity.getResources().getString(R.string.please_enter_valid_pln_number));
        }

        return result;
    }

    /**
     * Validate and transform the param at the same time
     *
     * @param aValue
     * @return
     */
    public static int isValidInteger (String aValue)
    {
        // A failed parse returns -1, which a caller can't tell apart from a parsed "-1".
        // Integer.parseInt also throws NumberFormatException for null, so null gives -1 as well.
        final int ERROR_VALUE = -1;
        int convertedValue = ERROR_VALUE;
        try {
            convertedValue = Integer.parseInt(aValue);
        } catch (NumberFormatException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }
        return convertedValue;
    }

    /**
     * Validate and transform the param at the same time
     *
     * @param aValue
     * @return
     */
    public static float isValidFloat (String aValue)
    {
        // Same -1 convention as isValidInteger, applied to float parsing.
        final int ERROR_VALUE = -1;
        float convertedValue = ERROR_VALUE;
        try {
            convertedValue = Float.parseFloat(aValue);
        } catch (NumberFormatException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }
        return convertedValue;
    }

    /**
     * Validate and transform a string to a double
     *
     * @param aValue
     * @return
     */
    public static double isValidDouble (String aValue)
    {
        // Same -1 convention, and isLeftValueGreater relies on it.
        final int ERROR_VALUE = -1;
        double convertedValue = ERROR_VALUE;
        try
        {
            convertedValue = Double.parseDouble(aValue);
        }
        catch (NumberFormatException e)
        {
            if (EMCoreConstant.DEBUG)
            {
                e.printStackTrace();
            }
        }
        return convertedValue;
    }

    /**
     * Check if the input string is a valid number format
     *
     * @param   aValue
     *
     * @return
     */
    public static boolean isStringValidNumber (String aValue)
    {
        // Accepts everything Double.parseDouble accepts, including "1e3", "NaN", "Infinity" and
        // values with surrounding spaces.
        boolean result;
        try
        {
            Double.parseDouble(aValue);
            result = true;
        }
        catch (NumberFormatException e)
        {
            if (EMCoreConstant.DEBUG)
            {
                e.printStackTrace();
            }

            result = false;
        }

        return result;
    }

    /**
     * Return if aValue is greater than aMaxValue
     *
     * @param   aValue         - compare value
     * @param   aMaxValue      - the check value
     *
     * @return                - true if aValue is greater than the check value
     */
    public static boolean isLeftValueGreater (String aValue, String aMaxValue)
    {
        // An unparsable side counts as -1. For example, "abc" against "-5" compares -1 > -5 and
        // returns true.
        double valueConverted = isValidDouble(aValue);
        double maxValueConverted = isValidDouble(aMaxValue);

        return valueConverted > maxValueConverted;
    }

    /**
     * Converts a long miliseconds to a string of mins and sec
     *
     * @param   miliSeconds
     *
     * @return
     */
    public static String convertMiliToMinsAndSecs (long miliSeconds)
    {
        // Whole minutes come first, then the leftover whole seconds, with any remaining
        // milliseconds dropped. For example, 125500 gives 2 and 5, producing "2 minutes 5 seconds
        // " with a trailing space.
        long minutes = miliSeconds / 60000L;
        long seconds = (miliSeconds - minutes * 60000L) / 1000L;

        String pluralOrSingular = " minutes ";

        // Exactly one minute uses the singular word. Zero and any larger count use the plural.
        if (minutes == 1)
        {
            pluralOrSingular = " minute ";
        }

        String secondsPluralOrSingular = " seconds ";

        if (seconds == 1)
        {
            secondsPluralOrSingular = " second ";
        }

        return minutes + pluralOrSingular + seconds + secondsPluralOrSingular;
    }

    /**
     * Return the name of the phone type
     *
     * @param aType
     *
     * @return
     */
    public static String getPhoneTypeName (int aType)
    {
        // Maps the four named phone types. Any other code comes back with its number appended
        // after "PHONE_TYPE_SIP_UNKNOWN:".
        if (aType == TelephonyManager.PHONE_TYPE_NONE)
        {
            return "PHONE_TYPE_NONE";
        }
        else if (aType == TelephonyManager.PHONE_TYPE_GSM)
        {
            return "PHONE_TYPE_GSM";
        }
        else if (aType == TelephonyManager.PHONE_TYPE_CDMA)
        {
            return "PHONE_TYPE_CDMA";
        }
        else if (aType == TelephonyManager.PHONE_TYPE_SIP)
        {
            return "PHONE_TYPE_SIP";
        }
        else
        {
            return "PHONE_TYPE_SIP_UNKNOWN:" + aType;
        }
    }

    /**
     * Return the name of the SIM card state
     *
     * @param aType
     *
     * @return
     */
    public static String getSIMCARDSTATUS(int aType) {
        // Maps known SIM state codes to names. SIM_STATE_UNKNOWN and any unmatched code both carry
        // the raw number, under different prefixes.
        if (aType == TelephonyManager.SIM_STATE_ABSENT)
        {
            return "SIM_STATE_ABSENT";
        }
        else if (aType == TelephonyManager.SIM_STATE_NETWORK_LOCKED)
        {
            return "SIM_STATE_NETWORK_LOCKED";
        }
        else if (aType == TelephonyManager.SIM_STATE_PIN_REQUIRED)
        {
            return "SIM_STATE_PIN_REQUIRED";
        }
        else if (aType == TelephonyManager.SIM_STATE_PUK_REQUIRED)
        {
            return "SIM_STATE_PUK_REQUIRED";
        }
        else if (aType == TelephonyManager.SIM_STATE_ABSENT)
        {
            return "SIM_STATE_ABSENT";
        }
        else if (aType == TelephonyManager.SIM_STATE_READY)
        {
            return "SIM_STATE_READY";
        }
        else if (aType == TelephonyManager.SIM_STATE_UNKNOWN)
        {
            return "SIM_STATE_UNKNOWN:" + aType;
        }
        else
        {
            return "UNKNOWN:" + aType;
        }
    }

}
