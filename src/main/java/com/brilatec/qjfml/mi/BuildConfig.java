package com.brilatec.qjfml.mi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.brilatec.qjfml.mi";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 99;
  public static final String VERSION_NAME = "4.6.11";
}
