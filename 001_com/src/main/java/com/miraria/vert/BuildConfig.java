package com.miraria.vert;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.miraria.vx";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "production";
  public final static int VERSION_CODE = 85;
  public final static String VERSION_NAME = "1.3.33";
  public final static String BASE_URL = "https://main.service.example/app/mpm/";
  public final static String DEBUG_PROFILE = "PROFILE_DEFAULT";
  public final static String PRODUCTION_URL = "https://main.service.example/app/mpm/";
  public final static String UK_JP_PRODUCTION_URL = "https://eu.service.example/app/mpm/";
  public final static String US_PRODUCTION_URL = "https://us.service.example/app/mpm/";
  public final static String QA_URL = "https://qa.service.example/appqa/mpm/";
  public final static String USERNAME_IND = "VERTO";
  public final static String USERNAME_USA = "VERTO_USA";
  public final static String USERNAME_GBR = "VERTO_GBR";
  public final static String USERNAME_JPN = "VERTO_JPN";
  public final static String USERNAME_UNKNOWN = "VERTO_UNKNOWN";
}
