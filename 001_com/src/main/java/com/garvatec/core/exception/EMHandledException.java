package com.garvatec.core.exception;

/**
 * An error that has already been shown to the user, so callers must not report it again.
 */
public class EMHandledException extends EMException {

    public EMHandledException(String aMessage) {
        super(aMessage);
    }
}
