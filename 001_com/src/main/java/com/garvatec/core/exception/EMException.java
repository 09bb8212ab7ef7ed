package com.garvatec.core.exception;

/**
 * Checked exception of the core library; its message may be shown to the user.
 */
public class EMException extends Exception {

    public EMException(String aMessage) {
        super(aMessage);
    }
}
