package com.garvatec.core.google_apis;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.garvatec.constants.EMCoreConstant;

/**
 * Keeps the freshest location while it lives: it listens to every enabled provider of the
 * platform's LocationManager from creation until stopLocationUpdates().
 * It is built without a Context, so it uses the process's Application, which the platform's
 * ActivityThread.currentApplication() gives (looked up by reflection, as getHiddenImei does).
 */
public class EMLocationHandler implements LocationListener {

    // Ask for a fix at most once a minute.
    private static final long UPDATE_INTERVAL_MS = 60000L;

    private LocationManager mLocationManager;
    private Location mLocation;

    public EMLocationHandler() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            mLocationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, this, Looper.getMainLooper());
            }
        } catch (Exception e) {
            // No application yet or no location permission: only last known fixes are read.
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public void stopLocationUpdates() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * The latest fix received, else the most recent last known fix of any provider, else null.
     */
    public Location getGooglesLastKnowLocation() {
        if (mLocation != null || mLocationManager == null) {
            return mLocation;
        }
        Location best = null;
        try {
            for (String provider : mLocationManager.getAllProviders()) {
                Location loc = mLocationManager.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            }
        } catch (SecurityException e) {
            if (EMCoreConstant.DEBUG) {
                e.printStackTrace();
            }
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location aLocation) {
        mLocation = aLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
