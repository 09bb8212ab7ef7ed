package com.garvatec.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garvatec.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "garvatecCore";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.13.8";
  // Field from build type: release
  public static final boolean LOG_REST_RESULT = false;
}
