package com.garvatec.core.model;

public class EMTRetailerProduct {
    public String retailerProductId;
    // A number in text, e.g. "4.99"; points are this times 100.
    public String priceInDollars;
    public String denominationInDollars;
}
