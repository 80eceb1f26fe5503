package com.xiaomi.mgp.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xiaomi.mgp.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cn";
  public static final int VERSION_CODE = 1010200;
  public static final String VERSION_NAME = "1.1.2";
  public static final String Build_Time = "1010200_201911141240";
  public static final String Git_Commit_Number = "261";
  public static final String Git_Branch = "fix_staging_1.1.2_cn_xiuxian";
}
