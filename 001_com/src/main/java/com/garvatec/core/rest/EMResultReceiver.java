package com.garvatec.core.rest;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries EMRestService results (1 running, 2 done, 3 failed; bundle keys METHOD and RESULT) back
 * to the Receiver, on the thread of the given Handler.
 */
public class EMResultReceiver extends ResultReceiver {

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    private final Receiver mReceiver;

    public EMResultReceiver(Handler aHandler, Receiver aReceiver) {
        super(aHandler);
        mReceiver = aReceiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
