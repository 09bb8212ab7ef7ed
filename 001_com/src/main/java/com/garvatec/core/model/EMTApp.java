package com.garvatec.core.model;

public class EMTApp {
    public String appName;
    public String packageName;
}
