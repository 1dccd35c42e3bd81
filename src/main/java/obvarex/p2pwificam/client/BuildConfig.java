package obvarex.p2pwificam.client;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "camviewer.p2pwificam.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "camviewer";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "1.3.17";
}
