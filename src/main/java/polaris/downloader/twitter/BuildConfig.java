package polaris.downloader.twitter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "twimate.tweetdownloader.savetwittergif.twittervideodownloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gp";
  public static final int VERSION_CODE = 10119;
  public static final String VERSION_NAME = "1.01.93.1024";
}
