package com.garvatec.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvatec.core.util.EMMasterUtil;

/**
 * Receives com.android.vending.INSTALL_REFERRER and keeps its "referrer" extra, which register
 * sends as referrer.
 */
public class EMReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            EMMasterUtil.setStringValue(context, "INSTALL_REFERRER", referrer);
        }
    }

    /**
     * The stored referrer, "" when none was received.
     */
    public static String getReferrer(Context context) {
        return EMMasterUtil.getStringValue(context, "INSTALL_REFERRER");
    }
}
