// Stand-in for the Facebook SDK's ad analytics logger (pre-4.0 com.facebook.AppEventsLogger), which
// is not available here. Only the calls the app makes; the events would go to Facebook, so here
// they are dropped.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }

    public static void activateApp(Context context, String applicationId) {
    }

    public static void deactivateApp(Context context, String applicationId) {
    }
}
