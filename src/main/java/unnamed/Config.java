/*
 * Static settings: refWidth of 240, the site host, the privacy policy URL, and storeName copied
 * from ApplicationMidlet.App_Store when the class loads.
 */
package unnamed;

import Midlet.ApplicationMidlet;

public final class Config
{
  public static int refWidth = 240;
  public static String siteHost;
  public static String storeName;
  public static String privacyPolicyUrl;

  static
  {
    siteHost = "www.examplestudio.example";
    storeName = ApplicationMidlet.App_Store;
    privacyPolicyUrl = "http://www.examplestudio.example/privacy-policy.html";
  }
}
