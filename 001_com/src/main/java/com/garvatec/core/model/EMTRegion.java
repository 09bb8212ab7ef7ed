package com.garvatec.core.model;

public class EMTRegion {
    // Telephone calling code without "+", e.g. "44".
    public String callingCode;
}
