package com.garvatec.core.model;

public class EMTTransaction {
    public String transId;
    public String transDate;
    public String transTypeName;
    public String transStatusTypeName;
    public String amountInCurrency;
    public String detailsDisplay;
}
