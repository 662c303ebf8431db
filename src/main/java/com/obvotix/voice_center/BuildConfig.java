package com.obvotix.voice_center;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvotix.voice_center";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "forSmart";
  public static final int VERSION_CODE = 1300032;
  public static final String VERSION_NAME = "13.32";
}
