/*
 * Static helpers that send the create_invites, update_invites and read_invites requests through
 * EMRestMethods.sendRequest. Each request carries the user device id and the app version code as
 * invite_version_code. Create and update also send the invites as a JSON array string. None of
 * them returns a result or reports failure. A missing user device or a JSON error is caught and
 * ends the call, and only the update call prints a trace, in debug builds.
 */
package com.garvatec.core.invites;

import android.content.Context;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.rest.EMRestMethods;
import com.garvatec.core.util.EMAppUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class EMInviteRestMethods {

    public static void callCreateInvites(EMCoreActivity activity, List<EMInvite> lst) {
        try
        {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // A null list throws NullPointerException inside listToJSONArrayString. It is caught
            // below, so nothing is sent.
            params.add(new BasicNameValuePair("invites", EMInvite.listToJSONArrayString(lst)));
            params.add(new BasicNameValuePair("user_device_id", activity.getUserDevice().getUserDeviceId()));
            params.add(getVersionCodeItem(activity));

            EMRestMethods.sendRequest(activity.getUserDevice(), "create_invites", params);
        }
        catch (JSONException|NullPointerException e) {}
    }

    public static void callUpdateInvites(EMCoreActivity activity, List<EMInvite> lst) {
        try
        {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // Same payload as callCreateInvites; only the request name differs. Failures here
            // print a stack trace when DEBUG is set, whereas create stays silent.
            params.add(new BasicNameValuePair("invites", EMInvite.listToJSONArrayString(lst)));
            params.add(new BasicNameValuePair("user_device_id", activity.getUserDevice().getUserDeviceId()));
            params.add(getVersionCodeItem(activity));

            EMRestMethods.sendRequest(activity.getUserDevice(), "update_invites", params);
        }
        catch (JSONException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }
        catch (NullPointerException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public static void callReadInvites(EMCoreActivity activity) {
        try {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // No invites go out with this request, only the device id and the version code.
            params.add(new BasicNameValuePair("user_device_id", activity.getUserDevice().getUserDeviceId()));
            params.add(getVersionCodeItem(activity));

            EMRestMethods.sendRequest(activity.getUserDevice(), "read_invites", params);
        }
        catch (NullPointerException e) {}
    }


    //---------------------------------------------------------------------------------------------
    // Private Methods
    //---------------------------------------------------------------------------------------------
    private static BasicNameValuePair getVersionCodeItem(Context context)
    {
        // Each request passes its activity as the Context here, so the version code comes from the
        // running app.
        return new BasicNameValuePair("invite_version_code", EMAppUtil.getAppVersionCode(context));
    }
}
