/*
 * Abstract IntentService base wired as a REST result handler and receiver target, with an empty
 * work hook, an empty result callback and a null result receiver for subclasses to replace.
 */
package com.garvatec.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.garvatec.core.rest.EMRestResultHandler;
import com.garvatec.core.rest.EMResultReceiver;

public abstract class EMCoreServiceAbstract extends IntentService implements EMRestResultHandler, EMResultReceiver.Receiver {

	public EMCoreServiceAbstract(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

	}

	@Override
	public EMResultReceiver getResultReceiver() {
		return null;
	}
}
