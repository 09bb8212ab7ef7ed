package com.garvatec.core.model;

import java.util.List;

public class EMTRetailer {
    public String retailerName;
    public String callingCode;
    public List<EMTRetailerProduct> retailerProducts;
}
