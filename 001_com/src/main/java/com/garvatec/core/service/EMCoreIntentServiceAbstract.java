/*
 * Abstract IntentService base that also serves as a REST result handler and result-receiver
 * target; its work hook and result hook are empty and it reports a null receiver, so subclasses
 * override them to do anything.
 */
package com.garvatec.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.garvatec.core.rest.EMRestResultHandler;
import com.garvatec.core.rest.EMResultReceiver;

public abstract class EMCoreIntentServiceAbstract extends IntentService implements EMRestResultHandler, EMResultReceiver.Receiver {


	public EMCoreIntentServiceAbstract(String name) {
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
