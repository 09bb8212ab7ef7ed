/*
 * Turns server responses into invite lists and server timestamps into epoch milliseconds.
 * getInvitesFromJson expects an object whose data field is an array of invite objects, and returns
 * an empty list on a JSONException. Date parsing goes through a single SimpleDateFormat that is
 * created on first use and shared by every call. A parse failure or null input yields 0.
 */
package com.garvatec.core.invites;

import com.garvatec.constants.EMCoreConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMInviteUtils {

        public static List<EMInvite> getInvitesFromJson(String json) {
        List<EMInvite> lst;
        try
        {
            // A missing data key or any non-object element throws JSONException, so one bad entry
            // discards the whole list.
            JSONObject jObject = new JSONObject(json);
            JSONArray array = jObject.getJSONArray("data");
            lst = EMInvite.jsonArrayToList(array);
        }
        catch(JSONException e)
        {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }

            lst = new ArrayList<EMInvite>();
        }

        return lst;
    }

    //---------------------------------------------
    //private static variables
    //---------------------------------------------
    private static SimpleDateFormat DATE_INPUT_FORMATTER;

    //---------------------------------------------
    //private
    //---------------------------------------------
    private static long getMillisFromFormat(String serverDate, SimpleDateFormat dateFormat) {
        // Stays 0 when parsing fails, when the input is null, or on the other caught errors, so
        // callers cannot tell a failure from the epoch itself.
        long millis = 0;

        try {
            Date date = dateFormat.parse(serverDate);
            millis = date.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return millis;
    }

    public static long getMillisFromServerFormat(String serverDate) {
        return getMillisFromFormat(serverDate, getDateInputFormatter());
    }

    public static SimpleDateFormat getDateInputFormatter() {
        // Locale.US keeps number parsing independent of the device's locale settings.
        if (DATE_INPUT_FORMATTER == null) {
            // server dates are in Pacific time
            DATE_INPUT_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Parsed times are treated as Los Angeles local time. Conversion to epoch milliseconds
            // therefore follows that zone's offset, including its daylight-saving shifts.
            DATE_INPUT_FORMATTER.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        }

        return DATE_INPUT_FORMATTER;
    }

}
