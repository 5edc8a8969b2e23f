package com.torvovo.gljq;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.torvovo.gljq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 3082;
  public static final String VERSION_NAME = "100.21.5";
  public static final String QK_PROCODE = "YOUR_QK_PROCODE";
  public static final String QK_PROKEY = "YOUR_QK_PROKEY";
}
