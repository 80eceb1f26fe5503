package com.peldadex.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peldadex.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "osdk";
  public static final int VERSION_CODE = 10109000;
  public static final String VERSION_NAME = "1.1.9-staging-osdk-staging-1.1.2";
}
