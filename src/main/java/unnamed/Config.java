package unnamed;

import Midlet.ApplicationMidlet;

public final class Config
{
  public static int refWidth = 240;
  public static String siteHost;
  public static String storeName;
  public static String privacyPolicyUrl;

  /**
   * groupLengths is never read.
   */
  static
  {
    int[] groupLengths = { 0, 2, 32, 36, 40, 44, 48, 52, 57, 61, 66, 69, 74, 76 };

    siteHost = "www.examplestudio.example";
    // storeName determines the ad store and the paint colours in AdCanvas.
    storeName = ApplicationMidlet.App_Store;
    privacyPolicyUrl = "http://www.examplestudio.example/privacy-policy.html";
  }
}
