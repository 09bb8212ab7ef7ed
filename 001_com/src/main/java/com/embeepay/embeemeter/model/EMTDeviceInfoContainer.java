package com.embeepay.embeemeter.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

/**
 * Counts of the installed apps, user and system, and of those that have moved network traffic.
 * Sent with register and serialised by Gson.
 */
public class EMTDeviceInfoContainer {
    public int mAppsInstalled;
    public int mSystemAppsInstalled;
    public int mAppsWithTrafficStats;
    public int mSystemAppsWithTrafficStats;

    public void setListAppsInstalled(Context aContext) {
        mAppsInstalled = 0;
        mSystemAppsInstalled = 0;
        mAppsWithTrafficStats = 0;
        mSystemAppsWithTrafficStats = 0;
        for (ApplicationInfo app : aContext.getPackageManager().getInstalledApplications(0)) {
            // UNSUPPORTED is -1, so "> 0" also leaves out uids the platform keeps no stats for.
            boolean hasTraffic = TrafficStats.getUidRxBytes(app.uid) > 0 || TrafficStats.getUidTxBytes(app.uid) > 0;
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                mSystemAppsInstalled++;
                if (hasTraffic) {
                    mSystemAppsWithTrafficStats++;
                }
            } else {
                mAppsInstalled++;
                if (hasTraffic) {
                    mAppsWithTrafficStats++;
                }
            }
        }
    }
}
