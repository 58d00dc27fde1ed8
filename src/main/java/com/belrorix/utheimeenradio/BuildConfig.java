package com.belrorix.utheimeenradio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sampleRadios.Nabulsi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nabulsi2";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.6.3";
}
