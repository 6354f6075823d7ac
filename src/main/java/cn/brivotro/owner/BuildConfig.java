package cn.brivotro.owner;

public final class BuildConfig {
  public static final String APPLICATION_ID = "cn.brivotro.carkeeper.owner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1;
  public static final String XIAOMI_PUSH_APPID = "YOUR_XIAOMI_PUSH_APPID";
  public static final String XIAOMI_PUSH_APPKEY = "YOUR_XIAOMI_PUSH_APPKEY";
  public static final String MEIZU_PUSH_APPID = "YOUR_MEIZU_PUSH_APPID";
  public static final String MEIZU_PUSH_APPKEY = "YOUR_MEIZU_PUSH_APPKEY";
  public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
  public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";
}
