package com.selreto.ysjwy.an;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.selreto.ysjwy.an";
  public static final int VERSION_CODE = 384;
  public static final String VERSION_NAME = "1000.196.384";
}
