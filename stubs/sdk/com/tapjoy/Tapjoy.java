// Stand-in for the Tapjoy ads SDK (com.tapjoy.Tapjoy), which is not available here. Only the two
// calls the app makes; they report to an ad network, so here they do nothing.
package com.tapjoy;

import android.content.Context;

public class Tapjoy {

    public static void connect(Context context, String sdkKey) {
    }

    public static void actionComplete(String actionId) {
    }
}
