package us.valvalia.graphcalc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "us.valvalia.graphcalc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.1";
}
