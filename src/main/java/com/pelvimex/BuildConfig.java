package com.pelvimex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvimex";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.58";
  public static final int VERSION_CODE = 58;
}
