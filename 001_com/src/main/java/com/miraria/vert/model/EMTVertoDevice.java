package com.miraria.vert.model;

/**
 * One user pick within a section: a device id and a carrier id, both null until set.
 */
public class EMTVertoDevice {
    /**
     * The "id" of the device selected
     */
    public String deviceSelected;
    /**
     * The "id" of the carrier selected
     */
    public String carrierSelected;
}
