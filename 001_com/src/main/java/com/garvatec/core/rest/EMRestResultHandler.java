package com.garvatec.core.rest;

/**
 * A context that receives REST replies: EMRestMethods.sendRequest puts its receiver in the intent.
 */
public interface EMRestResultHandler {

    EMResultReceiver getResultReceiver();
}
