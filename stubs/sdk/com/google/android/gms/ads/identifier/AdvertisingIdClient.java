// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient,
// which is not available here. Like the real service it hands out a random UUID as the
// advertising id; it is made on first use and kept in this app's own preferences, so it stays
// the same across calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String mId;

        public Info(String aId) {
            mId = aId;
        }

        public String getId() {
            return mId;
        }
    }
}
