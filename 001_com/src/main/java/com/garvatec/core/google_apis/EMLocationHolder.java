package com.garvatec.core.google_apis;

/**
 * A context that owns a location handler; EMMasterUtil.lookupLocation asks it first.
 */
public interface EMLocationHolder {

    EMLocationHandler getLocationHandler();
}
