package com.lornelia.netbar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yunwangba.ywb.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yunwangba_android";
  public static final String CHANNEL="cloudbar";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String ENVIRONMENT = "release";
  public static final boolean LOG_DEBUG = false;
  public static final boolean NEED_UPDATE = true;
}
